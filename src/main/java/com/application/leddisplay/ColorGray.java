/*
 * Shades one of seven fixed opaque ARGB colors by a gray level. A table holds, for each color, two
 * channel-combination and direction pairs. FindColor locates a color's slot in that table.
 * ConvertColor scales the gray level, picks one pair from the slot and adds or subtracts a
 * computed amount on the chosen channels.
 */
package com.application.leddisplay;

class ColorGray {	
	public static final int ChgDirectionINC = 0;
	public static final int ChgDirectionDEC = 1;

	public static final int R = 0;
	public static final int G = 0;
	public static final int B = 0;
	
	public static final int colorcomboRG = 0;
	public static final int colorcomboRB = 1;
	public static final int colorcomboGB = 2;
	public static final int colorcomboR = 3;
	public static final int colorcomboG = 4;
	public static final int colorcomboB = 5;

	public static final int GreenIndex = 0;
	public static final ColorAttr GreenAttr = new ColorAttr(GreenIndex,0xff00ff00,colorcomboRB,ChgDirectionINC,colorcomboG,ChgDirectionDEC);	
	public static final int RedIndex = 1;
	public static final ColorAttr RedAttr = new ColorAttr(RedIndex,0xffff0000,colorcomboGB,ChgDirectionDEC,colorcomboR,ChgDirectionDEC);
	public static final int BlueIndex = 2;
	public static final ColorAttr BlueAttr = new ColorAttr(BlueIndex,0xff0000ff,colorcomboRG,ChgDirectionINC,colorcomboB,ChgDirectionDEC);
	public static final int YellowIndex = 3;
	public static final ColorAttr YellowAttr = new ColorAttr(YellowIndex,0xffffff00,colorcomboB,ChgDirectionINC,colorcomboRG,ChgDirectionDEC);
	public static final int WhiteIndex = 4;
	public static final ColorAttr WhiteAttr = new ColorAttr(WhiteIndex,0xffffffff,colorcomboRB,ChgDirectionINC,colorcomboG,ChgDirectionDEC);
	public static final int QingIndex = 5;
	public static final ColorAttr QingAttr = new ColorAttr(QingIndex,0xff00ffff,colorcomboR,ChgDirectionINC,colorcomboGB,ChgDirectionDEC);
	public static final int MegaIndex = 6;
	public static final ColorAttr MegaAttr = new ColorAttr(MegaIndex,0xffff00ff,colorcomboG,ChgDirectionINC,colorcomboRB,ChgDirectionDEC);

	/**
	 * Order matches the *Index constants, so colorchg[RedIndex] is RedAttr, and FindColor's result
	 * indexes this array.
	 */
	public static final ColorAttr[] colorchg = new ColorAttr[]{
		GreenAttr,
		RedAttr,
		BlueAttr,
		YellowAttr,
		WhiteAttr,
		QingAttr,
		MegaAttr
	};
	private int curindex = 0;
	/**
	 * Keeps the first matching slot; an unmatched color leaves curindex unchanged.
	 */
	void SetCurColor(int color){
		for (int i=0;i<colorchg.length;i++){
			if (color == colorchg[i].color){
				curindex = i;
				break;
			}
		}
	}
	/**
	 * Linear search that returns the first matching slot, or -1 when the color is none of the
	 * seven table colors.
	 */
	static int FindColor(int color){
		int cur=-1;
		for (int i=0;i<colorchg.length;i++){
			if (color == colorchg[i].color){
				cur = i;
				break;
			}
		}
		return cur;
	}
	/**
	 * A color outside the table yields 0. For white, gy is copied into all four bytes, alpha
	 * included; gy of 255 returns the table color unchanged.
	 */
	static int ConvertColor(int color,int gy){
		int index = FindColor(color);
		if (index < 0){
			return 0;
		}
		// Rescales gy from 0..255 to 0..128, e.g. gy=128 gives 128*128/255 = 64.
		int gray = gy*(256-128)/255;
		int r = (colorchg[index].color&0xff0000)>>16;
		int g = (colorchg[index].color&0xff00)>>8;
		int b = colorchg[index].color&0xff;

		int newcolor = 0;
		if (color == 0xffffffff){
			newcolor = (gy<<24)|(gy<<16)|(gy<<8)|(gy);
		}
		else if (gy == 255)
			newcolor = colorchg[index].color;
		else if (gray == 128)
			newcolor = -1;
		else{
			// Distance of gray from 128, stretched back to 0..255: gray=64 gives 64*255/128 = 127,
			// and gray=0 gives 255.
			int unit = Math.abs((gray-128))*255/128;
			int comboindex=0,combodir=0;
			// For gy 0..254, gray is at most 127, so this branch is the one taken there.
			if (gray < 128){
				comboindex = colorchg[index].MoreHalfChgCombo;
				combodir = colorchg[index].MoreHalfChgDir;
			}
			else{
				comboindex = colorchg[index].LessHalfChgCombo;
				combodir = colorchg[index].LessHalfChgDir;
			}
			// Only the channels named by the combination change; the others keep the table value.
			if (comboindex == colorcomboRG){
				if (combodir == ChgDirectionINC){
					r += unit;g += unit;
				}
				else{
					r -= unit;g -= unit;
				}
			}
			else if(comboindex == colorcomboRB){
				if (combodir == ChgDirectionINC){
					r += unit;b += unit;
				}
				else{
					r -= unit;b -= unit;
				}
			}
			else if(comboindex == colorcomboGB){
				if (combodir == ChgDirectionINC){
					b += unit;g += unit;
				}
				else{
					b -= unit;g -= unit;
				}
			}
			else if(comboindex == colorcomboR){
				if (combodir == ChgDirectionINC){
					r += unit;
				}
				else{
					r -= unit;
				}
			}
			else if(comboindex == colorcomboG){
				if (combodir == ChgDirectionINC){
					g += unit;
				}
				else{
					g -= unit;
				}
			}
			else if(comboindex == colorcomboB){
				if (combodir == ChgDirectionINC){
					b += unit;
				}
				else{
					b -= unit;
				}
			}
			// Repacks the adjusted channels under a fully opaque alpha.
			newcolor = 0xff000000|(r<<16)|(g<<8)|b;
		}
		return newcolor;
	}	
}
