/*
 * Callback that the preview panel's play button invokes when clicked.
 */
package com.application.leddisplay;

interface PreviewExDoing {
	public void ExDoSomething();
}
