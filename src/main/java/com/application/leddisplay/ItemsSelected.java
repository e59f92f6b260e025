/*
 * Declares one callback, ItSelected, taking an int id and position.
 */
package com.application.leddisplay;

interface ItemsSelected {
    void ItSelected(int id, int pos);
}
