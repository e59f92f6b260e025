/*
 * Drives the app in tests the way a user reaches it. start builds MainActivity from a reset
 * Common; tab, pick and play press the controls; idle runs the main looper's queued work so
 * results are visible before the next check. The other helpers find views, read texts and stand in
 * for the surface host of the LED view.
 */
package com.application.leddisplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app as a user reaches it: started from MainActivity, one tab after another. */
final class App {
	private App() {
	}

	static MainActivity start() {
		// Reinit comes first, the same call KillProcess makes, so each start begins from Common as
		// a quit leaves it.
		Common.Reinit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	static void idle() {
		// Runs everything queued on the main looper so far.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the bottom menu's item. */
	static void tab(MainActivity main, int index) {
		GridView grid = (GridView) main.menu.findViewById(R.id.gridview);
		// Each menu item is a grid child, and its index follows TAGS.
		grid.getChildAt(index).findViewById(R.id.button_grid_img).performClick();
		idle();
	}

	/** Presses 播放 on the preview and gives the intent that it sent. */
	static Intent play(MainActivity main) {
		ViewGroup slots = (ViewGroup) main.findViewById(R.id.previewLedPopView1).findViewById(R.id.cslayout);
		for (int i = 0; i < slots.getChildCount(); i++) {
			// Every MyButton in the preview's slot layout is clicked, not only one.
			if (slots.getChildAt(i) instanceof MyButton) {
				slots.getChildAt(i).performClick();
			}
		}
		return shadowOf(main).getNextStartedActivity();
	}

	/** Picks the item at position in the list of the popup shown last. */
	static void pick(int position) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) find(popup.getContentView(), ListView.class);
		// No item view is passed; only the position and the id are given.
		list.performItemClick(null, position, position);
		idle();
	}

	/** The first view of the type under root. */
	static View find(View root, Class<?> type) {
		// Depth first: the root itself before its children, and each subtree fully before the
		// next.
		if (type.isInstance(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = find(((ViewGroup) root).getChildAt(i), type);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Does the host's part for the LED view under root: it draws on the bitmap returned. */
	static Bitmap host(View root) {
		SurfaceView led = (SurfaceView) find(root, SurfaceView.class);
		// The LED view must already have its size, since the holder takes its width and height.
		Start.BitmapHolder holder = new Start.BitmapHolder(led.getWidth(), led.getHeight());
		((SurfaceHolder.Callback) led).surfaceCreated(holder);
		return holder.bitmap;
	}

	/** Whether the LED thread draws dots of the colour within a few seconds. */
	static boolean shows(Bitmap bitmap, int color) throws InterruptedException {
		// Up to 100 scans 50 ms apart, about 5 s; any one pixel of exactly that colour ends the
		// wait.
		for (int t = 0; t < 100; t++) {
			Thread.sleep(50);
			for (int x = 0; x < bitmap.getWidth(); x++)
				for (int y = 0; y < bitmap.getHeight(); y++)
					if (bitmap.getPixel(x, y) == color)
						return true;
		}
		return false;
	}

	static Dialog dialog() {
		// The latest dialog created, whether shown or already dismissed.
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog d, int id) {
		return text(d.findViewById(id));
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
