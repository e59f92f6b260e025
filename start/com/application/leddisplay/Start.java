/*
 * Drives the launched app through its three tabs and into playback, saving a picture of each.
 * surfaces and holders are parallel lists. host walks a window's view tree, gives each SurfaceView
 * it has not seen a BitmapHolder and calls surfaceCreated itself. shoot later draws the window and
 * pastes each shown holder's bitmap at its view's place. settle runs between clicks, hosting and
 * shooting, so posted work runs and the LED views get time to draw.
 */
package com.application.leddisplay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The start: opens the app through the manifest's launcher under Robolectric, switches to each
 * tab with the bottom menu, presses 播放 on the single-line preview, opens LEDDisplay with the
 * intent that the press sent, and saves a screenshot of each screen under target/start/.
 * Robolectric gives a SurfaceView no surface, so this does the host's part: each LED view gets a
 * holder whose canvas draws on a bitmap. Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = { Start.RealTabHost.class, Start.RealTabSpec.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/** Lets TabHost and its TabSpec run as it does on a device, in place of Robolectric's stand-in for it. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** The host's part of a surface: a canvas on a bitmap. */
	public static class BitmapHolder implements SurfaceHolder {
		public final Bitmap bitmap;

		public BitmapHolder(int w, int h) {
			// A view not yet laid out has a size of 0, and createBitmap throws for a width or
			// height of 0, so each side is at least 1.
			bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
		}

		@Override public Canvas lockCanvas() {
			return new Canvas(bitmap);
		}

		@Override public Canvas lockCanvas(Rect dirty) {
			Canvas c = new Canvas(bitmap);
			// Clipping to the dirty area keeps the pixels outside it from the last frame, as a
			// surface that keeps its content would.
			c.clipRect(dirty);
			return c;
		}

		/**
		 * Drawing already lands in the bitmap, so there is nothing to post.
		 */
		@Override public void unlockCanvasAndPost(Canvas canvas) {
		}

		@Override public void addCallback(Callback callback) {
		}

		@Override public void removeCallback(Callback callback) {
		}

		@Override public boolean isCreating() {
			return false;
		}

		@Override public void setType(int type) {
		}

		@Override public void setFixedSize(int width, int height) {
		}

		@Override public void setSizeFromLayout() {
		}

		@Override public void setFormat(int format) {
		}

		@Override public void setKeepScreenOn(boolean screenOn) {
		}

		@Override public Rect getSurfaceFrame() {
			return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		@Override public Surface getSurface() {
			return null;
		}
	}

	// Index i of holders belongs to surfaces.get(i); host and shoot both rely on this pairing.
	private final List<SurfaceView> surfaces = new ArrayList<SurfaceView>();
	private final List<BitmapHolder> holders = new ArrayList<BitmapHolder>();

	@Test
	public void run() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.application.leddisplay");
		// Any started activity serves to reach the package manager. The first launcher match is
		// then built through the intent, as a launcher would, and it must be MainActivity for the
		// cast.
		ResolveInfo info = Robolectric.setupActivity(Activity.class).getPackageManager()
				.queryIntentActivities(launch, 0).get(0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		MainActivity main = (MainActivity) Robolectric
				.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch)
				.setup().get();

		GridView grid = (GridView) main.menu.findViewById(R.id.gridview);
		// The names follow the grid's children 0 to 2, one per tab.
		String[] names = { "single", "mult", "about" };
		for (int i = 0; i < names.length; i++) {
			settle();
			grid.getChildAt(i).findViewById(R.id.button_grid_img).performClick();
			settle();
			// Hosting after every switch picks up the surfaces of the newly shown tab; ones
			// already seen keep their holders.
			host(main.getWindow().getDecorView());
			settle();
			shoot(main, names[i]);
		}

		grid.getChildAt(0).findViewById(R.id.button_grid_img).performClick();
		settle();
		// Returning to the tab may give new LED views, and any new ones get holders; removed views
		// stay listed but fail isShown in shoot.
		host(main.getWindow().getDecorView());
		PreviewLedPopView preview = (PreviewLedPopView) main.findViewById(R.id.previewLedPopView1);
		ViewGroup slots = (ViewGroup) preview.findViewById(R.id.cslayout);
		// Every MyButton in the slot is clicked rather than one chosen by id; the intent of the
		// one that starts an activity is taken next.
		for (int i = 0; i < slots.getChildCount(); i++) {
			if (slots.getChildAt(i) instanceof MyButton) {
				slots.getChildAt(i).performClick();
			}
		}
		// Robolectric only records the intent and starts nothing, so LEDDisplay is built from the
		// intent here.
		Intent played = Shadows.shadowOf(main).getNextStartedActivity();
		LEDDisplay display = Robolectric.buildActivity(LEDDisplay.class, played).setup().get();
		settle();
		host(display.getWindow().getDecorView());
		settle();
		// A wait longer than settle's 600 ms or so gives the playback time to draw before the
		// shot.
		Thread.sleep(1500);
		shoot(display, "play");
		display.finish();
	}

	/** Runs what is due on the main thread, and gives the LED threads time to draw. */
	private static void settle() throws InterruptedException {
		// Ten rounds take about 600 ms: each sleep lets other threads run, and each idle runs what
		// they posted to the main thread in between.
		for (int i = 0; i < 10; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(60);
		}
	}

	/** Does the host's part for each LED view that has no surface yet. */
	private void host(View v) {
		// The contains check lets host be called again after each change without a second
		// surfaceCreated for the same view; every SurfaceView met must implement
		// SurfaceHolder.Callback, or the cast throws.
		if (v instanceof SurfaceView && !surfaces.contains(v)) {
			BitmapHolder holder = new BitmapHolder(v.getWidth(), v.getHeight());
			surfaces.add((SurfaceView) v);
			holders.add(holder);
			((SurfaceHolder.Callback) v).surfaceCreated(holder);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				host(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** The window as drawn, with each shown LED surface over its view. */
	private void shoot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		// root.draw leaves the LED areas without their pictures, which live only in the holders,
		// so those are drawn over afterwards.
		root.draw(canvas);
		for (int i = 0; i < surfaces.size(); i++) {
			SurfaceView v = surfaces.get(i);
			// isShown skips surfaces on hidden tabs or taken out of the window; the root check
			// skips those of another activity, such as the main screen's when shooting the
			// display.
			if (v.isShown() && v.getRootView() == root) {
				int[] xy = new int[2];
				// Window coordinates match the decor bitmap, whose origin is the window's.
				v.getLocationInWindow(xy);
				canvas.drawBitmap(holders.get(i).bitmap, xy[0], xy[1], null);
			}
		}
		// The path is relative to the working directory.
		File dir = new File("target/start");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/start/" + name + ".png");
	}
}
