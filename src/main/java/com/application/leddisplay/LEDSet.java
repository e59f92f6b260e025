/*
 * Holds one display entry's settings: font size, play mode, style, text, scroll speed, colours and
 * a symbol animation flag. It is Serializable so that it can be written out whole.
 */
package com.application.leddisplay;

import android.graphics.Color;

import java.io.Serializable;

class LEDSet implements Serializable
{
	private static final long serialVersionUID = 0;
	/** 字符大小 */
	LcdDisplay.FontSize fontsize;
	/** 当前的播放方式 */
	int mode;
	/** 显示风格 */
	int style;
	/** 当前显示的文本内容 */
	String text;
	/** 滚动速度 */
	int scrollspeed;
	/** 正面颜色 */
	int frontcolor;
	/** 背面颜色 */
	int backcolor;
	/** 图文混编时，是否开启字符动画 */
	boolean isSymbolAnt;
	/**
	 * The defaults are mode and style 0, scroll speed 1, both colours red, and animation off.
	 */
	LEDSet()
	{
		fontsize = LcdDisplay.FontSize.S_16;
		mode = 0;
		style = 0;
		text = "";
		scrollspeed = 1;
		frontcolor = Color.RED;
		backcolor = Color.RED;
		isSymbolAnt = false;
	}
}
