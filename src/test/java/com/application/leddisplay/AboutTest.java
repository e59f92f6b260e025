/*
 * Starts the whole app, goes to the about tab and checks what its rows and quit button do. For
 * each tap it checks which dialog, toast or started activity follows, and that quitting ends the
 * process.
 */
package com.application.leddisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import cn.waps.AppConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The About screen's jobs, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	private static MainActivity open() {
		MainActivity main = App.start();
		App.tab(main, 2);
		return main;
	}

	/** Taps a row of one of the screen's lists; the header is position 0. */
	private static void tap(MainActivity main, int list, int row) {
		ListView l = (ListView) main.findViewById(list);
		// Both the row view and its position are shifted by one past the header, and the id comes
		// from the adapter for that same position.
		l.performItemClick(l.getChildAt(row + 1), row + 1, l.getAdapter().getItemId(row + 1));
		App.idle();
	}

	@Test
	public void theActivationRowOpensTheActivationDialog() {
		MainActivity main = open();
		tap(main, R.id.listView1, 2);
		Dialog d = App.dialog();
		assertTrue(d.isShowing());
		assertEquals("激活方式", App.text(d, R.id.dialog_title));
		assertTrue(App.text(d, R.id.TextView01).startsWith("注意"));
		// Cancel must close the dialog it belongs to.
		d.findViewById(R.id.cancel).performClick();
		assertTrue(!d.isShowing());
	}

	@Test
	public void feedbackAndUpdateReachTheService() {
		MainActivity main = open();
		tap(main, R.id.listView2, 0);
		// Toast counts add up through the test: the listView2 tap shows one, listView3 row 2 adds
		// none, and row 3 adds one.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(AppConnect.ABSENT, ShadowToast.getTextOfLatestToast());
		tap(main, R.id.listView3, 2);
		assertEquals(1, ShadowToast.shownToastCount());
		tap(main, R.id.listView3, 3);
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void aWifiOnlyTabletReachesTheServiceToo() {
		ShadowConnectivityManager net = Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		// No mobile network at all and a connected Wi-Fi one; the feedback tap must still give the
		// same toast text as with the default networks.
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		MainActivity main = open();
		tap(main, R.id.listView2, 0);
		assertEquals(AppConnect.ABSENT, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ratingOpensTheAppsPage() {
		MainActivity main = open();
		tap(main, R.id.listView2, 1);
		Intent view = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The page's address ends with the package name.
		assertTrue(view.getData().toString().endsWith("/com.application.leddisplay"));
	}

	@Test
	public void theQuitButtonEndsTheApp() {
		MainActivity main = open();
		main.findViewById(R.id.button1).performClick();
		assertTrue(main.isFinishing());
		// The shadow records the kill instead of ending the test process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertNull(Common.main);
	}
}
