/*
 * Tests the building blocks on their own, without MainActivity. It covers the three combo types
 * and their pick callbacks, centring in the colour combo, a scaled button image, and the message
 * queue's two ends and its capacity. It also covers the dimming of dot colours and the date
 * helpers in Common.
 */
package com.application.leddisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The rules the screens rest on: the combos, the message queue, the dot colours, the dates. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
	/**
	 * Where the combo callbacks leave what they were given, for the checks after each pick.
	 */
	private final Object[] picked = new Object[2];

	@Test
	public void theCombosOpenTheirListsAndReportAPick() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(a);
		a.setContentView(root);

		MyCombo combo = new MyCombo(a);
		root.addView(combo);
		combo.SetItemsContext(new String[] { "1", "2", "3" }, 0, 20);
		combo.SetExFunc(new MyComboSelected() {
			public void ComboSelected(boolean result) {
				picked[0] = result;
			}
		});
		combo.performClick();
		App.pick(2);
		// Picking the third item reports true and makes index 2 current.
		assertEquals(true, picked[0]);
		assertEquals(2, combo.GetCurIndex());

		MyColorCombo colors = new MyColorCombo(a);
		root.addView(colors);
		colors.SetItemsContext(LEDConfigLayout.colorname, LEDConfigLayout.fcolor, LEDConfigLayout.bcolor, 0, 20);
		colors.SetComboFunc(new MyColorComboSelected() {
			public void ComboSelected(MyColorCombo view, boolean result) {
				picked[0] = view;
			}
		});
		colors.performClick();
		App.pick(3);
		assertSame(colors, picked[0]);
		// Pick 3 is the fourth entry of the colour lists, whose background colour is yellow.
		assertEquals(Color.YELLOW, LEDConfigLayout.bcolor[colors.GetCurIndex()]);

		MyImageCombo images = new MyImageCombo(a);
		root.addView(images);
		images.SetItemsContext(new String[] { "a", "b" }, new int[] { R.drawable.sym01, R.drawable.sym02 }, 0, 20, 0);
		images.SetExCallBack(new MyComboExCallBack() {
			public void ExDoSomething(MyImageCombo view) {
				picked[1] = view;
			}
		});
		images.performClick();
		// Focus coming back with nothing picked runs no callback; only after a pick does it run,
		// and then it gets the combo itself.
		images.onWindowFocusChanged(true);
		assertNull(picked[1]);
		images.performClick();
		App.pick(1);
		images.onWindowFocusChanged(true);
		assertSame(images, picked[1]);
		assertEquals(1, images.GetCurIndex());
		assertEquals("b", images.GetText());

		// Items of text alone list their text, and a logo-only combo without images draws none.
		images.SetItemsContext(new String[] { "c" }, 0, 20);
		images.performClick();
		ListView list = (ListView) App.find(Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView(), ListView.class);
		assertEquals("c", App.text(App.find(list.getAdapter().getView(0, null, list), TextView.class)));
		images.SetItemsContext(new String[] { "d" }, null, 0, 20, 2);
		drawn(images, 200, 40);
	}

	private static Bitmap drawn(View v, int w, int h) {
		// Laying the view out directly gives it a size without a parent; it then draws into a
		// bitmap of that size.
		v.layout(0, 0, w, h);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	private static MyColorCombo centred(Activity a, int index) {
		MyColorCombo c = new MyColorCombo(a);
		((ViewGroup) a.findViewById(android.R.id.content)).addView(c);
		// The items have very different widths, so centring on the wrong item's width would move
		// the text.
		c.SetItemsContext(new String[] { "A", "ABCDEFGH" }, new int[] { Color.WHITE, Color.WHITE },
				new int[] { Color.BLACK, Color.BLACK }, index, 20);
		c.SetTextLayout(MyColorCombo.TextAlignCenter);
		return c;
	}

	@Test
	public void centredTextFollowsTheWidthOfTheItemPickedOrSet() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MyColorCombo picked = centred(a, 0);
		picked.performClick();
		App.pick(1);
		MyColorCombo set = centred(a, 0);
		set.SetCurIndex(1);
		Bitmap made = drawn(centred(a, 1), 300, 40);
		// The drawing must be the same whether index 1 came from a pick, from SetCurIndex or from
		// the start.
		assertTrue(made.sameAs(drawn(picked, 300, 40)));
		assertTrue(made.sameAs(drawn(set, 300, 40)));
	}

	@Test
	public void aButtonImageScaledByARatioStaysCentred() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MyButton b = new MyButton(a);
		b.SetImageId(R.drawable.help, 0.5f);
		Bitmap shown = drawn(b, 100, 100);
		int blue = BitmapFactory.decodeResource(a.getResources(), R.drawable.help).getPixel(9, 24);
		// Columns 35 and 64 lie the same distance from the middle of a 100-dot view (35 + 64 =
		// 99), so the scaled image sits centred.
		assertEquals(blue, shown.getPixel(35, 50));
		assertEquals(blue, shown.getPixel(64, 50));
	}

	private static int take(MsgQueue q, boolean newest) {
		MsgQueueNode_t n = new MsgQueueNode_t();
		// newest takes through the BIFO call, from the end inserted last; otherwise the take is
		// from the oldest end.
		if (newest)
			q.IvGetMsgQueueNodeBIFO(n);
		else
			q.IvGetMsgQueueNode(n);
		return n.msg;
	}

	@Test
	public void theMessageQueueKeepsOrderWrapsAndDropsTheOldestWhenFull() {
		MsgQueue q = new MsgQueue();
		for (int i = 1; i <= 4; i++)
			q.IvInsertMsgQueueNode(i, "p" + i);
		assertEquals(4, q.IvGetMsgQueueNum());
		MsgQueueNode_t peek = new MsgQueueNode_t();
		q.IvGetMsgQueueNodeWithoutDel(peek);
		// Peeking removes nothing, so the next take from the front still gives 1.
		assertEquals("p1", peek.wParam);
		assertEquals(1, take(q, false));
		assertEquals(4, take(q, true));
		// The BIFO insert puts 9 at the end that BIFO takes read from, so the next newest take
		// gives 9 and the front still holds 2 and 3.
		q.IvInsertMsgQueueNodeBIFO(9, null);
		q.IvGetMsgQueueNodeBIFOWithoutDel(peek);
		assertEquals(9, peek.msg);
		assertEquals(9, take(q, true));
		assertEquals(2, take(q, false));
		assertEquals(3, take(q, false));
		assertEquals(0, q.IvGetMsgQueueNum());
		// Nothing to take from an empty queue, at either end.
		assertEquals(-1, q.IvGetMsgQueueNode(peek));
		assertEquals(-1, q.IvGetMsgQueueNodeBIFO(peek));
		assertEquals(0, q.IvGetMsgQueueNum());

		// Round the end of the ring, then past full: the oldest go.
		for (int i = 0; i < 300; i++)
			q.IvInsertMsgQueueNode(1000 + i, null);
		// The ring keeps at most 255 nodes: of 300 inserts the first 45 are dropped, so the oldest
		// left is 1045 and the newest 1299.
		assertEquals(255, q.IvGetMsgQueueNum());
		assertEquals(1000 + 300 - 255, take(q, false));
		assertEquals(1299, take(q, true));
		q.IvClrMsgQueueNode();
		assertEquals(0, q.IvGetMsgQueueNum());
	}

	@Test
	public void theDotColoursAreDimmed() {
		// Each full channel scales to 40 of 255, hex 28, and zero channels stay zero.
		assertEquals(0xff002800, ColorGray.ConvertColor(Color.GREEN, 40));
		assertEquals(0xff280000, ColorGray.ConvertColor(Color.RED, 40));
		assertEquals(0xff000028, ColorGray.ConvertColor(Color.BLUE, 40));
		assertEquals(0xff282800, ColorGray.ConvertColor(Color.YELLOW, 40));
		// White's alpha is scaled too, unlike that of the pure colours above.
		assertEquals(0x28282828, ColorGray.ConvertColor(Color.WHITE, 40));
		// Level 255 leaves the colour as it is.
		assertEquals(Color.MAGENTA, ColorGray.ConvertColor(Color.MAGENTA, 255));
		assertEquals(0, ColorGray.ConvertColor(Color.BLACK, 40));
		// A colour not in the table gives -1.
		assertEquals(-1, ColorGray.FindColor(0xff123456));
		assertEquals(ColorGray.QingIndex, ColorGray.FindColor(Color.CYAN));
	}

	@Test
	public void theDateRules() {
		// From 2026-12-16 to 2027-03-16 is 15 + 31 + 28 + 16 = 90 days, so ActPeriod is 90.
		assertEquals("2027-03-16", Common.getDateStr("2026-12-16", Common.ActPeriod));
		// One day back from 2024-03-01 is the leap day.
		assertEquals("2024-02-29", Common.getDateStr("2024-03-01", -1));
		// A date not in year-month-day form gives an empty string.
		assertEquals("", Common.getDateStr("16.12.2026", 1));
		LocalDate today = LocalDate.now();
		// Today and earlier dates count as reached; later dates and text that is no date do not.
		assertTrue(Common.CompCurDate(today.toString()));
		assertTrue(Common.CompCurDate(today.minusDays(1).toString()));
		assertFalse(Common.CompCurDate(today.plusDays(1).toString()));
		assertFalse(Common.CompCurDate("never"));
		assertEquals(today.plusDays(Common.ActPeriod).toString(), Common.GetNewDate());
	}
}
