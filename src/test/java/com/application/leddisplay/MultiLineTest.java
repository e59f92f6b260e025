/*
 * Drives the second tab, whose panels edit Common.sets, the shared array of per-line settings that
 * play sends on. Each test opens the app afresh, acts through the panels' own widgets and reads
 * Common.sets back. The last tests give MyPreviewLED and MyLED a bitmap holder directly and look
 * for each line's color in it.
 */
package com.application.leddisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The multi-line screen's jobs, from the app's start; this screen holds four lines. */
@RunWith(RobolectricTestRunner.class)
public class MultiLineTest {

	private static MainActivity open() {
		MainActivity main = App.start();
		App.tab(main, 1);
		return main;
	}

	/**
	 * The config list always holds four panels, one per possible line; a count below four hides
	 * the extra ones rather than removing them, so index i stays line i.
	 */
	private static LEDConfigLayout line(MainActivity main, int i) {
		return (LEDConfigLayout) ((ViewGroup) main.findViewById(R.id.config_list)).getChildAt(i);
	}

	private static HighLevelConfigLayout high(MainActivity main) {
		return (HighLevelConfigLayout) main.findViewById(R.id.hihg_config);
	}

	@Test
	public void theLineCountComboShowsThatManyLinePanels() {
		MainActivity main = open();
		// Three lines is the starting count.
		assertEquals(3, Common.sets.length);
		for (int count : new int[] { 2, 4 }) {
			high(main).linecom.performClick();
			// The combo's items start at one line, so item count - 1 picks count lines: item 1
			// gives 2 lines, item 3 gives 4.
			App.pick(count - 1);
			assertEquals(count, Common.sets.length);
			// Panels past the count must be GONE, taking no room, not just INVISIBLE.
			for (int i = 0; i < 4; i++)
				assertEquals(i < count ? View.VISIBLE : View.GONE, line(main, i).getVisibility());
		}
	}

	@Test
	public void fontSizesTakeRowsAndAChoicePastTheScreenFallsBack() {
		MainActivity main = open();
		line(main, 0).font2.performClick();
		assertEquals(LcdDisplay.FontSize.S_32, Common.sets[0].fontsize);
		// Two rows for the first line leave room for one line less.
		high(main).linecom.SetCurIndex(3);
		assertEquals(2, high(main).linecom.GetCurIndex());

		line(main, 1).font3.performClick();
		assertEquals("设置失败", App.text(App.dialog(), R.id.dialog_title));
		assertTrue(App.text(App.dialog(), R.id.dialog_message).startsWith("大型字体占3行"));
		assertTrue(line(main, 1).font1.isChecked());
		assertEquals(LcdDisplay.FontSize.S_16, Common.sets[1].fontsize);

		line(main, 1).font2.performClick();
		assertTrue(App.text(App.dialog(), R.id.dialog_message).startsWith("中型字体占2行"));
		assertTrue(line(main, 1).font1.isChecked());
	}

	@Test
	public void overTwentyCharactersInALineClipsItWithAWarning() {
		MainActivity main = open();
		// 25 characters go over the limit of 20; the box keeps the first 20, and the warning names
		// the line counted from 1 and the length typed.
		line(main, 1).editbox.setText("y".repeat(25));
		assertEquals("y".repeat(20), line(main, 1).editbox.getText().toString());
		assertEquals("警告", App.text(App.dialog(), R.id.dialog_title));
		assertTrue(App.text(App.dialog(), R.id.dialog_message).startsWith("第2行内容过多(25)"));
		// The settings get the clipped text, not what was typed.
		assertEquals("y".repeat(20), Common.sets[1].text);
	}

	@Test
	public void thePanelsFoldAndUnfoldFromTheirTitleBars() {
		MainActivity main = open();
		// Only the first panel starts unfolded; each click on a title bar toggles its body.
		assertEquals(View.VISIBLE, line(main, 0).maincontext.getVisibility());
		assertEquals(View.GONE, line(main, 1).maincontext.getVisibility());
		line(main, 1).findViewById(R.id.title_bg).performClick();
		assertEquals(View.VISIBLE, line(main, 1).maincontext.getVisibility());
		line(main, 1).findViewById(R.id.title_bg).performClick();
		assertEquals(View.GONE, line(main, 1).maincontext.getVisibility());
	}

	/** The host's part, for a surface that has every lock redraw it whole, as after a buffer swap. */
	private static Bitmap hostWhole(SurfaceHolder.Callback led, int w, int h) {
		Start.BitmapHolder holder = new Start.BitmapHolder(w, h) {
			@Override
			public Canvas lockCanvas(Rect dirty) {
				// Widening the caller's dirty Rect in place tells the LED view that the whole
				// frame must be repainted, and the base method then clips to the whole bitmap.
				dirty.set(getSurfaceFrame());
				return super.lockCanvas(dirty);
			}
		};
		// surfaceCreated is called by hand because the holder is never attached to a view; the
		// test then reads the bitmap the view draws into.
		led.surfaceCreated(holder);
		return holder.bitmap;
	}

	/**
	 * A black background makes each line's front color stand out in the picture.
	 */
	private static LEDSet line(int color) {
		LEDSet s = new LEDSet();
		s.text = "AB";
		s.frontcolor = color;
		s.backcolor = Color.BLACK;
		return s;
	}

	@Test
	public void everyLineIsDrawnAndARunningDisplayTakesNewLines() throws Exception {
		MainActivity main = App.start();
		LEDSet[] two = { line(Color.RED), line(Color.GREEN) };
		MyPreviewLED preview = new MyPreviewLED(main, two, 64, true, 320, 200);
		// Green is only in the second line, so finding it shows that the preview drew past the
		// first line.
		assertTrue(App.shows(hostWhole(preview, 320, 200), Color.GREEN));
		preview.QuitJob();
		MyLED led = new MyLED(main, two, 64, false, 640, 400);
		Bitmap shown = hostWhole(led, 640, 400);
		assertTrue(App.shows(shown, Color.GREEN));
		// New settings with a third, blue line go to the running view; blue then appears in the
		// same bitmap with no new surfaceCreated.
		led.CalcSettings(new LEDSet[] { line(Color.RED), line(Color.GREEN), line(Color.BLUE) }, 64);
		assertTrue(App.shows(shown, Color.BLUE));
		led.QuitJob();
	}

	@Test
	public void playShowsEveryLine() {
		MainActivity main = open();
		// tab1 on the third panel sets that line's mode to 0.
		line(main, 2).tab1.performClick();
		Intent played = App.play(main);
		// The settings travel as a serializable TansParams extra, keyed by the package name.
		TansParams p = (TansParams) played.getSerializableExtra("com.application.leddisplay");
		assertEquals(3, p.sets.length);
		assertEquals("苍井空", p.sets[0].text);
		assertEquals("我{13}你", p.sets[1].text);
		assertEquals(1, p.sets[1].style);
		assertEquals(0, p.sets[2].mode);
		// Multi-line play sends Common.scnwidth, not the single-line sg_scnwidth.
		assertEquals(Common.scnwidth, p.scnwidth);
		assertEquals(7 * 16, p.scnwidth);
	}
}
