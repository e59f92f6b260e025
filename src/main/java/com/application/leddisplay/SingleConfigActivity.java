/*
 * Hosts one fragment that edits the settings of a single-line LED text display, previews them live
 * and can open a full-screen display. On each resume, ReInit fills the widgets from the shared
 * Common.sg_sets and Common.sg_scnwidth through DefSettings, then reads them back through
 * GetSettings. GetSettings rebuilds those globals and the param snapshot, and the preview and the
 * launched LEDDisplay both consume param. Most widget callbacks repeat GetSettings followed by
 * preview.RefreshLed. The isInitBlock flag mutes those callbacks from view creation until ReInit
 * finishes, so widget filling does not write half-loaded settings back.
 */
package com.application.leddisplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

public class SingleConfigActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FragmentManager fm = getSupportFragmentManager();
        // The fragment manager keeps the fragment across activity recreation, so a new one is
        // added only when none already sits in the content container; otherwise the fragments
        // would stack.
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        if (fragment == null) {
        	fragment = new Tab1Fragment();
            fm.beginTransaction().add(android.R.id.content, fragment).commit();
        }
	}

	public static class Tab1Fragment extends Fragment
		implements PreviewExDoing, 
		CompoundButton.OnCheckedChangeListener, MyColorComboSelected, View.OnClickListener, 
		RadioGroup.OnCheckedChangeListener, BtnSelected, TextWatcher, TabHost.OnTabChangeListener,UpdateParams, SeekBar.OnSeekBarChangeListener, ItemsSelected
	{
        private SingleConfigLayout config = null;
        private tab1BroadcastReceiver receiver;
        private IntentFilter intentFilter;
        /**
         * When true, the next check-change callback clears it and skips one settings read; ReInit
         * resets it to false.
         */
        private boolean SysSetRadioCheck = false;
        /**
         * Bounds the group index accepted in BtnSelected; with the value 1 set in onCreateView,
         * only group 0 passes.
         */
        private int maxline;
        private int maxcol;
        /**
         * Snapshot of the line settings and screen width, handed to the preview, to UpdateSettings
         * callers and to LEDDisplay.
         */
        private TansParams param = new TansParams();
        private boolean isInitBlock = false;
        private PreviewLedPopView preview=null;
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
        }
 
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        	Common.PrintInfoLog("Single Create");
        	// Blocks every listener while the widgets are wired here and later filled by
        	// DefSettings; ReInit clears it.
        	isInitBlock = true;
                View v = inflater.inflate(R.layout.single_line_layout,container,false);

                config = (SingleConfigLayout)v.findViewById(R.id.config_list);
                config.title.setText("显示配置");

        		maxline = 1;
        		maxcol = MyLED.GetMaxCol(getActivity(), 16);
        		// Caps the width slider: progress p maps to (p + 2) * 16 pixels, so max progress
        		// maxcol - 2 gives at most 20 * 16 = 320.
        		if (maxcol > 20){
        			maxcol = 20;
        		}
        		config.seek.setMax(maxcol - 2);
        		// Seeds param from the globals so UpdateSettings has values before the first
        		// GetSettings call.
        		param.sets = Common.sg_sets;
        		param.scnwidth = Common.sg_scnwidth;

        		TextView title = (TextView)v.findViewById(R.id.TextView_attr_ac_title);
        		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.MidSize);
        		title.setText("单行显示");

        		// Help button is square, one and a half times the mid text size.
        		int h = (int)(Common.MidSize * 1.5F);
        		MyButton help = (MyButton)v.findViewById(R.id.myButton_help);
        		help.SetImageId(R.drawable.help,0.90F);
        		help.SetPressDownImageId(R.drawable.help1);
        		ViewGroup.LayoutParams p = help.getLayoutParams();
        		p.height = h;
        		p.width = p.height;
        		
        		help.setOnClickListener( new View.OnClickListener() {  
        			@Override  
        			public void onClick(View v) {
        				final MyDialog lDialog = new MyDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        				View.OnClickListener clickdialog = new View.OnClickListener() {
        					@Override
        					public void onClick(View v) {
        						if (lDialog != null) {
        							lDialog.dismiss();
        						}
        					}
        				};
        				
        				int w = Common.width * 3 / 4;
        				String s1 = "帮助";

        				String s = 
        					"1.'屏分辨率'可调整每行显示区域大小\n"
        					+ "2.低屏分辨率显示像素点大效果好\n"
        					+ "3.高屏分辨率显示像素点小内容多\n"
        					+ "4.'字清晰度'可调整文字图标显示精度\n"
        					+ "5.选择中高字清晰度增强'符号'显示效果\n"
        					+ "6.字清晰度越低像素点越大\n"
        					+ "7.滚动速度随显现精度增加变慢\n"
        					+ "8.勾选'无背景色'可去除背景\n"
        							;
        				// The dialog is three quarters of the screen width wide, and its final
        				// argument is a twentieth of that width.
        				Common.PopupDialog(lDialog, s1, s, w, clickdialog, null, false, 0, w / 20);
        			}  
        		}   );  

            	config.combobg.SetComboFunc(this);
                config.bg.setOnCheckedChangeListener(this);
                config.tabHost.setOnTabChangedListener(this);
            	config.gpbu.setOnCheckedChangeListener(this);
            	config.gpsu.setOnCheckedChangeListener(this);
            	config.gpqg.setOnCheckedChangeListener(this);
            	config.gpfang.setOnCheckedChangeListener(this);
            	config.symbol.setOnCheckedChangeListener(this);
            	config.combo.SetComboFunc(this);
            	config.btn.setOnClickListener(this);
            	config.editbox.addTextChangedListener(this);
            	config.seek.setOnSeekBarChangeListener(this);
            	config.chang.setOnClickListener(this);
            	
            	// The preview receives this fragment as its extra-action callback, through the
            	// PreviewExDoing interface.
            	preview = (PreviewLedPopView)v.findViewById(R.id.previewLedPopView1);
            	preview.SetExCallBack(this);
                return v;
        }

        @Override
        public void UpdateSettings(TansParams p){
       		// Copies references, not values, into p, so p shares the arrays held by param; a null
       		// p is ignored.
       		if ( p != null){
       			p.sets = param.sets;
       			p.scnwidth = param.scnwidth;
       		}
        }
        
        /**
         * Writes Common.sg_sets[0] into the widgets, or fixed defaults when no settings exist yet;
         * it runs only with isInitBlock still true.
         */
        private void DefSettings(){
        	if (Common.sg_sets != null){
        		int i = 0;
        		int index = 0;
        		//背景色
        		if (Common.sg_sets[0].backcolor != Color.BLACK){
	        		for(i = 0; i < LEDConfigLayout.bcolor.length; i++){
	        			if(Common.sg_sets[0].backcolor == LEDConfigLayout.bcolor[i]){
	        				index = i;
	        				break;
	        			}
	        		}
	        		config.combobg.SetCurIndex(index);
        		}else{
        			config.bg.setChecked(true);
        		}
        		
        		//内容
        		config.editbox.SetMyText(Common.sg_sets[0].text);
	        		//宽度
				config.seek.setProgress( Common.sg_scnwidth/16 - 2 );
        		//颜色
        		index = 0;
        		// Same palette lookup for the text color; an unmatched color selects index 0.
        		for(i = 0; i < LEDConfigLayout.bcolor.length; i++){
        			if(Common.sg_sets[0].frontcolor == LEDConfigLayout.bcolor[i]){
        				index = i;
        				break;
        			}
        		}
        		config.combo.SetCurIndex(index);

        		//显示规格
        		if(Common.sg_sets[0].fontsize.GetVal() == 16)
  					config.q1.setChecked(true);	
        		else if(Common.sg_sets[0].fontsize.GetVal()== 32)
        			config.q2.setChecked(true);
        		else 
        			config.q3.setChecked(true);
        		
        		// Tab 1 holds the static-mode options and tab 0 the scroll options; GetSettings
        		// relies on the same tab numbering.
        		if(Common.sg_sets[0].mode == LcdDisplay.SHOW_MODE_STATIC){
        			config.SetTabHighlight(1);
        			config.tabHost.setCurrentTab(1);
        			if(Common.sg_sets[0].style == LcdDisplay.Align_Left)
        				config.buju1.setChecked(true);
        			else if(Common.sg_sets[0].style == LcdDisplay.Align_Center)
        				config.buju2.setChecked(true);
        			else if(Common.sg_sets[0].style == LcdDisplay.Align_Right)
        				config.buju3.setChecked(true);
	        		if(Common.sg_sets[0].isSymbolAnt)
	        			config.symbol.setChecked(true);
	        		else
	        			config.symbol.setChecked(false);
	        	}else if(Common.sg_sets[0].mode == LcdDisplay.SHOW_MODE_SCROLL){
	        		config.SetTabHighlight(0);
	        		config.tabHost.setCurrentTab(0);
	        		if(Common.sg_sets[0].style == LcdDisplay.Scroll_Hor_Left)
	        			config.fang1.setChecked(true);
	        		else if(Common.sg_sets[0].style == LcdDisplay.Scroll_Hor_Right)
	        			config.fang2.setChecked(true);
	        		
        			if(Common.sg_sets[0].scrollspeed == LcdDisplay.SCROLL_FAST)
        				config.su3.setChecked(true);
        			else if(Common.sg_sets[0].scrollspeed == LcdDisplay.SCROLL_NORMAL)
        				config.su2.setChecked(true);
        			else if(Common.sg_sets[0].scrollspeed == LcdDisplay.SCROLL_SLOW)
        				config.su1.setChecked(true);
	        		}
        	}else{
        			//初始化为默认值
        			config.editbox.SetMyText("我{13}你");
	        		config.combo.SetCurIndex(1);
	        		config.combobg.SetCurIndex(1);
	        		config.SetTabHighlight(0);
	        		config.tabHost.setCurrentTab(0);
	        		config.su2.setChecked(true);
	 				config.fang1.setChecked(true);
	 				config.q1.setChecked(true);
	 				// Progress 1 becomes a width of (1 + 2) * 16 = 48 once GetSettings reads it.
	 				config.seek.setProgress( 1 );
        	}
        }
        
        /**
         * Replaces Common.sg_sets with a fresh one-element array on every call and points param at
         * it, so earlier snapshots are not updated.
         */
        public void GetSettings(){
        	int pg = config.seek.getProgress();
			// Example: progress 3 gives (3 + 2) * 16 = 80 pixels.
			Common.sg_scnwidth = (pg + 2) * 16;
			
        	int backcolor = LEDConfigLayout.bcolor[config.combobg.GetCurIndex()];
        	// The no-background box overrides whatever the background combo shows.
        	if (config.bg.isChecked() == true)
        		backcolor = Color.BLACK;
        	int n = 1;
        	Common.sg_sets = new LEDSet[n];
			for(int i = 0; i < n; i++){
				Common.sg_sets[i] = new LEDSet();
				
				//更新文本内容
				Common.sg_sets[i].text = config.editbox.getText().toString();
				
				// q1 maps to size 16 and q2 to size 32; any other state falls through to 48.
				if(config.q1.isChecked())
					Common.sg_sets[i].fontsize = LcdDisplay.FontSize.S_16;
				else if(config.q2.isChecked())
					Common.sg_sets[i].fontsize = LcdDisplay.FontSize.S_32;
				else
					Common.sg_sets[i].fontsize = LcdDisplay.FontSize.S_48;	
				Common.sg_sets[i].backcolor = backcolor;				
				Common.sg_sets[i].frontcolor = LEDConfigLayout.bcolor[config.combo.GetCurIndex()];
				
				// A radio group with nothing checked leaves style or scrollspeed at the value a
				// new LEDSet starts with.
				if(config.tabHost.getCurrentTab() == 1){
					Common.sg_sets[i].mode= LcdDisplay.SHOW_MODE_STATIC;
					
					if(config.symbol.isChecked())
						Common.sg_sets[i].isSymbolAnt = true;
					else
						Common.sg_sets[i].isSymbolAnt = false;
					if(config.buju1.isChecked())
						Common.sg_sets[i].style = LcdDisplay.Align_Left;
					else if(config.buju2.isChecked())
						Common.sg_sets[i].style = LcdDisplay.Align_Center;
					else if(config.buju3.isChecked())
						Common.sg_sets[i].style = LcdDisplay.Align_Right;	
				}else if(config.tabHost.getCurrentTab() == 0){
					Common.sg_sets[i].mode= LcdDisplay.SHOW_MODE_SCROLL;
					if(config.fang1.isChecked())
						Common.sg_sets[i].style = LcdDisplay.Scroll_Hor_Left;
					else if(config.fang2.isChecked())
						Common.sg_sets[i].style = LcdDisplay.Scroll_Hor_Right;
					if(config.su1.isChecked())
						Common.sg_sets[i].scrollspeed = LcdDisplay.SCROLL_SLOW;
					else if(config.su2.isChecked())
						Common.sg_sets[i].scrollspeed = LcdDisplay.SCROLL_NORMAL;
					else if(config.su3.isChecked())
						Common.sg_sets[i].scrollspeed = LcdDisplay.SCROLL_FAST;
				}
				
			}

			param.sets = Common.sg_sets;
			param.scnwidth = Common.sg_scnwidth;
        }

        /**
         * Makes the same PauseLEDShow(false) call as onPause, then starts LEDDisplay with param as
         * a Serializable extra.
         */
        public void ExDoSomething(){
        	if (preview != null){
        		preview.PauseLEDShow(false);
        	}
		    Intent it = new Intent();
		    it.setClass( getActivity(), LEDDisplay.class);
			
		    Bundle bundle = new Bundle();
		    bundle.putSerializable("com.application.leddisplay", param);
		    it.putExtras(bundle);
			
		    this.startActivity(it);        	
        }
        
        /**
         * Order matters: widgets are filled while listeners are still muted, then read back to
         * normalise the globals and param, and only then unblocked.
         */
        public void ReInit(){
    		Common.PrintInfoLog("Single reinit");

	        DefSettings();
	        GetSettings();

        	isInitBlock = false;
        	SysSetRadioCheck = false;
        	
        	// The preview is at least 58 pixels tall, or an eighth of Common.height when that is
        	// larger; a height of 800 gives 100.
        	int height = 58;

        Common.GetLandscapeMode(getActivity());
  		if (Common.height / 8 > height){
  			height = Common.height / 8;
  		}            	
        	
    		ViewGroup.LayoutParams p3 = preview.getLayoutParams();
    		p3.width = ViewGroup.LayoutParams.MATCH_PARENT;
    		p3.height = height;
            if (preview != null){
            	// The preview gets half the screen width as its second size argument and is
            	// refreshed with the rebuilt param.
            	preview.SetParams(height, Common.width / 2, param, this);
        		preview.RefreshLed(param);
        		preview.PauseLEDShow(true);
        	}
        }
        
		public void ComboSelected(MyColorCombo combo, boolean f){
	        if (isInitBlock == false){
	        	// Only refreshes when the combo reports f as true.
	        	if ( f == true ){
			     	GetSettings();
	    			if (preview != null){
	    				preview.RefreshLed(param);
	    			}
	        	}
	        	}
		 }  
        
        public void onTabChanged(String tabId) 
        {
            if (isInitBlock == false){
                GetSettings();
        		if (preview != null){
        			preview.RefreshLed(param);
        		}
            }	
		}
        
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isInitBlock == false){
	        	if (SysSetRadioCheck){
	        		SysSetRadioCheck = false;
	        	}
	        	else {
	                GetSettings();
	        		if (preview != null){
	        			preview.RefreshLed(param);
	        		}
	        	}
			}
		}
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
	        if (isInitBlock == false){
	        	if (SysSetRadioCheck){
	        		SysSetRadioCheck = false;
	        	}
	        	else {
	                GetSettings();
	        		if (preview != null){
	        			preview.RefreshLed(param);
	        		}
	        	}
	        }
		}

		@Override
		public void onClick(View v) {
			// Symbol picker: w is three quarters of the shorter screen side, and each of the
			// symnum rows is w / 7 tall. A 480-pixel side gives w = 360 and rows of 51.
			if( v == config.btn){
				if (isInitBlock == false){
					int i = 0;

					int w = Common.width;
        			if (Common.width > Common.height)
        				w = Common.height;
					w = w * 3 / 4;
					
					int r = w / 7;
					int h = SymbolPopView.symnum.length * r;
					
					SymbolPopView sym = new SymbolPopView(getActivity(), i, r);
					sym.setWidth(w);
					sym.setHeight(h);				
		            sym.SetBtFunc(Tab1Fragment.this);
		            // The popup is anchored to a newly inflated copy of the layout and centred on
		            // it.
		            View root = getActivity().getLayoutInflater().inflate(R.layout.single_line_layout, null); 
			        sym.showAtLocation(root,  Gravity.CENTER, 0, 0);
			        
			        // Hides the soft keyboard so it does not cover the popup.
			        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
			        imm.hideSoftInputFromWindow(config.editbox.getWindowToken(), 0);
				}
	            
			}else if (v == config.chang) {
				if (isInitBlock == false){
					int i = 0;

					// Preset-text picker sized to three quarters of the shorter side by three
					// quarters of the longer side; 480x800 gives 360x600.
					int w = Common.width;
					int h = Common.height;
        			if (Common.width > Common.height){
        				w = Common.height;
        				h = Common.width;
        			}
					w = w * 3 / 4;
					h = h * 3 / 4;
					
					int rh = Common.SmallSize - 5;
					ChangPopView chang = new ChangPopView(getActivity(), i, rh);
					chang.setWidth(w);
					chang.setHeight(h);
					chang.SetBtFunc(Tab1Fragment.this);
		            View root = getActivity().getLayoutInflater().inflate(R.layout.single_line_layout, null); 
					chang.showAtLocation(root,  Gravity.CENTER, 0, 0);
					
			        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
			        imm.hideSoftInputFromWindow(config.editbox.getWindowToken(), 0);
				}
			}
		}

		@Override
		public void BtnSelected(final int groupidx, int pos) {
        	if ( isInitBlock == false){
        		// Inserts the symbol image together with its ID string, accepted only for a known
        		// symbol position in an allowed line group.
        		if ( (pos < PixSymbol.SYM_NUM)  && (groupidx < maxline) ){
	            	config.editbox.insertDrawable(PixSymbol.symbol[pos],PixSymbol.sym[pos].GetIDStr());
	            	
                 	GetSettings();
            		if (preview != null){
            			preview.RefreshLed(param);
            		}
        		}
 			}			
		}

		@Override
		public void ItSelected(int groupidx, int pos) {
			// Ignores positions past the preset list.
			if(pos < ChangPopView.strlist.length)
				config.editbox.SetMyText(ChangPopView.strlist[pos]);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
    		// Text longer than 40 units, as counted by GetStrLen, is clipped to 40 with a warning,
    		// and this call skips the refresh; shorter text refreshes the preview.
    		if (isInitBlock == false){
    			int max = 40;
    			int n = config.editbox.GetStrLen();
    			if ( n > max) {
    				config.editbox.ClipMyText(max);
    				Common.PopupOkDialog(getActivity(), "警告", "内容过多(" + n + ")，已删除多余\n限制在" + max + "个字以内");
    			}else{
		                GetSettings();
		        		if (preview != null){
		        			preview.RefreshLed(param);
		        		}
    			}
    		}
		}

		/**
		 * Intermediate slider moves are ignored; the width is applied only when dragging stops.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
    		if (isInitBlock == false){
                GetSettings();
        		if (preview != null){
        			preview.RefreshLed(param);
        		}
    		}
		}

        @Override
        public void onPause() {
    		Common.PrintInfoLog("Single onPause");

    		if (preview != null){
    			preview.PauseLEDShow(false);
    		}
    		
			super.onPause();
    		// Unregisters the receiver that onResume registered, keeping registrations paired.
    		getActivity().unregisterReceiver(receiver);
        }
 
        @Override
        public void onResume() {
    		Common.PrintInfoLog("Single onResume");

			// ReInit runs before the receiver is registered, and a new receiver is created on each
			// resume.
			ReInit();
    		
			super.onResume();
            receiver = new tab1BroadcastReceiver(); 
            getActivity().registerReceiver(receiver, getIntentFilter());  
        }

        @Override
        public void onDestroy() {
    		Common.PrintInfoLog("Single Destroy");
    		
    		if (preview != null){
    			// Tells the preview to quit before the fragment goes away.
    			preview.Quit();
    		}
			super.onDestroy();
        }
        
        private IntentFilter getIntentFilter() {  
            // Built once and reused; it matches only the "TAB1_ACTION" action.
            if (intentFilter == null) {  
                intentFilter = new IntentFilter();  
                intentFilter.addAction("TAB1_ACTION");  
            }  
            return intentFilter;  
        } 
        
        class tab1BroadcastReceiver extends BroadcastReceiver{

            @Override
            public void onReceive(Context context, Intent intent) {
                        // The matching branch takes no action.
                        if (intent.getAction().equals("TAB1_ACTION")) {  
   
                        }  
            }
        }

    }

}
