/*
 * Builds a black preview panel with a caption, an LED preview view and a play button, each placed
 * at pixel coordinates worked out from the given height and width. The LED preview is created once
 * in SetParams, and until then the other methods do nothing. Clicking play calls the registered
 * PreviewExDoing callback.
 */
package com.application.leddisplay;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PreviewLedPopView extends LinearLayout {
	private Context context = null;
	private View mMenuView;
	private CustomLayout cLayout;
	private int maxl, maxc;
	private PreviewExDoing excall = null;
	private MyButton play = null;
	private MyPreviewLED myled = null;

	public PreviewLedPopView(Context t) {
		super(t);
		context = t;
	}

	public PreviewLedPopView(Context t, AttributeSet attrs) {
		super(t, attrs);
		context = t;
	}

	public void SetExCallBack(PreviewExDoing call) {
		this.excall = call;
	}

	public void RefreshLed(TansParams param) {
		if (myled != null)
			myled.CalcSettings(param.sets, param.scnwidth);
	}

	public void SetExUpdateFunc(UpdateParams f) {
		if (myled != null)
			myled.SetExUpdateFunc(f);
	}

	public void PauseLEDShow(boolean f) {
		if (myled != null) {
			myled.PauseLEDShow(f);
		}
	}

	public void SetParams(int maxl, int maxc, TansParams param, UpdateParams f) {
		this.maxl = maxl;
		this.maxc = maxc;
		// maxl and maxc are stored on every call, but the child views are built only on the first
		// call.
		if (context == null || myled != null)
			return;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.preview_led_layout, this);
		this.setBackgroundColor(Color.BLACK);
		cLayout = (CustomLayout) mMenuView.findViewById(R.id.cslayout);
		int sw = Common.width;
		// Caption size follows the height: maxl 80 gives 10 px text in a 30 by 20 box.
		int recty = maxl / 8;
		int rectx = 3 * recty;
		int recth = 2 * recty;
		TextView t = new TextView(context);
		t.setText("预览");
		t.setTextColor(Color.WHITE);
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, recty);
		ViewGroup.LayoutParams ip;

		ip = new ViewGroup.LayoutParams(recty * 2, recty);
		cLayout.addView(t, ip);
		t.layout(0, 0, rectx, recth);

		int ledx, ledy, ledh, ledw;
		ledw = maxc;
		ledh = maxl - 10;
		ledy = 5;
		// The LED is centred across the screen width with a 5 px margin above and below.
		ledx = (sw - ledw) / 2;
		ViewGroup.LayoutParams ipled = new ViewGroup.LayoutParams(maxc, maxl);
		myled = new MyPreviewLED(context, param.sets, param.scnwidth, true,
				ledw, ledh);
		cLayout.addView(myled, ipled);

		myled.layout(ledx, ledy, ledx + ledw, ledy + ledh);
		SetExUpdateFunc(f);
		play = new MyButton(context);
		int playx, playy, playw, playh, tmp1, tmp2;
		tmp1 = sw - (ledx + ledw) - 10;
		tmp2 = maxl - 10;
		// The play button is square, with a side equal to the smaller of the space right of the
		// LED less 10 and maxl less 10. With width 1080, maxc 800 and maxl 100 that is min(130,
		// 90) = 90, placed at x 965, y 5.
		playw = tmp1 > tmp2 ? tmp2 : tmp1;
		playh = playw;
		playx = (sw - (ledx + ledw) - playw) / 2 + ledx + ledw;
		playy = (maxl - playh) / 2;
		ViewGroup.LayoutParams ip1 = new ViewGroup.LayoutParams(playw, playh);
		cLayout.addView(play, ip1);
		play.layout(playx, playy, playx + playw, playy + playh);
		play.SetMyText("播放", Color.WHITE, 0.3f);
		play.setBackgroundResource(R.drawable.bg_alibuybutton4);
		// 播放
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (excall != null)
					excall.ExDoSomething();
			}
		});
	}

	public void Quit() {
		if (myled != null)
			myled.QuitJob();
	}
}
