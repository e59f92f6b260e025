/*
 * Builds the main screen from three parts: a TabHost whose tab bodies are empty views, a bottom
 * menu whose items switch tabs, and one fragment per tab shown in R.id.realtabcontent. A menu
 * click makes its tab current and refreshes the menu highlight. The TabHost then calls
 * onTabChanged, which attaches the matching fragment. Points totals from the points service go
 * through Common and may end in a message shown on the UI thread.
 */
package com.application.leddisplay;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TabHost;

import cn.waps.UpdatePointsNotifier;

/**
 * The launcher: three tabs, single line, multi line and about, switched by the bottom menu. The
 * activity hosts the tabs' fragments itself and attaches the current one.
 */
public class MainActivity extends FragmentActivity implements TabHost.OnTabChangeListener {
	/** The tabs' tags, in the bottom menu's order. */
	public static final String[] TAGS = { "单行显示", "多行显示", "关于" };
	/**
	 * Two icon sets, one drawable per tag in TAGS order, both handed to the menu together with the
	 * two text colours.
	 */
	private static final int[] ICONS = { R.drawable.menu_single_on, R.drawable.menu_mult_on,
			R.drawable.menu_about_on };
	private static final int[] ICONS_BACK = { R.drawable.menu_single, R.drawable.menu_mult,
			R.drawable.menu_about };

	public TabHost tabHost = null;
	public BottomMenuLayout menu = null;

	/** Takes a points total the way the about screen does. */
	public UpdatePointsNotifier up = new UpdatePointsNotifier() {
		@Override
		public void getUpdatePoints(String currencyName, int pointTotal) {
			// Only a positive result from UpdateUsrState leads to a message; zero or below shows
			// nothing. runOnUiThread runs the message at once on the UI thread and posts it from
			// any other thread.
			final int res = Common.UpdateUsrState(MainActivity.this, pointTotal);
			if (res > 0) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Common.HandleStateMsg(res, MainActivity.this, up);
					}
				});
			}
		}

		@Override
		public void getUpdatePointsFailed(String error) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Common is set up before the layout and before SetParams, which reads Common.width and
		// Common.SmallSize.
		Common.Init(this);
		Common.GetLandscapeMode(this);
		setContentView(R.layout.main_layout);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		// Tab bodies are blank views; what the user sees is the fragment that onTabChanged puts in
		// R.id.realtabcontent.
		TabHost.TabContentFactory empty = new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(MainActivity.this);
			}
		};
		for (String tag : TAGS) {
			tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag).setContent(empty));
		}
		tabHost.setOnTabChangedListener(this);

		OnClickListener[] func = new OnClickListener[TAGS.length];
		for (int i = 0; i < TAGS.length; i++) {
			// A final copy of i, so each listener keeps its own index.
			final int index = i;
			func[i] = new OnClickListener() {
				@Override
				public void onClick(View v) {
					tabHost.setCurrentTabByTag(TAGS[index]);
					menu.RefreshData(index);
				}
			};
		}
		menu = (BottomMenuLayout) findViewById(R.id.menu);
		menu.SetParams(Common.width, TAGS, ICONS, ICONS_BACK, Common.SmallSize, Color.WHITE, Color.GRAY,
				func, false);

		// addTab already made the first tab current before the listener was set, so the first
		// tab's fragment is attached by hand here.
		onTabChanged(tabHost.getCurrentTabTag());
		RefreshHostIndex();
	}

	/** Attaches the tab's fragment in the content area and detaches the others. */
	@Override
	public void onTabChanged(String tabId) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TAGS.length; i++) {
			Fragment f = fm.findFragmentByTag(TAGS[i]);
			if (!TAGS[i].equals(tabId)) {
				if (f != null && !f.isDetached()) {
					ft.detach(f);
				}
			} else if (f == null) {
				ft.add(R.id.realtabcontent, NewTabFragment(i), TAGS[i]);
			} else {
				ft.attach(f);
			}
		}
		ft.commit();
		// Runs the transaction now, so the fragment's views exist when this returns.
		fm.executePendingTransactions();
	}

	private static Fragment NewTabFragment(int index) {
		if (index == 0) {
			return new SingleConfigActivity.Tab1Fragment();
		} else if (index == 1) {
			return new MultLineActivity.Tab3Fragment();
		}
		// Any index past 1 gives the about fragment.
		return new HelpActivity.Tab4Fragment();
	}

	/** Highlights the current tab's menu item again. */
	public void RefreshHostIndex() {
		menu.RefreshData(tabHost.getCurrentTab());
	}

	public void KillProcess() {
		Common.Reinit();
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
