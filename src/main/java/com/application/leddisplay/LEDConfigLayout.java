/*
 * Builds the LED configuration panel. The constructors inflate a layout into this LinearLayout,
 * and init looks up its tab buttons, radio groups, text box, check box, colour combo and icon
 * buttons, sizing each from Common.SmallSize or Common.MidSize. The views it finds are kept in
 * public fields so other code can read or set the chosen options. Two tab buttons drive a TabHost
 * through SetTabHighlight. Clicking the title bar calls SetExtend, which flips isExtend and shows
 * or hides the maincontext section. init must finish before SetExtend runs, since that method uses
 * edit and maincontext.
 */
package com.application.leddisplay;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

public class LEDConfigLayout extends LinearLayout 
{
	public MyButton btn;
	/**
	 * The tab buttons are looked up only when the layout contains a TabHost, so they stay null
	 * without one.
	 */
	public MyButton tab1;
	public MyButton tab2;
	public MyButton img;
	public MyButton edit;
	public MyButton chang;
	public MyColorCombo combo;
	public MyEditView editbox;
	public TextView title;
	public CheckBox symbol;
	public RadioGroup gpfont;
	public RadioGroup gpbu;
	public RadioGroup gpsu;
	public RadioGroup gpfang;
	public RadioButton font1;
	public RadioButton font2;
	public RadioButton font3;
	public RadioButton buju1;
	public RadioButton buju2;
	public RadioButton buju3;
	public RadioButton fang1;
	public RadioButton fang2;
	public RadioButton su1;
	public RadioButton su2;
	public RadioButton su3;
	/**
	 * This stays null unless the inflated layout has R.id.tabhost, and init builds tabs only when
	 * it is found.
	 */
	public TabHost tabHost = null;
	public LinearLayout maincontext;
	/**
	 * Starts true to match the expanded state that init sets at its end; SetExtend compares
	 * against it to skip repeated view changes.
	 */
	private boolean isExtend = true;
	private RelativeLayout titleBg;
	
	//Constant
	public static final String[] colorname = new String[]{"绿色","红色","蓝色","黄色","白色","青色","品红"};
	/**
	 * Entry i of colorname, fcolor and bcolor describes one colour-combo item: bcolor is its
	 * background and fcolor the text drawn on it. All three arrays must stay the same length and
	 * order.
	 */
	public static final int[] fcolor = new int[]{Color.BLACK,
		Color.WHITE,Color.WHITE,Color.BLACK,Color.BLACK,
		Color.BLACK,Color.WHITE};
	public static final int[] bcolor = new int[]{Color.GREEN,
		Color.RED,Color.BLUE,Color.YELLOW,Color.WHITE,
		Color.CYAN,Color.MAGENTA};
	
	/**
	 * Both constructors run init, so instances built in code and instances inflated from XML get
	 * the same children and sizing.
	 */
	public LEDConfigLayout(Context context) 
	{
		super(context);
		init(context);
	}
	public LEDConfigLayout(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		init(context);
	}
	/**
	 * 设置Tab高亮显示
	 * @param index 0：静态；1：滚动显示
	 */
	public void SetTabHighlight(int index)
	{
		// Without a TabHost the tab buttons were never looked up, so this call does nothing.
		if((tab1 == null) || (tab2 == null))
		{
			return;
		}
		// Only 0 selects the static tab, and any other value highlights the scrolling tab. Both
		// branches set the same labels, so only the background drawables and the bold flags swap.
		if(index == 0)//静态显示
		{
			tab1.SetMyText("静态显示", Color.BLACK, Common.SmallSize);
			tab2.SetMyText("滚动显示", Color.BLACK, Common.SmallSize);
			tab1.setBackgroundResource(R.drawable.bg_tab1);
			tab2.setBackgroundResource(R.drawable.bg_tab2);
			tab1.SetBold(true);
			tab2.SetBold(false);
			invalidate();
		}
		else//滚动显示
		{
			tab1.SetMyText("静态显示", Color.BLACK, Common.SmallSize);
			tab2.SetMyText("滚动显示", Color.BLACK, Common.SmallSize);
			tab1.setBackgroundResource(R.drawable.bg_tab2);
			tab2.setBackgroundResource(R.drawable.bg_tab1);
			tab1.SetBold(false);
			tab2.SetBold(true);
			invalidate();
		}
	}
	
	/** 扩展或折叠控件列表 */
	public void SetExtend(boolean extend)
	{
		// The views change only when the state differs, but invalidate still runs on every call.
		if(extend != isExtend)
		{
			isExtend = extend;
			if(extend)
			{
				edit.SetImageId(R.drawable.up,1.0f);
				maincontext.setVisibility(View.VISIBLE);
			}
			else
			{
				edit.SetImageId(R.drawable.down,1.0f);
				maincontext.setVisibility(View.GONE);
			}
		}
		invalidate();
	}
	
	//初始化控件列表
	public void init(Context context)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's children directly, so every later
		// findViewById searches them.
		inflater.inflate(R.layout.line_config_layout, this);
		
		//字体大小
		int size = Common.SmallSize;
		tabHost = (TabHost)findViewById(R.id.tabhost);
		if(tabHost != null)
		{
			// A TabHost found by id, rather than one hosted by a TabActivity, needs setup before
			// addTab can be used.
			tabHost.setup();
			TabHost.TabSpec spec1 = tabHost.newTabSpec("tab1");
			spec1.setContent(R.id.tab1);
			spec1.setIndicator("静态显示");
			
			TabHost.TabSpec spec2 = tabHost.newTabSpec("tab2");
			spec2.setIndicator("滚动显示");
			spec2.setContent(R.id.tab2);
			
			tabHost.addTab(spec1);
			tabHost.addTab(spec2);
			tab1 = (MyButton)findViewById(R.id.bt_tab1);
			tab2 = (MyButton)findViewById(R.id.bt_tab2);
			// Tab height is twice the small text size, so SmallSize 20 gives 40-pixel-tall tabs
			// whose width follows the label. The params are edited in place during construction,
			// before any layout pass reads them.
			ViewGroup.LayoutParams p = tab1.getLayoutParams();
			p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			p.height = size*2;
			p = tab2.getLayoutParams();
			p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			p.height = size*2;
			
			// Starts on tab 0 so the highlight matches the page the TabHost shows after its first
			// tab is added.
			SetTabHighlight(0);
			
			// Each click sets the highlight and then switches the TabHost page, keeping the two in
			// step.
			tab1.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					//切换到对应的选项卡
					SetTabHighlight(0);
					tabHost.setCurrentTab(0);
				}
			});
			
			tab2.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					//切换到对应的选项卡
					SetTabHighlight(1);
					tabHost.setCurrentTab(1);
				}
			});
		}
		
		setBackgroundColor(Color.WHITE);
		setBackgroundResource(android.R.drawable.editbox_dropdown_light_frame);
		
		// maincontext is the section that SetExtend shows or hides.
		maincontext = (LinearLayout)findViewById(R.id.context);
		
		gpfont = (RadioGroup)findViewById(R.id.radiogp_font);
		gpbu = (RadioGroup)findViewById(R.id.radiogp_bu);
		gpsu = (RadioGroup)findViewById(R.id.radiogp_su);
		gpfang = (RadioGroup)findViewById(R.id.radiogp_fang);
		
		TextView t1 = (TextView)findViewById(R.id.textView1);
		TextView t2 = (TextView)findViewById(R.id.textView_buju);
		TextView t3 = (TextView)findViewById(R.id.textView_fangx);
		TextView t4 = (TextView)findViewById(R.id.textView_sudu);
		TextView t5 = (TextView)findViewById(R.id.textView_yan);
		// COMPLEX_UNIT_PX makes size a raw pixel count, matching the pixel values given to the
		// layout params below, so text and controls scale together.
		t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		t4.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		t5.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		
		font1 = (RadioButton)findViewById(R.id.radioButton1);
		font2 = (RadioButton)findViewById(R.id.radioButton2);
		font3 = (RadioButton)findViewById(R.id.radioButton3);
		font1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		font2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		font3.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		
		buju1 = (RadioButton)findViewById(R.id.radioButton_bu1);
		buju2 = (RadioButton)findViewById(R.id.radioButton_bu2);
		buju3 = (RadioButton)findViewById(R.id.radioButton_bu3);
		buju1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		buju2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		buju3.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		
		
		fang1 = (RadioButton)findViewById(R.id.radioButton_fang1);
		fang2 = (RadioButton)findViewById(R.id.radioButton_fang2);
		fang1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		fang2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		
		su1 = (RadioButton)findViewById(R.id.radioButton_su1);
		su2 = (RadioButton)findViewById(R.id.radioButton_su2);
		su3 = (RadioButton)findViewById(R.id.radioButton_su3);
		su1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		su2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		su3.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		
		editbox = (MyEditView)findViewById(R.id.editText1);
		editbox.SetMySize(size);
		
		symbol = (CheckBox)findViewById(R.id.checkBox1);
		symbol.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		
		combo = (MyColorCombo)findViewById(R.id.myCombo2);
		// colorname, fcolor and bcolor are passed as parallel arrays, so entry i of each describes
		// the same combo item.
		combo.SetItemsContext(colorname, fcolor, bcolor, 0, size);
		combo.setBackgroundResource(android.R.drawable.editbox_dropdown_light_frame);
		
		ViewGroup.LayoutParams p = combo.getLayoutParams();
		// The combo is six text sizes wide and two tall; with SmallSize 20 it is 120 by 40 pixels.
		p.width = 6 * size;
		p.height = (int)(2.0f*size);
		
		btn = (MyButton)findViewById(R.id.imageButton1);
		p = btn.getLayoutParams();
		// btn and chang are squares with a side of twice the text size, so they line up with the 2
		// × size combo height.
		p.width = (int)(2.0f * size);
		p.height = p.width;
		btn.SetPressDownImageId(R.drawable.symbol1);
		btn.SetImageId(R.drawable.symbol,1.0f);
		
		chang = (MyButton)findViewById(R.id.myButton_chang);
		p = chang.getLayoutParams();
		p.width = (int)(2.0f * size);
		p.height = p.width;
		chang.SetPressDownImageId(R.drawable.chang);
		chang.SetImageId(R.drawable.chang1,1.0f);
		
		title = (TextView)findViewById(R.id.textView_lsthead_title);
		img = (MyButton)findViewById(R.id.button_lsthead_image);
		edit = (MyButton)findViewById(R.id.button_lsthead_edit);
		
		// The header uses Common.MidSize. The image button side is MidSize × 1.5 and the edit
		// button side is MidSize × 1.2, truncated to int, so MidSize 30 gives 45 and 36 pixels.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.MidSize);
		p = img.getLayoutParams();
		p.height = (int)(Common.MidSize*1.5f);
		p.width = p.height;
		img.SetImageId(R.drawable.edit, 1.0f);
		
		p = edit.getLayoutParams();
		p.height = (int)(Common.MidSize*1.2f);
		p.width = p.height;
		
		titleBg = (RelativeLayout)findViewById(R.id.title_bg);
		// A click anywhere on the title background toggles the section by passing the opposite of
		// isExtend to SetExtend.
		titleBg.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(isExtend)
				{
					SetExtend(false);
				}
				else
				{
					SetExtend(true);
				}
			}
		});
		
		// These are set directly instead of through SetExtend(true), because isExtend already
		// starts true and SetExtend would skip the change.
		edit.SetImageId(R.drawable.up, 1.0f);
		maincontext.setVisibility(View.VISIBLE);
	}
}
