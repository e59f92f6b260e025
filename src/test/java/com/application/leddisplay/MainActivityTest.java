package com.application.leddisplay;

import static org.junit.Assert.*;

import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startsOnThreeTabs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("DBG "+main.tabHost.getCurrentTabTag()+" "+main.tabHost.getTabWidget().getChildCount()+" "+main.getSupportFragmentManager().findFragmentByTag("单行显示")+" "+main.tabHost.getTabWidget());
		main.tabHost.setCurrentTab(2); System.out.println("DBG "+main.tabHost.getCurrentTabTag());
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		main.tabHost.setCurrentTab(0);
		SingleConfigLayout c = (SingleConfigLayout) main.findViewById(R.id.config_list);
		System.out.println("DBG2 " + c.tabHost.getCurrentTab() + " t1=" + c.findViewById(R.id.tab1).getVisibility() + " t2=" + c.findViewById(R.id.tab2).getVisibility()+" tw="+c.tabHost.getTabWidget().getChildCount()+" tc="+c.tabHost.getTabContentView().getChildCount());
	}
}
