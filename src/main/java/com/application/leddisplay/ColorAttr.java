/*
 * Holds an index, a color and two combo/direction pairs; the constructor stores c1,d1 as LessHalf
 * and c2,d2 as MoreHalf.
 */
package com.application.leddisplay;

 class ColorAttr {
	 int index=0;
	 int color=0;
	 int LessHalfChgCombo = 0;
	 int LessHalfChgDir = 0;
	 int MoreHalfChgCombo = 0;
	 int MoreHalfChgDir = 0;
	 ColorAttr(int index,int color,int c1,int d1,int c2,int d2) {
		 this.index = index;
		 this.color = color;
		 this.LessHalfChgCombo = c1;
		 this.LessHalfChgDir = d1;
		 this.MoreHalfChgCombo = c2;
		 this.MoreHalfChgDir = d2;
	 }
}
