/*
 * Checks LcdDisplay's dot map against the raw font tables themselves. glyph reads the dots of one
 * character straight from a table, and the tests compare them cell by cell with the map after
 * SetShowText. The tests also cover alignment, symbols and their animation, and the scroll strip
 * as both LED threads walk it through their private GetPixMap, called by reflection.
 */
package com.application.leddisplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The LED glyphs from the raw font tables, their placement, the symbols, and the scroll window. */
@RunWith(RobolectricTestRunner.class)
public class LcdDisplayTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// As Common.Init does at the app's start.
		PixSymbol.Init();
	}

	private LcdDisplay lcd(int cols, LcdDisplay.FontSize size, int style, String text) {
		LcdDisplay lcd = new LcdDisplay(activity, 0);
		lcd.SetLcdColor(Color.RED, Color.BLACK);
		lcd.SetLcdSize(cols, size.GetVal());
		lcd.SetFontSize(size);
		// Scroll styles are numbered from Scroll_Hor_Left upwards, and only they get show mode 1.
		lcd.SetShowMode(style >= LcdDisplay.Scroll_Hor_Left ? 1 : 0);
		lcd.SetStyle(style);
		lcd.SetShowText(text);
		return lcd;
	}

	/** A glyph's dots as the font table holds them: rows of cols dots, high bit leftmost. */
	private int[][] glyph(int raw, int offset, int rows, int cols) throws Exception {
		// Each row packs cols dots into cols/8 bytes: an 8-dot row takes one byte, a 24-dot row
		// three.
		byte[] b = new byte[rows * cols / 8];
		InputStream in = activity.getResources().openRawResource(raw);
		DataInputStream data = new DataInputStream(in);
		data.skipBytes(offset);
		data.readFully(b);
		in.close();
		int[][] dots = new int[rows][cols];
		// Dot j of row i is bit 7 - j % 8 of byte i*cols/8 + j/8; in a 24-dot row, dot 10 is bit 5
		// of the row's second byte.
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++)
				dots[i][j] = (b[i * cols / 8 + j / 8] >> (7 - j % 8)) & 1;
		return dots;
	}

	private static void assertCell(int[][] expect, int[][] map, int col) {
		for (int i = 0; i < expect.length; i++)
			for (int j = 0; j < expect[0].length; j++)
				assertEquals("dot " + i + "," + j, expect[i][j], map[i][col + j]);
	}

	private static int lit(int[][] dots) {
		int n = 0;
		for (int[] row : dots)
			for (int d : row)
				n += d;
		return n;
	}

	@Test
	public void staticTextLightsTheDotsOfItsFontBytesAtEachSize() throws Exception {
		int[] asc = { R.raw.asc16, R.raw.asc32, R.raw.asc48 };
		int[] hzk = { R.raw.hzk16, R.raw.hzk32, R.raw.hzk48 };
		LcdDisplay.FontSize[] sizes = { LcdDisplay.FontSize.S_16, LcdDisplay.FontSize.S_32, LcdDisplay.FontSize.S_48 };
		int[][] small = null;
		for (int k = 0; k < 3; k++) {
			int n = sizes[k].GetVal();
			// '中' is 0xD6D0 in GBK; the 48-dot table starts at row 0xB0.
			int row = k == 2 ? 0xD6 - 0xB0 : 0xD6 - 0xA1;
			// A half-width glyph holds n*n/2 dots, which is n*n/16 bytes, so at 16 dots 'A' starts
			// 65*16 = 1040 bytes in.
			int[][] en = glyph(asc[k], 'A' * n * n / 16, n, n / 2);
			// There are 94 characters per GBK row; at 16 dots '中' is entry 53*94 + 47 = 5029, at
			// 32 bytes each.
			int[][] ch = glyph(hzk[k], (row * 94 + 0xD0 - 0xA1) * n * n / 8, n, n);
			LcdDisplay lcd = lcd(128, sizes[k], LcdDisplay.Align_Left, "A中");
			assertCell(en, lcd.GetPixMap(), 0);
			// The full-width character follows 'A' at column n/2.
			assertCell(ch, lcd.GetPixMap(), n / 2);
			// Requiring some lit dots, but not too many, catches a read from a wrong offset.
			assertTrue(lit(ch) > n && lit(ch) < n * n / 2);
			assertEquals(Color.RED, lcd.GetColorMap()[firstLitRow(ch)][n / 2 + firstLitCol(ch)]);
			if (k == 0) {
				small = ch;
			} else if (k == 1) {
				// The 32-dot table is the 16-dot one with each dot doubled.
				for (int i = 0; i < n; i++)
					for (int j = 0; j < n; j++)
						assertEquals(small[i / 2][j / 2], ch[i][j]);
			}
		}
	}

	@Test
	public void sizes64And96DrawThe48DotGlyphsInTheirLargerCells() throws Exception {
		// At 48 dots a half-width glyph is 48*24/8 = 144 bytes and a full-width one 288.
		int[][] en = glyph(R.raw.asc48, 'A' * 144, 48, 24);
		int[][] ch = glyph(R.raw.hzk48, ((0xD6 - 0xB0) * 94 + 0xD0 - 0xA1) * 288, 48, 48);
		for (LcdDisplay.FontSize size : new LcdDisplay.FontSize[] { LcdDisplay.FontSize.S_64, LcdDisplay.FontSize.S_96 }) {
			LcdDisplay lcd = new LcdDisplay(activity, 0);
			lcd.SetLcdSize(256, 48);
			lcd.SetFontSize(size);
			lcd.SetShowText("A中");
			assertCell(en, lcd.GetPixMap(), 0);
			// Half-width cells are size/2 wide, 32 or 48 columns, so '中' starts there even though
			// its glyph has 48 dots.
			assertCell(ch, lcd.GetPixMap(), size.GetVal() / 2);
		}
	}

	private static int firstLitRow(int[][] dots) {
		for (int i = 0; i < dots.length; i++)
			if (lit(new int[][] { dots[i] }) > 0)
				return i;
		return -1;
	}

	private static int firstLitCol(int[][] dots) {
		int i = firstLitRow(dots);
		for (int j = 0; j < dots[i].length; j++)
			if (dots[i][j] != 0)
				return j;
		return -1;
	}

	@Test
	public void alignmentPlacesTheText() throws Exception {
		int[][] a = glyph(R.raw.asc16, 'A' * 16, 16, 8);
		// With 64 columns and an 8-dot 'A', the text starts at 0 when left-aligned, 28 when
		// centred and 56 when right-aligned.
		int[] starts = { 0, (64 - 8) / 2, 64 - 8 };
		for (int style = 0; style < 3; style++) {
			int[][] map = lcd(64, LcdDisplay.FontSize.S_16, style, "A").GetPixMap();
			assertCell(a, map, starts[style]);
			int other = 0;
			for (int i = 0; i < 16; i++)
				for (int j = 0; j < 64; j++)
					if (j < starts[style] || j >= starts[style] + 8)
						other += map[i][j];
			assertEquals(0, other);
		}
	}

	@Test
	public void aSymbolLightsItsCellInTheFontColourAndAnimatesBetweenTwoSizes() {
		LcdDisplay lcd = new LcdDisplay(activity, 0);
		lcd.SetLcdColor(Color.GREEN, Color.BLACK);
		lcd.SetLcdSize(64, 16);
		lcd.SetFontSize(LcdDisplay.FontSize.S_16);
		lcd.SetSymAnt(true);
		// The symbol follows the 8-column 'A', so its cell starts at column 8.
		lcd.SetShowText("A{01}");
		int[][] full = new int[16][16];
		assertTrue(PixSymbol.FindSym('0', '1', full, 16, Color.GREEN));
		int[][] part = new int[12][12];
		PixSymbol.FindSym('0', '1', part, 12, Color.GREEN);
		int[][] small = new int[16][16];
		// The small frame is the 12-dot image centred in 16, at offset 2.
		PixSymbol.LoadSmallPix(part, small, 12, 16);
		assertSymbol(full, lcd, 8);
		// With SetSymAnt(true), each Repaint switches the symbol between its full frame and its
		// small frame.
		lcd.Repaint();
		assertSymbol(small, lcd, 8);
		lcd.Repaint();
		assertSymbol(full, lcd, 8);

		int[][] none = new int[16][16];
		// 50 is past the 49 symbols and 00 names none, so nothing is drawn.
		assertTrue(!PixSymbol.FindSym('5', '0', none, 16, Color.GREEN));
		assertTrue(!PixSymbol.FindSym('0', '0', none, 16, Color.GREEN));
	}

	private static void assertSymbol(int[][] pix, LcdDisplay lcd, int col) {
		int lit = 0;
		for (int i = 0; i < 16; i++)
			for (int j = 0; j < 16; j++) {
				assertEquals(pix[i][j] != 0 ? 1 : 0, lcd.GetPixMap()[i][col + j]);
				if (pix[i][j] != 0) {
					assertEquals(Color.GREEN, lcd.GetColorMap()[i][col + j]);
					lit++;
				}
			}
		// At least 21 lit dots are required, so an empty image cannot pass.
		assertTrue(lit > 20);
	}

	/** The columns of the scroll strip, one window after another, as the LED thread takes them. */
	private static int[][][] windows(Object thread, Class<?> type, int count) throws Exception {
		Method take = type.getDeclaredMethod("GetPixMap", int.class, int[][].class, int[][].class);
		take.setAccessible(true);
		int[][][] frames = new int[count][][];
		for (int f = 0; f < count; f++) {
			// Buffers of 48 by 320 leave room for any size these tests use; the colour buffer is
			// thrown away.
			frames[f] = new int[48][320];
			take.invoke(thread, 0, frames[f], new int[48][320]);
		}
		return frames;
	}

	private static DrawSet drawSet() {
		// One display at position zero, with step, animation and repaint arrays of one entry each.
		DrawSet d = new DrawSet();
		d.num = 1;
		d.pos = new int[1][4];
		d.curstep = new int[1];
		d.antref = new int[1];
		d.repaintf = new boolean[1];
		return d;
	}

	@Test
	public void scrollingCarriesTheTextAcrossTheWindowAndStartsOver() throws Exception {
		for (int style = LcdDisplay.Scroll_Hor_Left; style <= LcdDisplay.Scroll_Hor_Right; style++) {
			LcdDisplay lcd = lcd(32, LcdDisplay.FontSize.S_16, style, "A");
			// In scroll mode the map is the whole strip; its second screen holds the text.
			int[][] frame = new int[16][];
			for (int i = 0; i < 16; i++)
				frame[i] = java.util.Arrays.copyOfRange(lcd.GetPixMap()[i], 32, 64);
			MyThread led = new MyThread(null, new LcdDisplay[] { lcd }, drawSet(), false);
			MyPreviewThread preview = new MyPreviewThread(null, null, null, true);
			preview.SetParams(new LcdDisplay[] { lcd }, drawSet());
			preview.UpdateSettings();
			// A 32-column strip: blank screen, one text screen, blank screen; the text screen
			// leaves 24 columns free, so the window runs 40 steps and starts over.
			int[][][] a = windows(led, MyThread.class, 41);
			int[][][] b = windows(preview, MyPreviewThread.class, 41);
			// Both threads must give the same window at every step.
			for (int f = 0; f < 41; f++)
				for (int i = 0; i < 16; i++)
					assertArrayEquals(a[f][i], b[f][i]);
			assertEquals(0, lit(a[0]));
			// At step 20 the whole text is inside the window.
			assertEquals(lit(frame), lit(a[20]));
			// Left scroll moves the picture one column left per step, right scroll one column
			// right.
			int shift = style == LcdDisplay.Scroll_Hor_Left ? 1 : -1;
			for (int i = 0; i < 16; i++)
				for (int j = 0; j < 32; j++) {
					// Step 32 shows exactly the text screen.
					assertEquals(frame[i][j], a[32][i][j]);
					if (j - shift >= 0 && j - shift < 32)
						assertEquals(a[33][i][j - shift], a[32][i][j]);
				}
			// Step 40 is blank again and equal to step 0, so the walk has started over.
			assertEquals(0, lit(a[40]));
			for (int i = 0; i < 16; i++)
				assertArrayEquals(a[0][i], a[40][i]);
		}
	}

	@Test
	public void aNewDisplayClearsAndScrollsAtItsDefaultSize() {
		LcdDisplay lcd = new LcdDisplay(activity, 0);
		lcd.ClearSrn(true);
		lcd.SetStyle(LcdDisplay.Scroll_Hor_Left);
		lcd.SetShowText("A");
		// One blank screen on each side of the text screen.
		assertEquals(3, lcd.scrollscreens);
	}

	@Test
	public void textTooWideForTheScrollStripIsNotDrawn() {
		for (int style = LcdDisplay.Scroll_Hor_Left; style <= LcdDisplay.Scroll_Hor_Right; style++) {
			// 31 characters of 48 dots take 1488 columns: 12 screens of 128 and two blank ones
			// would need 1792.
			LcdDisplay lcd = lcd(128, LcdDisplay.FontSize.S_48, style, "中".repeat(31));
			// When the text is too wide, the strip falls back to a single screen of 128 columns
			// with nothing lit.
			assertEquals(1, lcd.scrollscreens);
			assertEquals(128, lcd.COL_NUM);
			assertEquals(0, lit(lcd.GetPixMap()));
		}
	}

	@Test
	public void rightScrollKeepsTheSymbolWhole() {
		LcdDisplay lcd = lcd(64, LcdDisplay.FontSize.S_16, LcdDisplay.Scroll_Hor_Right, "A{01}");
		int[][] pix = new int[16][16];
		PixSymbol.FindSym('0', '1', pix, 16, Color.RED);
		// Reversed, the text reads symbol then A, ending at the right edge of the strip's text
		// screen, which follows a blank one.
		int start = 64 + 64 - 24;
		for (int i = 0; i < 16; i++)
			for (int j = 0; j < 16; j++)
				assertEquals(pix[i][j] != 0 ? 1 : 0, lcd.GetPixMap()[i][start + j]);
		assertEquals("A}10{", PixSymbol.ReverseSym("A{01}"));
		// 00 is no symbol, so its four characters stay as they are.
		assertEquals("{00}", PixSymbol.ReverseSym("{00}"));
	}
}
