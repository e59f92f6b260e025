/*
 * Callback MyCombo calls with true after an item is picked from its list.
 */
package com.application.leddisplay;

interface MyComboSelected {
    public void ComboSelected(boolean result);
}
