/*
 * A Dialog made with a theme resource; it adds no behaviour of its own to Dialog.
 */
package com.application.leddisplay;

import android.app.Dialog;
import android.content.Context;

/**
 * The plain Dialog that Common and the fragments fill with setContentView and show.
 */
public class MyDialog extends Dialog {
	public MyDialog(Context context, int theme) {
		super(context, theme);
	}
}
