/*
 * Checks the activation rules through the app's own screens. Points awarded by the points service
 * activate the user or extend the date, a past date expires the user, and the stored state is kept
 * encoded and reset when it reads wrong. Each test starts the app afresh with App.start.
 */
package com.application.leddisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.ListView;

import cn.waps.AppConnect;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The activation rules, through the About screen and Common. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

	/** The value shown in the about screen's user row: 0 the state, 1 the validity date. */
	static String row(MainActivity main, int row) {
		ListView list = (ListView) main.findViewById(R.id.listView1);
		// Row + 1 skips the list's header.
		return App.text(list.getChildAt(row + 1).findViewById(R.id.textView2));
	}

	/** Opens the multi-line screen and waits out its activation check, a second after. */
	static void check(MainActivity main) throws InterruptedException {
		Dialog before = App.dialog();
		App.tab(main, 1);
		// Waits at least 13 rounds of 100 ms, 1.3 s, so a check due a second after opening has
		// run. After that it stops as soon as the latest dialog is a new one, or after 50 rounds,
		// 5 s.
		for (int t = 0; t < 50 && (t < 13 || App.dialog() == before); t++) {
			Thread.sleep(100);
			App.idle();
		}
	}

	private static SharedPreferences user(MainActivity main) {
		return main.getSharedPreferences("user_info", 0);
	}

	@Test
	public void aFreshInstallIsNotActiveAndTheMultiLineScreenAsks() throws Exception {
		MainActivity main = App.start();
		assertTrue(Common.isInRegMode);
		App.tab(main, 2);
		assertEquals("未激活", row(main, 0));
		// A fresh install shows the default date 2000-1-1.
		assertEquals("2000-1-1", row(main, 1));
		check(main);
		Dialog d = App.dialog();
		assertTrue(d.isShowing());
		assertEquals("很遗憾", App.text(d, R.id.dialog_title));
		d.findViewById(R.id.cancel).performClick();
		App.idle();
		// Cancelling the dialog sends the user back to the about tab, index 2 in the menu.
		assertEquals("关于", main.tabHost.getCurrentTabTag());
		assertEquals(2, Common.CurMenuIndex);
	}

	@Test
	public void pointsActivateForActPeriodDaysAndMorePointsExtendFromTheOldDate() throws Exception {
		MainActivity main = App.start();
		AppConnect.getInstance(main).awardPoints(5);
		App.tab(main, 2);
		// The first award counts from today.
		String until = LocalDate.now().plusDays(Common.ActPeriod).toString();
		assertEquals("已激活", row(main, 0));
		assertEquals(until, row(main, 1));
		Dialog d = App.dialog();
		assertEquals("太棒了", App.text(d, R.id.dialog_title));
		assertTrue(App.text(d, R.id.dialog_message).endsWith(until));
		d.dismiss();

		check(main);
		// An active user gets no dialog from the multi-line check: the latest dialog is still the
		// one dismissed above.
		assertSame(d, App.dialog());

		AppConnect.getInstance(main).awardPoints(3);
		App.tab(main, 2);
		// The second award extends from the earlier end date, not from today.
		String extended = LocalDate.parse(until).plusDays(Common.ActPeriod).toString();
		assertEquals(extended, row(main, 1));
		assertTrue(App.text(App.dialog(), R.id.dialog_message).contains("延长至" + extended));
		assertEquals(extended, Common.UnEnCryStr(user(main).getString("date", "")));
		// Scores store the running total, 5 + 3.
		assertEquals("8", Common.UnEnCryStr(user(main).getString("scores", "")));
	}

	@Test
	public void spendingToZeroAfterTheDateExpiresIt() {
		MainActivity main = App.start();
		AppConnect.getInstance(main).awardPoints(5);
		App.tab(main, 2);
		assertEquals(Common.useractive, Common.CurUsrState);
		// A past end date is written straight into storage, in the encoded form the app reads.
		user(main).edit().putString("date", Common.EnCryStr("2020-01-01")).commit();

		// A new start makes the app read the stored date again.
		main = App.start();
		App.tab(main, 2);
		App.idle();
		assertEquals(Common.userexpired, Common.CurUsrState);
		Dialog d = App.dialog();
		assertEquals("很遗憾", App.text(d, R.id.dialog_title));
		assertTrue(App.text(d, R.id.dialog_message).contains("已过期"));
		assertEquals("userexpired", Common.UnEnCryStr(user(main).getString("state", "")));
		assertFalse(Common.GetActiveAuth());
	}

	@Test
	public void aTamperedStoredStateResetsToNotActive() {
		MainActivity main = App.start();
		user(main).edit().putString("state", Common.EnCryStr("useractive")).commit();
		assertEquals(Common.useractive, Common.GetUsrState(main));
		// The same state stored without encoding counts as tampered: the user goes back to not
		// active with the default date, and both values are written back encoded.
		user(main).edit().putString("state", "useractive").commit();
		assertEquals(Common.usernoactive, Common.GetUsrState(main));
		assertEquals("2000-1-1", Common.UnEnCryStr(user(main).getString("date", "")));
		assertEquals("usernoactive", Common.UnEnCryStr(user(main).getString("state", "")));
	}

	@Test
	public void theStoredValuesAreEncoded() {
		MainActivity main = App.start();
		String state = user(main).getString("state", "");
		assertNotEquals("usernoactive", state);
		assertEquals("usernoactive", Common.UnEnCryStr(state));
		for (String s : new String[] { "useractive", "2026-12-16", "0123456789", "az09中文" }) {
			// Round trips must hold for letters, digits, a date and non-ASCII text.
			assertEquals(s, Common.UnEnCryStr(Common.EnCryStr(s)));
		}
	}
}
