/*
 * Checks that the main activity starts on its first tab with the single-line config list. It
 * checks that switching tabs moves the tab host, Common.CurMenuIndex and the attached fragment
 * together. It also checks that closing the LED playback puts Common.CurMenuIndex back on the tab
 * the play began from.
 */
package com.application.leddisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * One view id per tab, in the order of MainActivity.TAGS, so SCREENS[k] is found in the window
	 * only while tab k is shown.
	 */
	private static final int[] SCREENS = { R.id.layout_fcs, R.id.hihg_config, R.id.listView3 };

	@Test
	public void startsOnThreeTabsThatTheMenuSwitches() {
		MainActivity main = App.start();
		assertEquals("单行显示", main.tabHost.getCurrentTabTag());
		assertNotNull(main.findViewById(R.id.config_list));
		FragmentManager fm = main.getSupportFragmentManager();
		// The order 1, 2, 0 enters each tab from a different one and ends by returning to the
		// start tab.
		for (int i : new int[] { 1, 2, 0 }) {
			App.tab(main, i);
			assertEquals(MainActivity.TAGS[i], main.tabHost.getCurrentTabTag());
			assertEquals(i, Common.CurMenuIndex);
			for (int k = 0; k < 3; k++) {
				if (k == i) {
					assertTrue(fm.findFragmentByTag(MainActivity.TAGS[k]).isVisible());
					assertNotNull(main.findViewById(SCREENS[k]));
				} else {
					// A null lookup shows that the other tabs' views are taken out of the window,
					// not just hidden.
					assertNull(main.findViewById(SCREENS[k]));
				}
			}
		}
	}

	@Test
	public void closingThePlaybackHighlightsTheCurrentTabAgain() {
		MainActivity main = App.start();
		App.tab(main, 1);
		Intent played = App.play(main);
		ActivityController<LEDDisplay> display = Robolectric.buildActivity(LEDDisplay.class, played).setup();
		// The menu is moved to index 0 while the display is up, so the last check shows that
		// destroying the display reselects tab 1 rather than keeping what the menu last showed.
		main.menu.RefreshData(0);
		display.pause().stop().destroy();
		assertEquals(1, Common.CurMenuIndex);
	}
}
