/*
 * Maps the {NN} symbol codes in display text to small images and turns them into dot grids for the
 * LED cells. Init fills the resource ids and Symbol objects. Constructing a PixSymbol decodes
 * every image once into static pixel tables, which FindSym then scales, so FindSym needs that
 * construction first. The string helpers find symbols in text, both to count widths and to reverse
 * text without breaking a symbol.
 */
package com.application.leddisplay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

/**
 * The 49 symbols. A symbol is written in the text as {NN}, NN from 01 to 49; entry k of the tables
 * is the symbol {NN} with NN = k+1.
 */
class PixSymbol {
	public static final int SYM_NUM = 49;

	/** Images for the text box. */
	public static int[] symbol = null;
	/** Images for the symbol popup and the phrase list. */
	public static int[] symbol2 = null;
	public static Symbol[] sym = null;

	/** Each symbol's image as ARGB pixels, row by row; loaded once from the resources. */
	private static int[][] pixels = null;
	private static int[] widths = null;
	private static int[] heights = null;

	public static void Init() {
		symbol = new int[] { R.drawable.sym01, R.drawable.sym02, R.drawable.sym03, R.drawable.sym04,
				R.drawable.sym05, R.drawable.sym06, R.drawable.sym07, R.drawable.sym08, R.drawable.sym09,
				R.drawable.sym10, R.drawable.sym11, R.drawable.sym12, R.drawable.sym13, R.drawable.sym14,
				R.drawable.sym15, R.drawable.sym16, R.drawable.sym17, R.drawable.sym18, R.drawable.sym19,
				R.drawable.sym20, R.drawable.sym21, R.drawable.sym22, R.drawable.sym23, R.drawable.sym24,
				R.drawable.sym25, R.drawable.sym26, R.drawable.sym27, R.drawable.sym28, R.drawable.sym29,
				R.drawable.sym30, R.drawable.sym31, R.drawable.sym32, R.drawable.sym33, R.drawable.sym34,
				R.drawable.sym35, R.drawable.sym36, R.drawable.sym37, R.drawable.sym38, R.drawable.sym39,
				R.drawable.sym40, R.drawable.sym41, R.drawable.sym42, R.drawable.sym43, R.drawable.sym44,
				R.drawable.sym45, R.drawable.sym46, R.drawable.sym47, R.drawable.sym48, R.drawable.sym49 };
		symbol2 = symbol;
		sym = new Symbol[SYM_NUM];
		for (int k = 0; k < SYM_NUM; k++) {
			sym[k] = new Symbol(k + 1);
		}
	}

	PixSymbol(Activity context) {
		// The tables are static and filled only once; later instances return at once. They are
		// assigned after the loop, so a decode that throws leaves pixels null and the next
		// construction tries again.
		if (pixels != null) {
			return;
		}
		int[][] pix = new int[SYM_NUM][];
		int[] w = new int[SYM_NUM];
		int[] h = new int[SYM_NUM];
		for (int k = 0; k < SYM_NUM; k++) {
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), symbol[k]);
			w[k] = bmp.getWidth();
			h[k] = bmp.getHeight();
			pix[k] = new int[w[k] * h[k]];
			bmp.getPixels(pix[k], 0, w[k], 0, 0, w[k], h[k]);
		}
		widths = w;
		heights = h;
		pixels = pix;
	}

	/** The symbol's index for the ASCII digits b1 b2, or -1 when they name no symbol. */
	private static int SymIndex(int b1, int b2) {
		if (b1 < '0' || b1 > '9' || b2 < '0' || b2 > '9') {
			return -1;
		}
		// For '0','1' n is 1 and the index 0; '4','9' gives 48. '5','0' makes 50 and '0','0' makes
		// 0, both out of range, so they give -1.
		int n = (b1 - '0') * 10 + (b2 - '0');
		return (n >= 1 && n <= SYM_NUM) ? n - 1 : -1;
	}

	/** Whether the four characters from i are a symbol, {NN}. */
	private static boolean IsSymAt(String s, int i) {
		// The i + 3 bound is tested first, so the charAt calls never run past the end.
		return i + 3 < s.length() && s.charAt(i) == Symbol.SymFlag1 && s.charAt(i + 3) == Symbol.SymFlag2
				&& SymIndex(s.charAt(i + 1), s.charAt(i + 2)) >= 0;
	}

	/**
	 * Fills pix, size by size, with the symbol's image scaled to that size: color where it is
	 * lit, 0 where dark. False for an id that is no symbol.
	 */
	public static boolean FindSym(int b1, int b2, int[][] pix, int size, int color) {
		int k = SymIndex(b1, b2);
		if (k < 0) {
			return false;
		}
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				// Nearest-dot scaling: for an image 24 dots wide and size 16, column 15 reads
				// source column 15*24/16 = 22. Dots with alpha of 128 or more are lit.
				int p = pixels[k][(i * heights[k] / size) * widths[k] + j * widths[k] / size];
				pix[i][j] = Color.alpha(p) >= 128 ? color : 0;
			}
		}
		return true;
	}

	/** Puts the smaller grid centred into the full cell, dark around it. */
	public static void LoadSmallPix(int[][] small, int[][] cell, int smallsize, int cellsize) {
		// For 12 in 16, ofs is 2, so the image fills rows and columns 2 to 13; smallsize must not
		// exceed cellsize.
		int ofs = (cellsize - smallsize) / 2;
		for (int i = 0; i < cellsize; i++) {
			for (int j = 0; j < cellsize; j++) {
				cell[i][j] = 0;
			}
		}
		for (int i = 0; i < smallsize; i++) {
			for (int j = 0; j < smallsize; j++) {
				cell[ofs + i][ofs + j] = small[i][j];
			}
		}
	}

	/**
	 * x[0] is the count of one-byte characters of s in GBK, x[1] that of two-byte ones plus the
	 * symbols, each symbol one CH cell wide.
	 */
	public static void GetENNumWithSym(String s, int[] x) {
		x[0] = 0;
		x[1] = 0;
		if (s == null) {
			return;
		}
		try {
			byte[] buf = s.getBytes("GBK");
			for (int i = 0; i < buf.length; i++) {
				// A GBK byte above 127 starts a two-byte character, so its second byte is skipped.
				// For "A{01}中" the result is x[0] = 1 and x[1] = 2.
				if ((buf[i] & 0xff) > 127) {
					x[1]++;
					i++;
				} else if (buf[i] == Symbol.SymFlag1 && i + 3 < buf.length && buf[i + 3] == Symbol.SymFlag2
						&& SymIndex(buf[i + 1], buf[i + 2]) >= 0) {
					x[1]++;
					i += 3;
				} else {
					x[0]++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverses each symbol's four characters, so that reversing the whole string afterwards reads
	 * {NN} again.
	 */
	public static String ReverseSym(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s);
		for (int i = 0; i < sb.length(); i++) {
			if (IsSymAt(s, i)) {
				// Four characters are swapped for four, so sb keeps the same indexes as s, which
				// is what the check reads. "A{01}" becomes "A}10{", while "{00}" is no symbol and
				// stays as it is.
				sb.replace(i, i + 4, new StringBuilder(s.substring(i, i + 4)).reverse().toString());
				i += 3;
			}
		}
		return sb.toString();
	}

	/** How many symbols s holds. */
	public static int CheckSymbolNum(String s) {
		int n = 0;
		for (int i = 0; s != null && i < s.length(); i++) {
			if (IsSymAt(s, i)) {
				n++;
				// Together with the loop's own step this skips the whole {NN}, so its digits are
				// not tested again.
				i += 3;
			}
		}
		return n;
	}
}
