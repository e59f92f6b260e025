/*
 * Stand-in for the cn.waps ad and points service's SDK, which can't be had here: only the members
 * that the app calls. No service stands behind it, so no offer wall earns anything: the points
 * held on the device, kept in its preferences, are 0 unless a test's own call to awardPoints gives
 * some. Answers come on the main thread after the call returns, as a service's answers do; the
 * other calls show a notice that the service is absent.
 */
package cn.waps;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.Toast;

public class AppConnect {
	public static final String CURRENCY = "积分";
	public static final String ABSENT = "积分服务在此不可用";

	private static AppConnect instance = null;

	/** Where the points held on this device are kept. */
	private SharedPreferences store;

	private AppConnect() {
	}

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		instance.store = context.getApplicationContext().getSharedPreferences("cn.waps", 0);
		return instance;
	}

	public void getPoints(final UpdatePointsNotifier notifier) {
		final int total = store.getInt("points", 0);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				notifier.getUpdatePoints(CURRENCY, total);
			}
		});
	}

	public void spendPoints(int amount, final UpdatePointsNotifier notifier) {
		int points = store.getInt("points", 0);
		if (amount > points) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					notifier.getUpdatePointsFailed("积分不足");
				}
			});
			return;
		}
		store.edit().putInt("points", points - amount).commit();
		getPoints(notifier);
	}

	/** Only a test's own call gives points. */
	public void awardPoints(int amount) {
		store.edit().putInt("points", store.getInt("points", 0) + amount).commit();
	}

	public void showAppOffers(Context context) {
		showAbsent(context);
	}

	public void showFeedback(Context context) {
		showAbsent(context);
	}

	public void checkUpdate(Context context) {
		showAbsent(context);
	}

	public void showBannerAd(Context context, LinearLayout layout) {
	}

	private void showAbsent(Context context) {
		Toast.makeText(context, ABSENT, Toast.LENGTH_SHORT).show();
	}
}
