/*
 * Builds a settings panel by inflating a layout into itself, looking up its radio groups, seek
 * bar, edit box, check boxes, colour combos and buttons, and exposing them as public fields. Text
 * and control sizes come from Common.SmallSize, and the title bar uses Common.MidSize. When the
 * layout contains a tab host, init adds two tabs and uses two custom buttons as the visible tab
 * headers. SetTabHighlight swaps the background and bold state between those buttons, and their
 * click handlers switch the tab host to the matching index. Both constructors run init, so every
 * field is filled before the constructor returns.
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
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

public class SingleConfigLayout extends LinearLayout 
{
	public RadioGroup gpbu;
	public RadioButton buju1;
	public RadioButton buju2;
	public RadioButton buju3;
	
	public RadioGroup gpfang;
	public RadioButton fang1;
	public RadioButton fang2;
	
	public RadioGroup gpsu;
	public RadioButton su1;
	public RadioButton su2;
	public RadioButton su3;
	
	public RadioGroup gpqg;
	public RadioButton q1;
	public RadioButton q2;
	public RadioButton q3;
	
	public SeekBar seek;
	
	public MyEditView editbox;
	public MyButton btn;
	public MyButton chang;
	public CheckBox symbol;
	public LinearLayout maincontext;
	public MyColorCombo combo;
	public MyColorCombo combobg;
	public CheckBox bg;
	
	/**
	 * Stays null if the inflated layout has no view with id tabhost, and then the tab setup below
	 * is skipped.
	 */
	public TabHost tabHost = null;
	
	/**
	 * Both stay null when there is no tab host, which is why SetTabHighlight checks them first.
	 */
	public MyButton tab1;
	public MyButton tab2;
	
	private RelativeLayout titleBg;
	public  TextView title;
	public  MyButton img;
	public  MyButton edit;
	
	
    public SingleConfigLayout(Context context) 
    {
    	
        super(context);
        init(context);
    }
   
    public SingleConfigLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    /**
     * An id of 0 highlights tab1 and any other value highlights tab2. The bg_tab1 background and
     * bold text mark the selected button. Both labels are rewritten on every call, so each button
     * keeps the same text whatever state it was in before. The call returns quietly while the
     * buttons are missing.
     */
    public void SetTabHighlight( int id )
	{
    	if( tab1 == null || tab2 == null )
    		return;
    	if( id == 0 )
    	{
    		tab1.SetMyText("滚动显示", Color.BLACK, Common.SmallSize);
    		tab2.SetMyText("静态显示", Color.BLACK, Common.SmallSize);
    		tab1.setBackgroundResource(R.drawable.bg_tab1);
    		tab2.setBackgroundResource(R.drawable.bg_tab2);
    		
    		tab1.SetBold(true);
			tab2.SetBold(false);
			this.invalidate();
    	}
    	else
    	{
    		tab1.SetMyText("滚动显示", Color.BLACK, Common.SmallSize);
    		tab2.SetMyText("静态显示", Color.BLACK, Common.SmallSize);
    		tab1.setBackgroundResource(R.drawable.bg_tab2);
    		tab2.setBackgroundResource(R.drawable.bg_tab1);
    		tab1.SetBold(false);
			tab2.SetBold(true);
			this.invalidate();
    	}
	}
    
    public void init(final Context context)
    {
    	// Passing this as the root attaches the inflated views to this panel, so the findViewById
    	// calls below can find them.
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.singleline_config_layout, this);
		
		// Sizes are applied as raw pixels (COMPLEX_UNIT_PX). For example, a value of 20 gives tab
		// buttons 40 px high and colour combos 120 px wide by 40 px high.
		int fsize = Common.SmallSize;
		
		tabHost=(TabHost)this.findViewById(R.id.tabhost);
		if( tabHost != null )
		{
			// A TabHost found with findViewById must have setup() called before any tab is added.
			tabHost.setup();
	
			TabHost.TabSpec tabSpec1=tabHost.newTabSpec("tab1");
			tabSpec1.setContent(R.id.tab1);
			tabSpec1.setIndicator("静态显示");
		
			TabHost.TabSpec tabSpec2=tabHost.newTabSpec("tab2");
			tabSpec2.setIndicator("滚动显示");
			tabSpec2.setContent(R.id.tab2);
			
			// tabSpec2 is added first, so it becomes index 0 with content R.id.tab2. The bt_tab1
			// button, labelled 滚动显示, selects index 0. Reversing the addTab order would pair each
			// header button with the other tab's content.
			tabHost.addTab(tabSpec2);
			tabHost.addTab(tabSpec1);
			tab1 = ( MyButton )this.findViewById(R.id.bt_tab1);
			tab2 = ( MyButton )this.findViewById(R.id.bt_tab2);	
			
			// The params objects are edited in place before the first layout pass, so the new
			// sizes take effect when the views are first measured.
			ViewGroup.LayoutParams p1 = tab1.getLayoutParams();
			p1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			p1.height = fsize*2;
			
			ViewGroup.LayoutParams p2 = tab2.getLayoutParams();
			p2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			p2.height = fsize*2;
			
			// Highlighting tab1 matches the tab host's default current tab, which is 0.
			SetTabHighlight( 0 );
			tab1.setOnClickListener( new OnClickListener(){
				@Override
				public void onClick(View v) 
				{
					SetTabHighlight( 0 );
					// The header buttons are separate from the TabHost's own indicators, so the
					// highlight and the current tab are kept in step by hand here.
					tabHost.setCurrentTab( 0 );
				}});
			
			tab2.setOnClickListener( new OnClickListener(){
				@Override
				public void onClick(View v) 
				{
					SetTabHighlight( 1 );
					tabHost.setCurrentTab( 1 );
				}});
		}
		
		setBackgroundColor(Color.WHITE);
		setBackgroundResource(android.R.drawable.editbox_dropdown_light_frame);
		
		maincontext = ( LinearLayout )findViewById(R.id.context);
    
    
		gpbu = (RadioGroup) findViewById(R.id.radiogp_bu);
		gpsu = (RadioGroup) findViewById(R.id.radiogp_su);
		gpfang = (RadioGroup) findViewById(R.id.radiogp_fang);
		gpqg = (RadioGroup) findViewById(R.id.RadioGroup_q);
	
		LinearLayout layout = (LinearLayout)findViewById(R.id.layout_fcs);
		layout.requestFocus();
		
		TextView t1 = (TextView)findViewById(R.id.textView1);
		TextView t2 = (TextView)findViewById(R.id.textView_buju);
		TextView t3 = (TextView)findViewById(R.id.textView_fangx);
		TextView t4 = (TextView)findViewById(R.id.textView_sudu);
		TextView t5 = (TextView)findViewById(R.id.textView_yan);
		TextView t6 = (TextView)findViewById(R.id.textView_byan);
		TextView t7 = (TextView)findViewById(R.id.TextView_q);
	
		t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
		t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
		t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
		t4.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
		t5.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
		t6.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
		t7.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
		

		seek = (SeekBar)findViewById(R.id.seekBar1);
	
		q1 = ( RadioButton )findViewById(R.id.RadioButton_q1);
		q2 = ( RadioButton )findViewById(R.id.RadioButton_q2);
		q3 = ( RadioButton )findViewById(R.id.RadioButton_q3);
		q1.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
		q2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
		q3.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
	
		buju1 = ( RadioButton )findViewById(R.id.radioButton_bu1);
		buju2 = ( RadioButton )findViewById(R.id.radioButton_bu2);
		buju3 = ( RadioButton )findViewById(R.id.radioButton_bu3);
		buju1.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
		buju2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
		buju3.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
	
		fang1 = ( RadioButton )findViewById(R.id.radioButton_fang1);
		fang2 = ( RadioButton )findViewById(R.id.radioButton_fang2);
		fang1.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
		fang2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
	
		su1 = ( RadioButton )findViewById(R.id.radioButton_su1);
		su2 = ( RadioButton )findViewById(R.id.radioButton_su2);
		su3 = ( RadioButton )findViewById(R.id.radioButton_su3);
		su1.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
		su2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
		su3.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
	
		editbox = ( MyEditView )findViewById(R.id.editText1);
		editbox.SetMySize(fsize);
	
		symbol = ( CheckBox )findViewById( R.id.checkBox1 );
		symbol.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
		
		bg = ( CheckBox )findViewById( R.id.checkBox_wu );
		bg.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
	
		combo = ( MyColorCombo )findViewById( R.id.myCombo2 );
		// Both combos are filled from the same LEDConfigLayout name and colour arrays and get the
		// same box of six by two font sizes.
		combo.SetItemsContext( LEDConfigLayout.colorname, LEDConfigLayout.fcolor, LEDConfigLayout.bcolor, 0, fsize);
		combo.setBackgroundResource(android.R.drawable.editbox_dropdown_light_frame);
		
		ViewGroup.LayoutParams cp = combo.getLayoutParams();
		cp.width = fsize*6;
		cp.height = (int)(fsize*2f);
		
		combobg = ( MyColorCombo )findViewById( R.id.myCombo2b );
		combobg.SetItemsContext( LEDConfigLayout.colorname, LEDConfigLayout.fcolor, LEDConfigLayout.bcolor, 0, fsize);
		combobg.setBackgroundResource(android.R.drawable.editbox_dropdown_light_frame);
		
		cp = combobg.getLayoutParams();
		cp.width = fsize*6;
		cp.height = (int)(fsize*2f);
	
	
		btn = ( MyButton )findViewById( R.id.imageButton1 );
		cp = btn.getLayoutParams();
		// The image buttons are square, with each side twice the base size.
		cp.height = cp.width = (int)(fsize*2f);
		btn.SetPressDownImageId(R.drawable.symbol1);
		btn.SetImageId(R.drawable.symbol, 1.0f);
		
		chang = ( MyButton )findViewById( R.id.myButton_chang );
		cp = chang.getLayoutParams();
		cp.height = cp.width = (int)(fsize*2f);
		chang.SetPressDownImageId(R.drawable.chang);
		chang.SetImageId(R.drawable.chang1, 1.0f);
		
		
		//标题bar
		title = ( TextView )findViewById( R.id.textView_lsthead_title );
		img = ( MyButton )findViewById( R.id.button_lsthead_image );
		edit = ( MyButton )findViewById( R.id.button_lsthead_edit );
		// The edit button is hidden in this panel but is still sized below.
		edit.setVisibility(View.GONE);
		
		// From here on the title bar uses the mid size. The image button is 1.5 times that size
		// and the hidden edit button 1.2 times; for example, 30 gives 45 px and 36 px squares.
		fsize = Common.MidSize;
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);		
		ViewGroup.LayoutParams lp = img.getLayoutParams();
		lp.height = (int)(fsize*1.5f);
		lp.width = lp.height;
		img.SetImageId(R.drawable.edit, 1.0f);
		
		lp = edit.getLayoutParams();
		lp.height = (int)(fsize*1.2f);
		lp.width = lp.height;
	
    }
    
   

    
    
}
