/*
 * Lets the user configure up to MaxLine rows of LED text and previews the result live. Each row
 * has its own text, font size, colour, static alignment or scroll direction and speed, and all
 * rows share a screen width and background colour. The activity only hosts Tab3Fragment, which
 * builds one LEDConfigLayout per row in onCreateView. On every resume, ReInit loads the global
 * Common.sets into the controls through DefSettings and reads them back with GetSettings into
 * Common.sets and param. Listeners then repeat GetSettings and RefreshLed on each edit.
 * isInitBlock mutes listeners during setup, and SysSetRadioCheck swallows the one event caused by
 * a check made from code.
 */
package com.application.leddisplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

public class MultLineActivity extends FragmentActivity {
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        // After recreation the fragment manager restores the fragment itself, so a new one is
        // added only when none is attached; adding unconditionally would stack two copies.
        if (fragment == null) {
            fragment = new Tab3Fragment();
            fm.beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
	
	/**
	 * Implements every listener and callback the row controls, the popups and the preview need, so
	 * all events end up here and share the fields below.
	 */
	public static class Tab3Fragment extends Fragment implements PreviewExDoing, MyComboSelected, RadioGroup.OnCheckedChangeListener, MyColorComboSelected, View.OnClickListener, CompoundButton.OnCheckedChangeListener, BtnSelected,
						  			TextWatcher, TabHost.OnTabChangeListener, UpdateParams, SeekBar.OnSeekBarChangeListener, ItemsSelected{
		/**
		 * Holds one row layout per allowed line, with length maxline; row i backs Common.sets[i].
		 */
		private LEDConfigLayout []config = null;
		private LinearLayout list = null;
		private HighLevelConfigLayout high = null;
		/**
		 * Number of line units taken by the visible rows, where small counts 1, medium 2 and large
		 * 3; it is recomputed by CalcLineNums.
		 */
		private int max = 0;
		// set before a radio button is checked from code so the resulting change event is ignored
		private boolean SysSetRadioCheck = false;
		/**
		 * The settings snapshot that is handed to the preview and, serialized, to LEDDisplay;
		 * GetSettings keeps it in step with Common.sets.
		 */
		private TansParams param = new TansParams();
		/**
		 * True from view creation until ReInit finishes, so events fired while controls are filled
		 * from code do not rebuild the settings halfway.
		 */
		private boolean isInitBlock = false;
		private PreviewLedPopView preview = null;
		public static final int MaxCol = 20;
		public static final int MaxLine = 8;
		private int maxline;
		public static final int MinCol = 2;
		private int maxcol;
		private IntentFilter intentFilter;
		private tab3BroadcastReceiver receiver;
		 /**
		  * Created after the delay thread starts; the thread checks it for null before posting.
		  */
		 Handler handler = null;
		
		/**
		 * Registered in onResume and unregistered in onPause for the action built in
		 * getIntentFilter.
		 */
		class tab3BroadcastReceiver extends BroadcastReceiver{
			public void onReceive(Context context, Intent intent){
				String action = intent.getAction();
				if(action.equals("TAB3_ACTION")){
					
				}
	        }
		}
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState); 
		}
		
		/**
		 * Shows the activation dialog only when Common.GetActiveAuth() is false. Both buttons
		 * dismiss it and switch the main tab host to the tag used here; the confirm button also
		 * calls ActSoftTip.
		 */
		final void CheckAuth(){
			if(!Common.GetActiveAuth()){
				MyDialog lDialog = new MyDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
				View.OnClickListener clickdialog = new View.OnClickListener() {
					public void onClick(View v) {
						if(lDialog != null){
							lDialog.dismiss();
						}
						if(Common.main != null){
							Common.main.menu.RefreshData(2);
							Common.main.tabHost.setCurrentTabByTag("关于");
						}
						if(Common.main != null){
							Common.ActSoftTip(getActivity(), Common.main.up);
						}
					}
				};
				View.OnClickListener canceldialog = new View.OnClickListener() {
					public void onClick(View v) {
						if(lDialog != null){
							lDialog.dismiss();
						}
						if(Common.main != null){
							Common.main.menu.RefreshData(2);
							Common.main.tabHost.setCurrentTabByTag("关于");
						}
					}
				};
				// The dialog width is the shorter screen side minus 10, so a 720x1280 screen gives
				// 710.
				int w = Common.width - 10;
				if(Common.width > Common.height)
					w = Common.height - 10;
				Common.PopupDialog(lDialog, R.drawable.bad, "很遗憾", "抱歉的通知您的软件没有激活\n只有激活软件才能使用此功能\n花1分钟时间免费激活?", w , clickdialog, canceldialog, true, "免费激活", "放弃机会");
			}
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Set before any control is touched, so listener callbacks during inflation and
			// DefSettings return early.
			isInitBlock = true;
			View v = inflater.inflate(R.layout.mult_line_layout, container, false);
			
			// The device-derived limits are capped by the constants, so at most 8 rows and 20
			// columns are shown whatever MyLED reports.
			maxline = MyLED.GetMaxLines(getActivity(), 16);
			if(maxline > MaxLine)
				maxline = MaxLine;
			
			maxcol = MyLED.GetMaxCol(getActivity(), 16);		
			if(maxcol > MaxCol)
				maxcol = MaxCol;
			
			// Seeds param from the global state so UpdateSettings has values even before
			// GetSettings first runs.
			param.sets = Common.sets;
			param.scnwidth = Common.scnwidth;
			
			TextView title = (TextView)v.findViewById(R.id.TextView_attr_ac_title);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.MidSize);
			title.setText("多行显示");
			// The help button is made square, 1.5 times the mid text size on each side.
			int h = (int)(Common.MidSize*1.5f);
			
			MyButton help = (MyButton)v.findViewById(R.id.myButton_help);
			help.SetImageId(R.drawable.help, 0.9f);
			help.SetPressDownImageId(R.drawable.help1);
			ViewGroup.LayoutParams p = help.getLayoutParams();
			p.height = h;
			p.width = p.height;
			help.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {				
					MyDialog lDialog = new MyDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
					View.OnClickListener clickdialog = new View.OnClickListener() {
						public void onClick(View v) {
							if(lDialog != null){
								lDialog.dismiss();
							}
						}
					};
					int w = Common.width*3/4;
					String s1;
					String s;
					s1 = "帮助";
					s = "1.首先选择要显示内容的行数\n" + 
								"2.'屏分辨率'可调整每行显示区域大小\n" +
								"3.低屏分辨率显示像素点大效果好\n" +
								"4.高屏分辨率显示像素点小内容多\n" +
								"5.选择'中''大'字体增强'符号'显示效果\n" +
								"6.滚动速度随显现行数增加变慢\n" +
								"7.滚动速度随显现精度增加变慢\n" +
								"8.勾选'无背景色'可去除背景\n";
					Common.PopupDialog(lDialog, s1, s, w, clickdialog, null, false, 0, w/20);
				}
			});
			
			
			list = (LinearLayout)v.findViewById(R.id.config_list);
			// Builds one row per possible line and expands only the first; rows beyond the chosen
			// count are hidden later, not removed.
			if(maxline > 0){
				config = new LEDConfigLayout[maxline];
				for(int i = 0; i < maxline; i++){
					config[i] = new LEDConfigLayout(getActivity());
					config[i].title.setText("第"+(i+1)+"行显示");
					if(i != 0){
						config[i].SetExtend(false);
					}
					list.addView(config[i]);
				}
			}
			
			high = (HighLevelConfigLayout)v.findViewById(R.id.hihg_config);
			high.title.setText("显示配置");
			// The line-count combo lists "1" to "maxline" and starts at index 2, which is three
			// rows. ComboSelected(false) hides the extra rows without reading the settings.
			if(maxline > 0){
				String[] str = new String[maxline];
				for(int i = 0; i < maxline; i++)
					str[i] = "" + (i+1);
				high.linecom.SetItemsContext(str, 2, Common.SmallSize);
				high.linecom.SetItemColor(Color.BLACK, Color.WHITE);
				ComboSelected(false);
			}
			
			// Progress runs from 0 to maxcol-MinCol, and the column count is always progress +
			// MinCol.
			high.seek.setMax(maxcol - MinCol);
			high.seek.setOnSeekBarChangeListener(this);
			high.linecom.SetExFunc(this);
			high.combo.SetComboFunc(this);
			high.wu.setOnCheckedChangeListener(this);
			
			for(int i = 0; i < maxline; i++){
				config[i].tabHost.setOnTabChangedListener(this);
				config[i].gpbu.setOnCheckedChangeListener(this);
				config[i].gpsu.setOnCheckedChangeListener(this);
				config[i].gpfont.setOnCheckedChangeListener(this);
				config[i].gpfang.setOnCheckedChangeListener(this);
				config[i].symbol.setOnCheckedChangeListener(this);
				config[i].combo.SetComboFunc(this);
				config[i].btn.setOnClickListener(this);
				config[i].editbox.addTextChangedListener(this);
				config[i].chang.setOnClickListener(this);
			}
			
			preview = (PreviewLedPopView)v.findViewById(R.id.previewLedPopView1);
			preview.SetExCallBack(this);
			
			// check activation one second after the view is created
			new Thread(new Runnable(){
				public void run() {
					try{
						Thread.sleep(1000);
					}catch(Exception e){						
					}
					if(handler != null)
						handler.sendEmptyMessage(0);
				}
			}).start();
			
			handler = new Handler(){
				 public void handleMessage(Message msg) {
					 CheckAuth();
				 }
			 };
			return v;
		}

		/**
		 * Copies the current sets and width into the caller's object rather than exposing param
		 * itself.
		 */
		public void UpdateSettings(TansParams p) {		
			p.sets = param.sets;
			p.scnwidth = param.scnwidth;
		}
		
		/**
		 * Pushes saved state into the controls. Without Common.sets it writes three sample rows at
		 * indexes 0 to 2, so it needs maxline of at least 3. Otherwise it restores each saved row,
		 * so the saved count must not exceed maxline.
		 */
		private void DefSettings(){
			
			if(Common.sets == null){
				int def = 8;
				// The default is 8 columns or maxcol if smaller; 8 columns gives progress 6.
				if(maxcol < 8) def = maxcol;
				high.seek.setProgress(def-MinCol);
				int n = 0;
				config[n].editbox.SetMyText("苍井空");
				config[n].SetTabHighlight(0);
				config[n].tabHost.setCurrentTab(0);
				n++;
				config[n].editbox.SetMyText("我{13}你");
				config[n].combo.SetCurIndex(1);
				config[n].SetTabHighlight(0);
				config[n].tabHost.setCurrentTab(0);
				// Type 1 index 1 is centre alignment and type 0 index 0 is the small font.
				// SetRadioChecked raises the suppress flag only when a state actually changes.
				SetRadioChecked(true, n, 1, 1);
				SetRadioChecked(true, n, 0, 0);
				n++;
				config[n].editbox.SetMyText("你是我的小苹果");
				config[n].combo.SetCurIndex(3);
				config[n].SetTabHighlight(1);
				config[n].tabHost.setCurrentTab(1);
			}else{
				int num = Common.sets.length;
				high.linecom.SetCurIndex(num - 1);
				// Inverts the width formula in GetSettings: scnwidth 128 gives 128/16-2 = 6.
				high.seek.setProgress(Common.scnwidth/16 - MinCol);
				// A black background means no background, shown by the "wu" box. Any other colour
				// is looked up in bcolor, and index 0 is used if it is not found.
				if(Common.sets[0].backcolor != Color.BLACK){
					int index = 0;
					for(int k = 0; k < LEDConfigLayout.bcolor.length; k++){
						if(Common.sets[0].backcolor == LEDConfigLayout.bcolor[k]){
							index = k;
							break;
						}
					}
					high.combo.SetCurIndex(index);
				}else{
					high.wu.setChecked(true);
				}
				for(int i = 0; i < num; i++){
					config[i].editbox.SetMyText(Common.sets[i].text);
					// The font sizes 16, 32 and 48 map to the font1, font2 and font3 radios; any
					// other value leaves the radios as they are.
					if(Common.sets[i].fontsize.GetVal() == 16){
						config[i].font1.setChecked(true);
					}else if(Common.sets[i].fontsize.GetVal() == 32){
						config[i].font2.setChecked(true);
					}else if(Common.sets[i].fontsize.GetVal() == 48){
						config[i].font3.setChecked(true);
					}
					int index = 0;
					for(int k = 0; k < LEDConfigLayout.bcolor.length; k++){
						if(Common.sets[i].frontcolor == LEDConfigLayout.bcolor[k]){
							index = k;
							break;
						}
					}											
					config[i].combo.SetCurIndex(index);
					if(Common.sets[i].mode == LcdDisplay.SHOW_MODE_STATIC)
					{											
						config[i].SetTabHighlight(0);
						config[i].tabHost.setCurrentTab(0);
						if(Common.sets[i].style == LcdDisplay.Align_Left){
							config[i].buju1.setChecked(true);
						}else if(Common.sets[i].style == LcdDisplay.Align_Center){
							config[i].buju2.setChecked(true);
						}else if(Common.sets[i].style == LcdDisplay.Align_Right){
							config[i].buju3.setChecked(true);
						}											
						if(Common.sets[i].isSymbolAnt){
							config[i].symbol.setChecked(true);
						}else{
							config[i].symbol.setChecked(false);
						}
					}else if(Common.sets[i].mode == LcdDisplay.SHOW_MODE_SCROLL){
						config[i].SetTabHighlight(1);
						config[i].tabHost.setCurrentTab(1);
						if(Common.sets[i].style == LcdDisplay.Scroll_Hor_Left){
							config[i].fang1.setChecked(true);
						}else if(Common.sets[i].style == LcdDisplay.Scroll_Hor_Right){
							config[i].fang2.setChecked(true);
						}
						if(Common.sets[i].scrollspeed == LcdDisplay.SCROLL_FAST){
							config[i].su3.setChecked(true);
						}else if(Common.sets[i].scrollspeed == LcdDisplay.SCROLL_NORMAL){
							config[i].su2.setChecked(true);
						}else if(Common.sets[i].scrollspeed == LcdDisplay.SCROLL_SLOW){
							config[i].su1.setChecked(true);
						}
					}
				}
			}
		}
		
		/**
		 * Sums the line units of the visible rows. While the total fits maxline, it rebuilds the
		 * line-count combo with newmax entries, so each extra unit of a bigger font removes one
		 * choosable row. Otherwise it warns and resets row id to the small font.
		 */
		private void CalcLineNums(int id){
			max = 0;
			int n = high.linecom.GetCurIndex()+1;
			for(int i = 0; i < n; i++){
				if(config[i].font1.isChecked()){
					max += 1;
				}else if(config[i].font2.isChecked()){
					max += 2;
				}else if(config[i].font3.isChecked()){
					max += 3;
				}
			}
			if(id < maxline){
				if(max <= maxline){
					int index = high.linecom.GetCurIndex();
					// Example: maxline 8 with 3 rows in small, medium and large fonts gives max 6,
					// and newmax = 8-(6-3) = 5. Since max ≤ maxline, newmax ≥ n, so the kept index
					// n-1 stays valid.
					int newmax = maxline - (max - n);
					String[] s = new String[newmax];
					for(int i = 0; i < newmax; i++)
						s[i] = "" + (i+1);
					high.linecom.SetItemsContext(s, index, Common.SmallSize);
					high.linecom.SetItemColor(Color.BLACK, Color.rgb(240, 240, 240));
					ComboSelected(false);
				}else{
					if(config[id].font2.isChecked()){
						Common.PopupOkDialog(getActivity(), "设置失败", "中型字体占2行，总行数超过最大值\n请删除一行或选择稍小字体");
						// Reverts through SetRadioChecked so that the revert's own change event is
						// swallowed and not taken as a user choice.
						SetRadioChecked(true, id, 0, 0);
					}else if(config[id].font3.isChecked()){
						Common.PopupOkDialog(getActivity(), "设置失败", "大型字体占3行，总行数超过最大值\n请删除一行或选择稍小字体");
						SetRadioChecked(true, id, 0, 0);
					}
				}
			}
		}
		
		/**
		 * Checks one control from code. Type 0 is font, 1 alignment, 2 speed, 3 direction and 5
		 * the symbol box. The flag is set only when the state differs, because setChecked on an
		 * unchanged button fires no listener, and a flag left set would eat the next real user
		 * event.
		 */
		private void SetRadioChecked(boolean f, int id, int type, int index){
			if(type == 0){
				if(index == 0 && config[id].font1.isChecked() != f){
					SysSetRadioCheck = true;
					config[id].font1.setChecked(f);
				}else if(index == 1 && config[id].font2.isChecked() != f){
					SysSetRadioCheck = true;
					config[id].font2.setChecked(f);
				}else if(index == 2 && config[id].font3.isChecked() != f){
					SysSetRadioCheck = true;
					config[id].font3.setChecked(f);
				}
			}else if(type == 1){
				if(index == 0 && config[id].buju1.isChecked() != f){
					SysSetRadioCheck = true;
					config[id].buju1.setChecked(f);
				}else if(index == 1 && config[id].buju2.isChecked() != f){
					SysSetRadioCheck = true;
					config[id].buju2.setChecked(f);
				}else if(index == 2 && config[id].buju3.isChecked() != f){
					SysSetRadioCheck = true;
					config[id].buju3.setChecked(f);
				}
			}else if(type == 2){
				if(index == 0 && config[id].su1.isChecked() != f){
					SysSetRadioCheck = true;
					config[id].su1.setChecked(f);
				}else if(index == 1 && config[id].su2.isChecked() != f){
					SysSetRadioCheck = true;
					config[id].su2.setChecked(f);
				}else if(index == 2 && config[id].su3.isChecked() != f){
					SysSetRadioCheck = true;
					config[id].su3.setChecked(f);
				}
			}else if(type == 3){
				if(index == 0 && config[id].fang1.isChecked() != f){
					SysSetRadioCheck = true;
					config[id].fang1.setChecked(f);
				}else if(index == 1 && config[id].fang2.isChecked() != f){
					SysSetRadioCheck = true;
					config[id].fang2.setChecked(f);
				}
			}else if(type == 4){
			
			}else if(type == 5){
				if(f && config[id].symbol.isChecked() == false){
					SysSetRadioCheck = true;
					config[id].symbol.setChecked(f);
				}else if(!f && config[id].symbol.isChecked() == true){
					SysSetRadioCheck = true;
					config[id].symbol.setChecked(f);
				}
			}
		}
		
		/**
		 * Rebuilds Common.sets from scratch for the visible rows and mirrors it into param. Hidden
		 * rows are dropped even though their controls keep their values.
		 */
		public void GetSettings(){
			
			int pg = high.seek.getProgress();
			// Column count is progress + MinCol, at 16 px per column; progress 6 gives (6+2)*16 =
			// 128. DefSettings inverts this with scnwidth/16 - MinCol.
			Common.scnwidth = (pg + MinCol) * 16;			
			// One background colour is shared by every row; checking "wu" forces it to black,
			// which DefSettings reads back as no background.
			int backcolor = LEDConfigLayout.bcolor[high.combo.GetCurIndex()];	
			if(high.wu.isChecked()){
				backcolor = Color.BLACK;	
			}
			int n = high.linecom.GetCurIndex() + 1;
			Common.sets = new LEDSet[n];
			for(int i = 0; i < n; i++){
				Common.sets[i] = new LEDSet();
				Common.sets[i].text = config[i].editbox.getText().toString();
				if(config[i].font1.isChecked()){
					Common.sets[i].fontsize = LcdDisplay.FontSize.S_16;
				}else if(config[i].font2.isChecked()){
					Common.sets[i].fontsize = LcdDisplay.FontSize.S_32;
				}else if(config[i].font3.isChecked()){
					Common.sets[i].fontsize = LcdDisplay.FontSize.S_48;
				}
				Common.sets[i].backcolor = backcolor;
				Common.sets[i].frontcolor = LEDConfigLayout.bcolor[config[i].combo.GetCurIndex()];				
				// Tab 0 stores the static mode with symbol and alignment, and tab 1 the scroll
				// mode with direction and speed; only the active tab's controls are read.
				if(config[i].tabHost.getCurrentTab() == 0)
				{
					Common.sets[i].mode = LcdDisplay.SHOW_MODE_STATIC;
					if(config[i].symbol.isChecked())
						Common.sets[i].isSymbolAnt = true;
					else
						Common.sets[i].isSymbolAnt = false;
					if(config[i].buju1.isChecked()){
						Common.sets[i].style = LcdDisplay.Align_Left;
					}else if(config[i].buju2.isChecked()){
						Common.sets[i].style = LcdDisplay.Align_Center;
					}else if(config[i].buju3.isChecked()){
						Common.sets[i].style = LcdDisplay.Align_Right;
					}
				}else if(config[i].tabHost.getCurrentTab() == 1){
					Common.sets[i].mode = LcdDisplay.SHOW_MODE_SCROLL;
					if(config[i].fang1.isChecked()){
						Common.sets[i].style = LcdDisplay.Scroll_Hor_Left;
					}else if(config[i].fang2.isChecked()){
						Common.sets[i].style = LcdDisplay.Scroll_Hor_Right;
					}
					if(config[i].su1.isChecked()){
						Common.sets[i].scrollspeed = LcdDisplay.SCROLL_SLOW;
					}else if(config[i].su2.isChecked()){
						Common.sets[i].scrollspeed = LcdDisplay.SCROLL_NORMAL;
					}else if(config[i].su3.isChecked()){
						Common.sets[i].scrollspeed = LcdDisplay.SCROLL_FAST;
					}
				}
			}
			param.sets = Common.sets;
			param.scnwidth = Common.scnwidth;
		}
		
		private void QuitJob(){
				
		}
		
		/**
		 * Calls PauseLEDShow(false) on the preview, then starts LEDDisplay with param as a
		 * Serializable extra under the package key.
		 */
		public void ExDoSomething(){
			if(preview != null)
				preview.PauseLEDShow(false);
			Intent it = new Intent();
			it.setClass(getActivity(), LEDDisplay.class);
			Bundle bundle = new Bundle();   
	        bundle.putSerializable("com.application.leddisplay", param);   
	        it.putExtras(bundle);
			startActivity(it);
		}
		
		/**
		 * The order matters. DefSettings fills the controls while isInitBlock still mutes
		 * listeners, then GetSettings reads them back. Only then are events enabled, and the flag
		 * is cleared so no pending suppression left from DefSettings eats a user event.
		 */
		public void ReInit() {
			DefSettings();
			GetSettings();
			
			isInitBlock = false;
			SysSetRadioCheck = false;
			
			// The preview is at least 138 px tall, or an eighth of the screen height if larger: a
			// height of 1280 gives 160.
			int height = 138;
			Common.GetLandscapeMode(getActivity());
			if(Common.height/8 > height)
				height = Common.height/8;
			
			ViewGroup.LayoutParams p3 = preview.getLayoutParams();
			p3.width = ViewGroup.LayoutParams.MATCH_PARENT;
			p3.height = height;
			
			if(preview != null){
				preview.PauseLEDShow(true);
				preview.SetParams(height, Common.width/2, param, this);
				preview.RefreshLed(param);
			}			
		}

		/**
		 * Shows the first line rows and hides the rest. Only when f is true does it also re-read
		 * the settings and refresh the preview; it does not check isInitBlock.
		 */
		public void ComboSelected(boolean f) {		
			int line = high.linecom.GetCurIndex() + 1;
			for(int i = 0; i < line; i++){
				config[i].setVisibility(View.VISIBLE);
			}
			for(int i = line; i < maxline; i++){
				config[i].setVisibility(View.GONE);
			}
			if(f){
				GetSettings();
				if(preview != null)
					preview.RefreshLed(param);
			}
		}

		/**
		 * Colour combos refresh only after initialisation, and only when the combo reports f as
		 * true.
		 */
		public void ComboSelected(MyColorCombo combo, boolean f) {
			if(isInitBlock == false && f){
				GetSettings();
				if(preview != null)
					preview.RefreshLed(param);
			}
		}

		public void onTabChanged(String tabId) {
			if(isInitBlock == false){
				GetSettings();
				if(preview != null)
					preview.RefreshLed(param);
			}
		}

		/**
		 * Handles the "wu" and symbol checkboxes. A pending flag from SetRadioChecked is consumed
		 * here once, and that event does not refresh.
		 */
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if(isInitBlock == false){
				if(SysSetRadioCheck == true){
					SysSetRadioCheck = false;
				}else{
					GetSettings();
					if(preview != null)
						preview.RefreshLed(param);
				}
			}
		}

		/**
		 * Finds which row owns the group. Only the font group acts, calling CalcLineNums when the
		 * newly checked radio is still checked. The settings are then re-read and the preview
		 * refreshed for any group.
		 */
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(isInitBlock == false){
				if(SysSetRadioCheck == false){
					for(int i = 0; i < maxline; i++){
						if(group == config[i].gpbu && group.getId() == config[i].gpbu.getId()){
							if (checkedId == config[i].buju1.getId()) {
								
							} else if (checkedId == config[i].buju2.getId()) {
								
							} else if (checkedId == config[i].buju3.getId()) {
								
							}
						}else if(group == config[i].gpfang && group.getId() == config[i].gpfang.getId()){
							if (checkedId == config[i].fang1.getId()) {
								
							} else if (checkedId == config[i].fang2.getId()) {
								
							}
						}else if(group == config[i].gpsu && group.getId() == config[i].gpsu.getId()){
							if (checkedId == config[i].su1.getId()) {
								
							} else if (checkedId == config[i].su2.getId()) {
								
							} else if (checkedId == config[i].su3.getId()) {
								
							}
						}else if(group == config[i].gpfont && group.getId() == config[i].gpfont.getId()){
							// The isChecked test means a font change only runs CalcLineNums for
							// the radio that ended up selected.
							if (checkedId == config[i].font1.getId()) {
								if(config[i].font1.isChecked())
									CalcLineNums(i);
							} else if (checkedId == config[i].font2.getId()) {
								if(config[i].font2.isChecked())
									CalcLineNums(i);
							} else if (checkedId == config[i].font3.getId()) {
								if(config[i].font3.isChecked())
									CalcLineNums(i);
							}
						}
					}
					GetSettings();					
					if(preview != null)
						preview.RefreshLed(param);
				}else{
					SysSetRadioCheck = false;
				}
			}
		}

		/**
		 * Matches the clicked view against each row's symbol button, then its phrase button, and
		 * index records that row. Whichever popup opens, the soft keyboard is hidden for every
		 * visible row afterwards.
		 */
		public void onClick(View v) {
			if(isInitBlock)
				return ;
			boolean isFindBtn = false, isFindChang = false;
			int index = 0;
			for(int i = 0; i < maxline; i++){
				if(v == config[i].btn){
					isFindBtn = true;
					index = i;
					break;
				}
			}
			for(int i = 0; i < maxline; i++){
				if(v == config[i].chang){
					isFindChang = true;
					index = i;
					break;
				}
			}
			if(isFindBtn){
				int w = Common.width, h;
				if(Common.width > Common.height)
					w = Common.height;
				// The symbol popup is 3/4 of the shorter side wide, with cells of w/7. A 720 px
				// side gives w 540, r 77 and a height of symnum.length times 77.
				w = w * 3/4;
				int r = w/7;
				h = SymbolPopView.symnum.length * r;
		
				SymbolPopView sym = new SymbolPopView(getActivity(), index, r);
				sym.setWidth(w);
				sym.setHeight(h);
				sym.SetBtFunc(this);
				
				View root = getActivity().getLayoutInflater().inflate(R.layout.mult_line_layout, null); 	
				sym.showAtLocation(root, Gravity.CENTER, 0, 0);
			}else if(isFindChang){
				// The phrase popup takes 3/4 of each side, with width taken from the shorter side
				// and height from the longer.
				int w = Common.width, h = Common.height;
				if(Common.width > Common.height){
					w = Common.height; h = Common.width;
				}
				w = w * 3/4; h = h * 3/4;
				
				ChangPopView chang = new ChangPopView(getActivity(), index, Common.SmallSize - 5);
				chang.setWidth(w);
				chang.setHeight(h);
				chang.SetBtFunc(this);
				
				View root = getActivity().getLayoutInflater().inflate(R.layout.single_line_layout, null); 	
				chang.showAtLocation(root, Gravity.CENTER, 0, 0);
			}
			
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
			int line = high.linecom.GetCurIndex() + 1;
			for(int i = 0; i < line; i++){
				imm.hideSoftInputFromWindow(config[i].editbox.getWindowToken(), 0); 
			}
		}

		/**
		 * Called from SymbolPopView with the row index it was built with. It inserts the symbol
		 * image with its ID string, then refreshes.
		 */
		public void BtnSelected(int index, int id) {
			if(isInitBlock)
				return;
			// Symbol ids are accepted only below SYM_NUM and rows only below maxline.
			if(id < PixSymbol.SYM_NUM && index < maxline){
				config[index].editbox.insertDrawable(PixSymbol.symbol[id], PixSymbol.sym[id].GetIDStr());
			
				GetSettings();
				if(preview != null)
					preview.RefreshLed(param);
			}
		}
		
		/**
		 * Called from ChangPopView; it replaces the row's text only for a visible row and a valid
		 * phrase id.
		 */
		public void ItSelected(int index, int id) {
			if(id < ChangPopView.strlist.length && index < high.linecom.GetCurIndex() + 1){
				config[index].editbox.SetMyText(ChangPopView.strlist[id]);
			}
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * The first visible row over 20 characters is clipped and a warning shown, and the method
		 * then returns without refreshing the preview.
		 */
		public void afterTextChanged(Editable s) {
			if(isInitBlock == false){
				int n = high.linecom.GetCurIndex() + 1;
				for(int i = 0; i < n; i++){
					int num = config[i].editbox.GetStrLen();
					if(num > 20){
						config[i].editbox.ClipMyText(20);
						Common.PopupOkDialog(this.getActivity(), "警告", "第"+(i+1)+"行内容过多("+num+")，已删除多余\n限制在20个字以内");
						return;
					}
				}
				GetSettings();
				if(preview != null)
					preview.RefreshLed(param);
			}
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		/**
		 * Settings are applied only when the drag ends, not on every progress step.
		 */
		public void onStopTrackingTouch(SeekBar seekBar) {
			if(isInitBlock == false){
				GetSettings();
				if(preview != null)
					preview.RefreshLed(param);
			}
		}
		
		/**
		 * Unregisters the receiver that onResume registered, keeping register and unregister
		 * paired on each pause and resume cycle.
		 */
		@Override
		public void onPause() {
			if(preview != null)
				preview.PauseLEDShow(false);
			super.onPause();
			getActivity().unregisterReceiver(receiver);
			
		}
			
		@Override
		public void onResume() {
			// Each resume reloads the controls from Common.sets, so what GetSettings saved before
			// a pause is what comes back.
			ReInit();
			super.onResume();
			receiver = new tab3BroadcastReceiver();
			getActivity().registerReceiver(receiver, getIntentFilter());
		}
		
		@Override
		public void onDestroy() {
			// Calls Quit on the preview before the fragment is destroyed.
			if(preview != null)
				preview.Quit();
			super.onDestroy();
		}
		
		/**
		 * Builds the filter once and reuses it on every resume.
		 */
		private IntentFilter getIntentFilter() {
			if(intentFilter == null) {
				intentFilter = new IntentFilter();
				intentFilter.addAction("TAB3_ACTION");
			}
			return intentFilter;
		}
	}
}
