/*
 * Serializable holder for an array of LED settings and a screen width, used as the argument type
 * of UpdateParams.UpdateSettings.
 */
package com.application.leddisplay;

import java.io.Serializable;

class TansParams implements Serializable
{
	private static final long serialVersionUID = 0L;
	public LEDSet sets[] = null;
	public int scnwidth = 0;
}
