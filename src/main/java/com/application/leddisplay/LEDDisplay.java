/*
 * Full-screen activity that shows an LED-style display. It reads a TansParams from its starting
 * Intent and adds a MyLED, sized to the screen's pixel width and height, to a CustomLayout. On
 * destroy it stops the MyLED's work and asks Common.main, when it is set, to refresh its host
 * index.
 */
package com.application.leddisplay;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class LEDDisplay extends Activity 
{
	private MyLED myled = null;
	private int width;
	private int height;
	private CustomLayout cLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//取消本页面的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Content is set only after the window feature and flags, since a window feature can't be
		// requested once content exists.
		setContentView(R.layout.led_layout);
		cLayout = (CustomLayout)findViewById(R.id.ledayout);
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		//获取传入的内容集合和控制屏的分辨率
		TansParams param = (TansParams)getIntent().getSerializableExtra("com.application.leddisplay");
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width,height);
		//设置视图、并设置视图的大小
		myled = new MyLED(this,param.sets,param.scnwidth,false,width,height);
		cLayout.addView(myled, layoutParams);
		myled.layout(0, 0, width, height);
	}
	@Override
	protected void onDestroy() 
	{
		if(myled != null)
		{
			myled.QuitJob();
		}
		if(Common.main != null)
		{
			Common.main.RefreshHostIndex();
		}
		super.onDestroy();
	}
}
