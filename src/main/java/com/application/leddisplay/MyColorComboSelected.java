/*
 * Callback a MyColorCombo calls after a list pick, passing itself and true.
 */
package com.application.leddisplay;

interface MyColorComboSelected {
    public void ComboSelected(MyColorCombo thisview, boolean result);
}
