/*
 * Plain holder of four integer fields x, y, w and h.
 */
package com.application.leddisplay;

class DisplayParam {
	int x;
	int y;
	int w;
	int h;
}
