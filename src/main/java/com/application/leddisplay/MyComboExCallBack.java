/*
 * Callback with one method that receives a MyImageCombo view.
 */
package com.application.leddisplay;

interface MyComboExCallBack {
    public void ExDoSomething(MyImageCombo thisview);
}
