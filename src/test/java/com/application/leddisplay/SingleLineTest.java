/*
 * Tests the first tab, whose SingleConfigLayout writes its one line into Common.sg_sets[0] and its
 * width into Common.sg_scnwidth. Both are shared statics that the tests read back after each
 * action. The preview bitmap comes from App.host and is checked for colors after changes. Other
 * tests cover text limits, symbol spans, the help, symbol and phrase pickers, and the play intent
 * that opens LEDDisplay.
 */
package com.application.leddisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar.OnSeekBarChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The single-line screen's jobs, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SingleLineTest {

	private static SingleConfigLayout config(MainActivity main) {
		return (SingleConfigLayout) main.findViewById(R.id.config_list);
	}

	@Test
	public void theControlsMakeTheSettingsAndRefreshThePreview() throws Exception {
		MainActivity main = App.start();
		SingleConfigLayout c = config(main);
		// s is fetched again after each group of actions, so the checks hold whether the settings
		// object is changed in place or replaced.
		LEDSet s = Common.sg_sets[0];
		assertEquals("我{13}你", s.text);
		assertEquals(1, s.mode);
		assertEquals(LcdDisplay.Scroll_Hor_Left, s.style);
		// The starting width is 48 for the starting text; after the changes below it becomes 80.
		assertEquals(48, Common.sg_scnwidth);
		Bitmap preview = App.host(main.findViewById(R.id.previewLedPopView1));

		// tab2 makes the line static, mode 0; buju3 aligns it right; symbol sets isSymbolAnt.
		c.tab2.performClick();
		c.buju3.performClick();
		c.symbol.performClick();
		s = Common.sg_sets[0];
		assertEquals(0, s.mode);
		assertEquals(LcdDisplay.Align_Right, s.style);
		assertTrue(s.isSymbolAnt);
		assertTrue(App.shows(preview, Color.RED));

		c.combo.performClick();
		App.pick(2);
		c.editbox.setText("AB");
		c.q2.performClick();
		// setProgress does not call onStopTrackingTouch, which Android calls only when a touch
		// lets go, so the test calls it by hand on the listening fragment, found by its tag.
		c.seek.setProgress(3);
		((OnSeekBarChangeListener) main.getSupportFragmentManager().findFragmentByTag("单行显示"))
				.onStopTrackingTouch(c.seek);
		s = Common.sg_sets[0];
		assertEquals("AB", s.text);
		assertEquals(Color.BLUE, s.frontcolor);
		assertEquals(Color.RED, s.backcolor);
		// q2 gives S_32.
		assertEquals(LcdDisplay.FontSize.S_32, s.fontsize);
		assertEquals(80, Common.sg_scnwidth);
		assertTrue(App.shows(preview, Color.BLUE));

		// bg returns the background to black, fang2 picks rightward scrolling, and su3, the third
		// speed button, gives scrollspeed 2.
		c.bg.performClick();
		c.tab1.performClick();
		c.fang2.performClick();
		c.su3.performClick();
		s = Common.sg_sets[0];
		assertEquals(Color.BLACK, s.backcolor);
		assertEquals(1, s.mode);
		assertEquals(LcdDisplay.Scroll_Hor_Right, s.style);
		assertEquals(2, s.scrollspeed);
	}

	@Test
	public void theSettingsComeBackOnReturnToTheTab() {
		MainActivity main = App.start();
		SingleConfigLayout c = config(main);
		c.editbox.setText("OK");
		c.tab2.performClick();
		c.buju2.performClick();
		c.q3.performClick();
		c.combobg.performClick();
		App.pick(4);
		// Leaving for tab 2 takes this tab's views out of the window, so on return the layout is
		// looked up anew and its controls must show again what was chosen.
		App.tab(main, 2);
		App.tab(main, 0);

		c = config(main);
		assertEquals("OK", c.editbox.getText().toString());
		assertEquals(1, c.tabHost.getCurrentTab());
		assertTrue(c.buju2.isChecked());
		assertTrue(c.q3.isChecked());
		assertEquals(4, c.combobg.GetCurIndex());
		// q3 gave S_48, and background item 4 gave white.
		assertEquals(LcdDisplay.FontSize.S_48, Common.sg_sets[0].fontsize);
		assertEquals(Color.WHITE, Common.sg_sets[0].backcolor);
	}

	@Test
	public void overFortyCharactersClipsTheTextWithAWarning() {
		MainActivity main = App.start();
		MyEditView box = config(main).editbox;
		// 42 characters go over the limit of 40; the box keeps 40, and the warning gives the typed
		// length.
		box.setText("x".repeat(42));
		assertEquals("x".repeat(40), box.getText().toString());
		Dialog d = App.dialog();
		assertEquals("警告", App.text(d, R.id.dialog_title));
		assertTrue(App.text(d, R.id.dialog_message).contains("(42)"));
		assertEquals(box.getText().toString(), Common.sg_sets[0].text);
	}

	@Test
	public void theEditBoxCountsAndClipsSymbolsAsOneCharacter() {
		MyEditView box = config(App.start()).editbox;
		box.SetMyText("ab{01}{50}c{00}");
		// Only {01} becomes a symbol and an image span; {50} and {00} stay as plain text.
		assertEquals(1, PixSymbol.CheckSymbolNum(box.getText().toString()));
		// The length counts a symbol as one: a, b and {01} make 3, then 4 for {50}, 1 for c and 4
		// for {00}, so 3 + 4 + 1 + 4 = 12.
		assertEquals(12, box.GetStrLen());
		assertEquals(1, box.getText().getSpans(0, box.length(), ImageSpan.class).length);
		box.SetMyText("ab{01}{02}cd");
		// A clip to 3 counts a, b and {01}, so the cut falls after {01} as a whole.
		box.ClipMyText(3);
		assertEquals("ab{01}", box.getText().toString());
		box.SetMyText("ab{01}{02}cd");
		// A clip to 4 keeps both symbols, each as its own span.
		box.ClipMyText(4);
		assertEquals("ab{01}{02}", box.getText().toString());
		Spanned text = box.getText();
		assertEquals(2, text.getSpans(0, text.length(), ImageSpan.class).length);
		// A limit above the length, 6 against 4, leaves the text as it is.
		box.ClipMyText(6);
		assertEquals("ab{01}{02}", box.getText().toString());
	}

	@Test
	public void theHelpButtonShowsItsDialog() {
		MainActivity main = App.start();
		main.findViewById(R.id.myButton_help).performClick();
		assertEquals("帮助", App.text(App.dialog(), R.id.dialog_title));
		assertTrue(App.text(App.dialog(), R.id.dialog_message).contains("屏分辨率"));
	}

	@Test
	public void aPickedSymbolGoesIntoTheTextAndTheSettings() {
		MainActivity main = App.start();
		SingleConfigLayout c = config(main);
		c.editbox.setText("A");
		c.btn.performClick();
		// The symbol picker opens as a popup window, found through Robolectric's record of the
		// latest one.
		ViewGroup grid = (ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.cslayout);
		// There are 49 slots; slot 12 inserts {13}, so slot k gives symbol k + 1 in two digits.
		assertEquals(49, grid.getChildCount());
		grid.getChildAt(12).performClick();
		// The symbol is added at the end, after the existing A, and the settings follow.
		assertEquals("A{13}", c.editbox.getText().toString());
		assertEquals(1, c.editbox.getText().getSpans(0, 5, ImageSpan.class).length);
		assertEquals("A{13}", Common.sg_sets[0].text);
	}

	@Test
	public void aPickedPhraseBecomesTheText() {
		MainActivity main = App.start();
		config(main).chang.performClick();
		App.pick(1);
		// A picked phrase replaces the text rather than adding to it.
		assertEquals("去死吧{16}", config(main).editbox.getText().toString());
		assertEquals("去死吧{16}", Common.sg_sets[0].text);
	}

	@Test
	public void playOpensTheDisplayFullScreenWithTheSettings() {
		MainActivity main = App.start();
		config(main).editbox.setText("HELLO");
		Intent played = App.play(main);
		TansParams p = (TansParams) played.getSerializableExtra("com.application.leddisplay");
		assertEquals(1, p.sets.length);
		assertEquals("HELLO", p.sets[0].text);
		// Single-line play sends sg_scnwidth.
		assertEquals(Common.sg_scnwidth, p.scnwidth);
		LEDDisplay display = Robolectric.buildActivity(LEDDisplay.class, played).setup().get();
		// The display sets FLAG_FULLSCREEN on its window, and its MyLED spans the whole screen
		// width in pixels.
		assertTrue((display.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		MyLED led = (MyLED) App.find(display.findViewById(R.id.ledayout), MyLED.class);
		assertEquals(display.getResources().getDisplayMetrics().widthPixels, led.getWidth());
	}
}
