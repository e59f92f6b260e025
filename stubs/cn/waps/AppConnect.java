/*
 * Stand-in for the cn.waps ad and points service's SDK, which can't be had here: only the members
 * that the app calls. No service stands behind it, so no offer wall earns anything: the points
 * held are 0 unless a test's own call to awardPoints gives some. Answers come on the main thread
 * after the call returns, as a service's answers do; the other calls show a notice that the
 * service is absent.
 */
package cn.waps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.Toast;

public class AppConnect {
	public static final String CURRENCY = "积分";
	public static final String ABSENT = "积分服务在此不可用";

	private static AppConnect instance = null;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private int points = 0;

	private AppConnect() {
	}

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public void getPoints(final UpdatePointsNotifier notifier) {
		final int total = points;
		handler.post(new Runnable() {
			public void run() {
				notifier.getUpdatePoints(CURRENCY, total);
			}
		});
	}

	public void spendPoints(int amount, final UpdatePointsNotifier notifier) {
		if (amount > points) {
			handler.post(new Runnable() {
				public void run() {
					notifier.getUpdatePointsFailed("积分不足");
				}
			});
			return;
		}
		points -= amount;
		getPoints(notifier);
	}

	/** Only a test's own call gives points. */
	public void awardPoints(int amount) {
		points += amount;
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
