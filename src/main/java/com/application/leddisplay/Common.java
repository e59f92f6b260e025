/*
 * Holds the app's shared static state and helpers. Init sizes fonts from the screen's shorter
 * side, loads the animations, sets up PixSymbol and reads the stored activation record, so it must
 * run with the MainActivity before other helpers rely on main, the sizes or isInRegMode. The
 * activation record lives in the "user_info" preferences as shift-encoded strings. GetUsrState
 * loads it into CurUsrState, ValidDate and CurScores, and UpdateUsrState moves it between not
 * active, active and expired when a new points total arrives, returning a code that HandleStateMsg
 * turns into a dialog. WanpuFunction checks connectivity and registration mode before
 * ExcuteAdvFunc calls AppConnect, while the PopupDialog family builds MyDialog layouts whose sizes
 * come from SmallSize, MidSize and the width and height stored by GetLandscapeMode.
 */
package com.application.leddisplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every member is static and shared across the app. Values set here persist until Reinit clears
 * them.
 */
public class Common {
	//default
	public final static int deflines =3;
	
	/**
	 * User activation states. GetUsrState maps the decoded stored strings onto these values, and
	 * UpdateUsrState moves CurUsrState between them.
	 */
	public static final int usernoactive=0;
	public static final int useractive=1;
	public static final int userexpired=2;
	
	/**
	 * Days of validity per activation. GetNewDate adds it to today's date, and UpdateUsrState adds
	 * it to the existing ValidDate on re-activation.
	 */
	public final static int ActPeriod=90;
	
	/**
	 * Cutoff date. Once the device date reaches it, Init sets isInRegMode, and from then on the
	 * points features depend on activation.
	 */
	private final static String validdate="2014-11-10";
	
	/**
	 * Set by Init from its context. UpdateUsrState reads main.up and HandleStateMsg reads
	 * main.tabHost, so both expect Init to have run first.
	 */
	public static MainActivity main=null;
	
	public static int CurMenuIndex=0;
	
	/**
	 * Function ids dispatched by WanpuFunction and ExcuteAdvFunc. The first three act only in
	 * registration mode; feedback and update checks act in any mode.
	 */
	public static final int FID_GETPOINT=0;
	public static final int FID_SPENDPOINT=1;
	public static final int FID_SHOWOFF=2;
	public static final int FID_FEEKBACK=3;
	public static final int FID_CHKUP=4;
					
	//screen size
	static int width=0;
	/**
	 * Raw display size in pixels, not reordered to portrait, and set only by GetLandscapeMode.
	 * Dialog widths in this class are taken from whichever of the two is smaller.
	 */
	static int height=0;
	
	//set its the spacing between line to Mid Large size
	public static int SmallOfs=0;
	/**
	 * Offsets added to SmallSize to form MidSize and LargeSize. Init rescales them from a 480 px
	 * base width.
	 */
	public static int MidOfs=6;
	public static int LargeOfs=12;
	//set the font size
	public static int SmallSize=21;
	/**
	 * Defaults that apply until Init recomputes them. All three are used as pixel sizes
	 * (COMPLEX_UNIT_PX) for dialog text, buttons and icons.
	 */
	public static int MidSize=27;
	public static int LargeSize=33;
	
	/**
	 * Loaded by Init from R.anim.up and R.anim.down. Reinit drops them.
	 */
	public static Animation aniUp=null;
	public static Animation aniDown=null;
	
	public static LEDSet[] sets=null;
	public static int scnwidth=0;
	
	//for background
	public static LEDSet[] sg_sets=null;
	public static int sg_scnwidth=0;
	
	//encry code
	private final static byte seed=9;
	
	//for advertising
	public static int CurUsrState=0;
	public static String ValidDate="";
	public static int CurScores=0;
	
	/**
	 * Decided once in Init by comparing today with validdate. While it is false, the points and
	 * offers functions do nothing and GetActiveAuth grants access.
	 */
	public static boolean isInRegMode=false;
	
	public static void Init(Context context){
		// The context must be the MainActivity, because it is cast both to MainActivity and to
		// Activity.
		if(context==null)return;
		main=(MainActivity)context;
		
		// Fallback size, used when the display metrics are not filled in. These locals shadow the
		// static scnwidth.
		int scnwidth=480;
		int scnheight=800;
		DisplayMetrics dm = new DisplayMetrics();
		Activity ac = (Activity) context;
		ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
		if(dm!=null){
			scnwidth=dm.widthPixels;
			scnheight=dm.heightPixels;
			
			// Swapping puts the shorter side in scnwidth, so the text sizes come out the same in
			// portrait and landscape.
			if(scnwidth>scnheight){
				int tmpw=scnwidth;
				scnwidth=scnheight;
				scnheight=tmpw;
			}
		}
		
		// Sizes scale linearly from a 480 px shorter side. Example: a 720x1280 screen gives MidOfs
		// 9, LargeOfs 18, SmallSize 30 from adjustFontSize, MidSize 39 and LargeSize 48.
		MidOfs=(int)(6.0f*(scnwidth/480.0f));
		LargeOfs=(int)(12.0f*(scnwidth/480.0f));
		SmallSize=adjustFontSize(scnwidth,scnheight);
		
		MidSize=MidOfs+SmallSize;
		LargeSize=LargeOfs+SmallSize;
		
		aniUp = AnimationUtils.loadAnimation(context, R.anim.up);	
		aniDown = AnimationUtils.loadAnimation(context, R.anim.down);
		
		//init the matrix data
		PixSymbol.Init();
		
		//init advert data
		CurUsrState=GetUsrState(context);
		// Registration mode is fixed here for the session. CompCurDate returns true when today is
		// on or after validdate.
		if(CompCurDate(validdate))isInRegMode=true;
		
	}
	
	/**
	 * Resets the shared references and the activation cache to their defaults. isInRegMode, the
	 * font sizes and offsets, and internetDate keep their current values.
	 */
	public static void Reinit(){
		main=null;
		
		CurMenuIndex=0;
					
		width=0;
		height=0;
		
		aniUp=null;
		aniDown=null;
		
		sets=null;
		scnwidth=0;
		
		//for background
		sg_sets=null;
		sg_scnwidth=0;	
		
		CurUsrState=0;
		ValidDate="";
		CurScores=0;
	}
	
	Common(){
	}
	
	/**
	 * Grants access when registration mode is off, or when it is on and the user is active.
	 * Expired and not-active users are refused only in registration mode.
	 */
	public static boolean GetActiveAuth(){
		boolean flag=false;
		if((isInRegMode && Common.CurUsrState ==useractive) || !isInRegMode){
			flag=true;
		}
		return flag;
	}
	
	public static void AdvAppFunc(Context t,UpdatePointsNotifier up,int param,int fid){
		// Public entry point that always routes through the network check.
		WanpuFunction(t,up,param,fid,true);
	}
	
	public static void PrintInfoLog(String in)
	{
	}
	
	/**
	 * With checknet, each function id is gated on its own. Points and offers require registration
	 * mode, the offers wall asks for confirmation over mobile data, and feedback or update checks
	 * need any connection. Without checknet, ExcuteAdvFunc is called directly, and its own
	 * isInRegMode checks still apply.
	 */
	public static void WanpuFunction(final Context ctx,final UpdatePointsNotifier up,final int param,final int fid ,boolean checknet){
		
		if(checknet){
			//judge net condition
			final ConnectivityManager con=(ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);  
		    // Wi-Fi and mobile are checked separately because the offers wall opens straight away
		    // on Wi-Fi but asks first on mobile data. A missing NetworkInfo counts as not
		    // connected.
		    boolean wifi=con.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!=null && con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();  
		    boolean internet=con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null && con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting(); 
		    final Context context=ctx;
		    
		    if(fid==FID_GETPOINT){		    		    
			    if(!isInRegMode)return;
			    
			    // Getting or spending points with no connection does nothing and shows no message,
			    // unlike the other ids.
			    if(wifi || internet){
			    	ExcuteAdvFunc(context,up,0,FID_GETPOINT);
			    }
		    }
		    else if(fid==FID_SPENDPOINT){
		    	if(!isInRegMode)return;
		    	
		    	if(wifi || internet){
		    		ExcuteAdvFunc(context,up,param,FID_SPENDPOINT);
		    	}
		    }
		    else if(fid==FID_SHOWOFF){
		    	if(!isInRegMode)return;
		    	
		    	if(wifi){
		    		ExcuteAdvFunc(context,up,0,FID_SHOWOFF);
		    	}
		    	else if(internet){
		    		// Confirming dismisses the dialog before opening the offers wall. Cancelling
		    		// only dismisses it.
		    		final MyDialog lDialog = new MyDialog(ctx,android.R.style.Theme_Translucent_NoTitleBar);
		    		OnClickListener clickdialog=new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(lDialog!=null)lDialog.dismiss();
							ExcuteAdvFunc(context,up,0,FID_SHOWOFF);
						}
					};
					OnClickListener canceldialog=new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(lDialog!=null)lDialog.dismiss();
						}
					};
					// The dialog width is three quarters of the shorter side, taken from width and
					// height. These are set only by GetLandscapeMode and are zero before it has
					// run.
					int w=width*3/4;
					if(width>height)w=height*3/4;
					PopupDialog(lDialog,"信息","目前处在移动网络环境下\n是否继续?",w,clickdialog,canceldialog,true);
		    	}
		    	else{
		    		PopupOkDialog(context,"信息","目前没有可用网络\n下次再尝试吧");
		    	}
		    }
		    else if(fid==FID_FEEKBACK){
		    	// Feedback and update checks ignore registration mode. They need only Wi-Fi or
		    	// mobile data, and otherwise show a no-network notice.
		    	if((!wifi) && (!internet)){
		    		PopupOkDialog(context,"信息","目前没有可用网络\n下次再尝试吧");
		    	}
		    	else
		    		ExcuteAdvFunc(context,up,0,FID_FEEKBACK);
		    }
		    else if(fid==FID_CHKUP){
		    	if((!wifi) && (!internet)){
		    		PopupOkDialog(context,"信息","目前没有可用网络\n下次再尝试吧");
		    	}
		    	else
		    		ExcuteAdvFunc(context,up,0,FID_CHKUP);
		    }
		}
		else{
			//not check net, contain checkup
			ExcuteAdvFunc(ctx,up,param,fid);
			
		}
	}
	
	/**
	 * Maps fid to one AppConnect call; an unknown id does nothing. param is passed only when
	 * spending points. The points calls hand over the notifier up, which receives their results.
	 */
	public static void ExcuteAdvFunc(Context context,UpdatePointsNotifier up,int param,int fid){
		if(fid==FID_GETPOINT){
			if(isInRegMode)AppConnect.getInstance(context).getPoints(up);
		}
		else if(fid==FID_SPENDPOINT){
			if(isInRegMode)AppConnect.getInstance(context).spendPoints(param,up);
		}
		else if(fid==FID_SHOWOFF){
			if(isInRegMode)AppConnect.getInstance(context).showAppOffers(context);
		}
		else if(fid==FID_FEEKBACK){
			AppConnect.getInstance(context).showFeedback(context);
		}
		else if(fid==FID_CHKUP){
			AppConnect.getInstance(context).checkUpdate(context);
		}
	}
	
	public static int GetUsrState(final Context context){
		// Returns 0 (usernoactive) without touching the cached fields when there is no context or
		// no preferences object.
		if(context==null)return 0;
		
		int curstate=0;
		
		SharedPreferences userInfo=context.getSharedPreferences("user_info", 0);
		if(userInfo==null)return 0;
		
		String getstate=null;
		String getdate=null;	
		String getscores=null;
		
		// Each key is stored shift-encoded, and "none" marks a missing key. For a missing key an
		// encoded default is written and read back, so the decoding below always works on stored,
		// encoded text.
		getstate = userInfo.getString("state", "none");
		getdate = userInfo.getString("date", "none");
		getscores = userInfo.getString("scores", "none");
			
		if(getstate.equals("none")){
			userInfo.edit().putString("state",EnCryStr("usernoactive")).commit();
			getstate=userInfo.getString("state", "none");
		}
		if(getdate.equals("none")){
			userInfo.edit().putString("date",EnCryStr("2000-1-1")).commit();
			getdate=userInfo.getString("date", "none");
		}
		if(getscores.equals("none")){
			userInfo.edit().putString("scores",EnCryStr("0")).commit();
			getscores=userInfo.getString("scores", "none");
		}		
		//decry
		getstate=UnEnCryStr(getstate);
		// The decoded state must match one of the three names exactly. Any other text is treated
		// as a damaged record.
		if(getstate.equals("usernoactive")){
			curstate=usernoactive;
		}
		else if(getstate.equals("useractive")){
			curstate=useractive;
		}
		else if(getstate.equals("userexpired")){
			curstate=userexpired;
		}
		else
		{
			//just reset all to default
			curstate=usernoactive;
			// An unrecognised state resets all three keys, so the user falls back to not active
			// with zero points.
			userInfo.edit().putString("state",EnCryStr("usernoactive")).commit();
			userInfo.edit().putString("date",EnCryStr("2000-1-1")).commit();
			userInfo.edit().putString("scores",EnCryStr("0")).commit();
			
			getdate="2000-1-1";
			getscores="0";
		}
		// ValidDate and CurScores are set as side effects. A scores string that does not decode to
		// digits makes Integer.valueOf throw NumberFormatException.
		ValidDate=UnEnCryStr(getdate);
		CurScores=Integer.valueOf(UnEnCryStr(getscores));
		PrintInfoLog("Get DB, s="+CurScores+",d="+ValidDate+",state="+getstate);
		
		return curstate;
	}
	
	/**
	 * Turns a code from UpdateUsrState into a dialog. Codes 1, 2 and 5 show a success note with
	 * ValidDate; 3 and unknown codes show nothing. Codes 4 and 6 offer an activate button that
	 * opens ActSoftTip.
	 */
	public static void HandleStateMsg(int msg,final Context ctx,final UpdatePointsNotifier up){
		final Context context;
		context=ctx;
		
		if(msg==1){
			//activate success
			PopupOkDialog(context,"太棒了","恭喜您的软件已成功激活\n有效期至"+ValidDate,R.drawable.happy);
		}
		else if(msg==2){
			//activate again
			PopupOkDialog(context,"太棒了","感谢您的再次支持\n有效期延长至"+ValidDate,R.drawable.happy);
		}
		else if(msg==3){
			//nothing to show
		}
		else if(msg==4){
			//expire overdue
			final MyDialog lDialog = new MyDialog(context,android.R.style.Theme_Translucent_NoTitleBar);
			OnClickListener clickdialog=new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(lDialog!=null)lDialog.dismiss();
					ActSoftTip(context,up);
				}
			};
			OnClickListener canceldialog=new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(lDialog!=null)lDialog.dismiss();
				}
			};
			// The width is the shorter screen side minus a 10 px margin. It relies on
			// GetLandscapeMode having stored width and height.
			int w=width-10;
			if(width>height)w=height-10;
			
			if(main!=null && main.menu!=null && main.tabHost!=null){
				main.tabHost.invalidate();
			}
			PopupDialog(lDialog,R.drawable.bad,"很遗憾","抱歉通知您的软件已过期\n请重新激活",w,clickdialog,canceldialog,true,"免费激活", "放弃机会");
		}
		else if(msg==5){
			//expire actvie success(since expire not clear score :so act will success)
			PopupOkDialog(context,"太棒了","恭喜您的软件已成功激活\n有效期至"+ValidDate,R.drawable.happy);
		}
		else if(msg==6){
			//clear score,expire to alloff
			final MyDialog lDialog = new MyDialog(context,android.R.style.Theme_Translucent_NoTitleBar);
			OnClickListener clickdialog=new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(lDialog!=null)lDialog.dismiss();
					ActSoftTip(context,up);
				}
			};
			OnClickListener canceldialog=new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(lDialog!=null)lDialog.dismiss();
				}
			};
			// In portrait this dialog takes the full width with no margin; in landscape it takes
			// the height minus 10.
			int w=width;
			if(width>height)w=height-10;
			PopupDialog(lDialog,R.drawable.bad,"很遗憾","抱歉通知您的账户积分为0\n请重新激活",w,clickdialog,canceldialog,true,"免费激活", "放弃机会");
		}
	}
	
	/**
	 * Advances the activation state machine from the latest points total. It writes any changed
	 * date and scores to preferences, then always writes the state. Returns -1 for a null context,
	 * otherwise one of the codes listed in ret, for HandleStateMsg.
	 */
	public static int UpdateUsrState(final Context context,int scores){
		if(context==null)return -1;
		int ret=0;//0 nothing,1 act success,2:again act,4:act to exp,5:exp to act,6:exp to alloff
		PrintInfoLog("UpState, sa="+CurUsrState+",s="+scores);
		SharedPreferences userInfo=context.getSharedPreferences("user_info", 0);
		// Not active: any positive total activates for ActPeriod days, counted from today or from
		// the fetched network date. A zero total leaves everything unchanged and returns 0.
		if(CurUsrState==usernoactive){
			//first time to active
			if(scores>0){
				CurUsrState=useractive;
				ValidDate=GetNewDate();
				
				userInfo.edit().putString("date",EnCryStr(ValidDate)).commit();
				CurScores=scores;
				userInfo.edit().putString("scores",EnCryStr(""+CurScores)).commit();
				
				PrintInfoLog("No-Act, s="+scores+",d="+ValidDate);
				ret=1;
			}	
		}
		else if(CurUsrState==useractive){
			// Active with a larger total: the new period is added to the existing ValidDate, not
			// to today. Example: a ValidDate 30 days away becomes 120 days away.
			if(scores>CurScores){
				CurUsrState=useractive;
				ValidDate=getDateStr(ValidDate,ActPeriod);
				
				userInfo.edit().putString("date",EnCryStr(ValidDate)).commit();
				CurScores=scores;
				userInfo.edit().putString("scores",EnCryStr(""+CurScores)).commit();
				PrintInfoLog("Act-ReAct, s="+scores+",d="+ValidDate);
				ret=2;
			}
			else{
				//spend notify
				if(scores==0){
					//score is spend all
					if(CompCurDate(ValidDate)){
						// All points are spent and today is on or after ValidDate, so the user
						// becomes expired and code 4 is returned. Before ValidDate, nothing
						// changes.
						CurUsrState=userexpired;
						PrintInfoLog("Act-Exp");
						ret=4;
					}
				}
				else{
					//use some space,need to check valid date curdate>validdate now
					if(CompCurDate(ValidDate)){
						// Points remain but today is on or after ValidDate. The whole remaining
						// total is spent through the points service, with main.up as the notifier,
						// so main must be set. CurScores and the state are left as they are here.
						AdvAppFunc(context,main.up,scores,FID_SPENDPOINT);
						PrintInfoLog("spend all money");
					}
				}
			}
		}
		else if(CurUsrState==userexpired){
			// Expired with a positive total: the user is reactivated for a fresh period counted
			// from today, and code 5 is returned.
			if(scores>0){
				//active again
				CurUsrState=useractive;
				ValidDate=GetNewDate();
				
				userInfo.edit().putString("date",EnCryStr(ValidDate)).commit();
				CurScores=scores;
				userInfo.edit().putString("scores",EnCryStr(""+CurScores)).commit();
				
				PrintInfoLog("Exp-Act, s="+scores+",d="+ValidDate);
				ret=5;
			}
			else{
				// With no points, the record is cleared to not active only while today is still
				// before ValidDate (CompCurDate false). Otherwise it stays expired and returns 0.
				if(!CompCurDate(ValidDate)){//expire to alloff
					CurUsrState=usernoactive;
					userInfo.edit().putString("date",EnCryStr("2000-1-1")).commit();
					userInfo.edit().putString("scores",EnCryStr("0")).commit();
					ValidDate="2000-1-1";
					CurScores=0;
					PrintInfoLog("Exp-No");
					ret=6;
				}
			}
		}
		
		//save state
		if(CurUsrState==usernoactive){
			// The state is written on every call that gets past the null check, even when it has
			// not changed, so the preferences match CurUsrState afterwards.
			userInfo.edit().putString("state",EnCryStr("usernoactive")).commit();
		}
		else if(CurUsrState==useractive){
			userInfo.edit().putString("state",EnCryStr("useractive")).commit();
		}
		else if(CurUsrState==userexpired){
			userInfo.edit().putString("state",EnCryStr("userexpired")).commit();
		}
		
		return ret;
	}
	
	// encry method
	public static String EnCryStr(String input){
		// Works on the GBK bytes, rotating bytes in a–z forward by seed modulo 26 and bytes in 0–9
		// by seed modulo 10; all other bytes are kept. Example: 'a' becomes 'j', 'z' becomes 'i'
		// ((25+9)%26 = 8), and '5' becomes '4'. A null input throws inside the try, and the method
		// returns null.
		String res=null;
		try {
			byte[] inputbuf=input.getBytes("GBK");
			for(int i=0;i<inputbuf.length;i++){
				if(inputbuf[i]>='a' && inputbuf[i]<='z'){
					inputbuf[i]=(byte)('a'+(inputbuf[i]-'a'+seed)%('z'-'a'+1));
				}
				else if(inputbuf[i]>='0' && inputbuf[i]<='9'){
					inputbuf[i]=(byte)('0'+(int)(inputbuf[i]-'0'+seed)%('9'-'0'+1));
				}
			}
			res=new String(inputbuf,"GBK");
			return res;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Inverse of EnCryStr. Adding 26 or 10 before the modulo keeps the value from going negative.
	 * Example: '4' gives (4-9+10)%10 = 5, which is '5', and 'j' gives 'a'. Returns null if the
	 * encoding fails.
	 */
	public static String UnEnCryStr(String input){
		String res=null;
		try {
			byte[] inputbuf=input.getBytes("GBK");
			for(int i=0;i<inputbuf.length;i++){
				if(inputbuf[i]>='a' && inputbuf[i]<='z'){
					inputbuf[i]=(byte)('a'+(inputbuf[i]-'a'-seed+('z'-'a'+1))%('z'-'a'+1));
				}
				else if(inputbuf[i]>='0' && inputbuf[i]<='9'){
					inputbuf[i]=(byte)('0'+(inputbuf[i]-'0'-seed+('9'-'0'+1))%('9'-'0'+1));
				}
			}
			res=new String(inputbuf,"GBK");
			return res;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Picks a pixel font size from width bands; screenHeight plays no part. Example: 720 falls in
	 * the up-to-800 band and gives 30, and anything wider than 800 gives 45.
	 */
	public static int adjustFontSize(int screenWidth, int screenHeight) {
		if (screenWidth <= 240) {
			return 10;
		} else if (screenWidth <= 320) {
			return 14;
		} else if (screenWidth <= 480) {
			return 24;
		} else if (screenWidth <= 540) {
			return 26;
		} else if (screenWidth <= 800) {
			return 30;
		}
		return 45;
	}

	/**
	 * 
	 * 根据屏幕密度来指定像素值
	 * 
	 * @param context
	 * 
	 * @param dipValue
	 * 
	 * @return int
	 */

	public static int dip2px(Context context, float dipValue) {

		// A missing context yields 0 instead of a size.
		if (context == null)
			return 0;

		float scale = context.getResources().getDisplayMetrics().density;

		// Adding 0.5 before truncating rounds positive values to the nearest pixel. Example: 10
		// dip at density 1.5 gives 15.
		return (int) (dipValue * scale + 0.5f);

	}

	public static int px2dip(Context context, float pxValue) {
		if (context == null)
			return 0;

		float scale = context.getResources().getDisplayMetrics().density;

		// Same rounding in the other direction. Example: 16 px at density 1.5 is 10.67, plus 0.5,
		// which gives 11.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * The only place the shared width and height are stored, so the popup helpers size dialogs
	 * correctly only after it has run. Returns true when the display is wider than it is tall.
	 */
	public static boolean GetLandscapeMode(Activity context){
		boolean res=false;
		
		DisplayMetrics dm = new DisplayMetrics();
	    context.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    width=dm.widthPixels;
	    height=dm.heightPixels;
	    if(width>height){
	        res =true;
	    }
		return res;
	}
	
	//bit operation
	public static int BIT_GET(int x,int bit){
		// Example: BIT_GET(6,1) is 1, BIT_SET(4,0) is 5 and BIT_CLR(5,2) is 1. Java uses only the
		// low five bits of the shift count.
		return (x>>bit)&1;
	}
	public static int BIT_SET(int x,int bit){
		return x|(1<<bit);
	}
	public static int BIT_CLR(int x,int bit){
		return x&(~(1<<bit));
	}	
	
	//get the number of Latin
	public static int GetLatinNum(String in){
		// Counts GBK-encoded bytes with unsigned value up to 127. ASCII characters are single
		// bytes in GBK. Null input gives 0.
		if(in==null)return 0;
		
		int num=0;
		try {
			byte[] inbuf=in.getBytes("GBK");
			for(int i=0;i<inbuf.length;i++){
				if((inbuf[i] & 0xff)<=127)
					num++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return num;
	}
		
	/**
	 * Shows the activation instructions at the shorter screen side minus 10. With a connection,
	 * the activate button starts the network date fetch and opens the offers wall without checking
	 * the network again. Without a connection, only one acknowledge button is shown, and it just
	 * dismisses.
	 */
	public static void ActSoftTip(final Context ctx,final UpdatePointsNotifier up){
		if(ctx==null)return ;
		final Context context=ctx;
		 
		int imgid=R.drawable.active1;
		String title="激活方式";
		String content="";
		String tip="";

		//confirm wifi or network
		ConnectivityManager con=(ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);  
	    boolean wifi=con.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!=null && con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();  
	    boolean internet=con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null && con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting(); 
	     
	    final MyDialog lDialog = new MyDialog(context,android.R.style.Theme_Translucent_NoTitleBar);
	    OnClickListener clickdialog=new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(lDialog!=null)lDialog.dismiss();
				// GetNetDate returns at once and fills internetDate later, so a date computed
				// right after this may still come from the device clock.
				GetNetDate();//Get Date to process in offline
				WanpuFunction(context,up,0,FID_SHOWOFF,false);
			}
		};
	    OnClickListener canceldialog2=new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(lDialog!=null)lDialog.dismiss();
			}
		};
		int w=width-10;
		if(width>height)w=height-10;
		if(wifi){
			tip="注意：某些安全助手软件在安装应用时会禁止获得手机IMEI码，请确保允许此功能，否则无法获得积分";
			ActSoftDialog(lDialog,imgid,title,content,tip,w,clickdialog,canceldialog2,true,"放弃机会", "免费激活");
		}else if(internet){
			tip="注意：某些安全助手软件在安装应用时会禁止获得手机IMEI码，请确保允许此功能，否则无法获得积分（目前处于移动网络环境下）";
			ActSoftDialog(lDialog,imgid,title,content,tip,w,clickdialog,canceldialog2,true,"放弃机会", "免费激活");
		}else{
			tip="目前无可用网络，请在能联网环境下激活软件";
			ActSoftDialog(lDialog,imgid,title,content,tip,w,canceldialog2,null,false,"", "知道了");
		}
	}
	
	/**
	 * Inflates active_dialog_layout, scales text and icons from SmallSize and MidSize, and shows
	 * the dialog at the given pixel width. s2 labels bt1, the ok button wired to f1, and s1 labels
	 * bt2, the cancel button wired to f2, which is the reverse of the argument order. A false
	 * cancelshow hides bt2.
	 */
	public static void ActSoftDialog(MyDialog lDialog,int imgid,String t,String c,String tp, int width, OnClickListener f1,
			OnClickListener f2,boolean cancelshow,String s1,String s2) {
		if(lDialog!=null){
			lDialog.setContentView(R.layout.active_dialog_layout);
			TextView title=(TextView)lDialog.findViewById(R.id.dialog_title);
			TextView content=(TextView)lDialog.findViewById(R.id.dialog_message);
			MyButton bt2=(MyButton)lDialog.findViewById(R.id.cancel);
			MyButton bt1=(MyButton)lDialog.findViewById(R.id.ok);
			ImageView img=(ImageView)lDialog.findViewById(R.id.imageView1);
			TextView tip=(TextView)lDialog.findViewById(R.id.TextView01);
			TextView c1=(TextView)lDialog.findViewById(R.id.TextView_m1);
			TextView c2=(TextView)lDialog.findViewById(R.id.TextView_m2);
			ImageView bullet1=(ImageView)lDialog.findViewById(R.id.imageView2);
			ImageView bullet2=(ImageView)lDialog.findViewById(R.id.imageView3);
			ImageView bullet3=(ImageView)lDialog.findViewById(R.id.imageView4);
			ImageView bullet4=(ImageView)lDialog.findViewById(R.id.imageView5);
			
			int size=Common.SmallSize;
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.MidSize);
			content.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			c1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			c2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			
			img.setImageResource(imgid);
			ViewGroup.LayoutParams imgParams = img.getLayoutParams();
			// The header image is a MidSize square. The bullets below are squares 1.5 times
			// SmallSize, with a top padding of a quarter size so they line up with the text.
			imgParams.height=(int) (Common.MidSize*1.0f);
	        imgParams.width=imgParams.height;
	        
	        bullet1.setImageResource(R.drawable.bullet);
	        ViewGroup.LayoutParams bulletParams1 = bullet1.getLayoutParams();
	        bulletParams1.height=(int) (size*1.5f);
	        bulletParams1.width=bulletParams1.height;
	        bullet1.setPadding(0, size/4, 0, 0);
	        
	        bullet2.setImageResource(R.drawable.bullet);
	        ViewGroup.LayoutParams bulletParams2 = bullet2.getLayoutParams();
	        bulletParams2.height=(int) (size*1.5f);
	        bulletParams2.width=bulletParams2.height;
	        bullet2.setPadding(0, size/4, 0, 0);
	        
	        bullet3.setImageResource(R.drawable.bullet);
	        ViewGroup.LayoutParams bulletParams3 = bullet3.getLayoutParams();
	        bulletParams3.height=(int) (size*1.5f);
	        bulletParams3.width=bulletParams3.height;
	        bullet3.setPadding(0, size/4, 0, 0);
	        
	        bullet4.setImageResource(R.drawable.bullet);
	        ViewGroup.LayoutParams bulletParams4 = bullet4.getLayoutParams();
	        bulletParams4.height=(int) (size*1.5f);
	        bulletParams4.width=bulletParams4.height;
	        bullet4.setPadding(0, size/4, 0, 0);
	        
	        if(tp.length()==0){
	        	bullet4.setVisibility(View.GONE);
	        }
	      
			// Each button gets half the dialog width minus half a font size. Example: width 500
			// and size 24 give 250-12 = 238 px wide by 48 px high.
			ViewGroup.LayoutParams p = bt1.getLayoutParams();
			p.height=(int)(size*2.0f);
			p.width=(int) (width/2-size/2);
			
			ViewGroup.LayoutParams p1 = bt2.getLayoutParams();
			p1.height=p.height;
			p1.width=p.width;
			
			title.setText(t);
			tip.setText(tp);
			
			int btcolor=Color.BLACK;
			bt1.SetMyText(s2, btcolor, 0.5f);
			bt2.SetMyText(s1, btcolor, 0.5f);
			if(cancelshow==false){
				bt2.setVisibility(View.GONE);	
			}
			if(f1!=null)bt1.setOnClickListener(f1);
			if(f2!=null)bt2.setOnClickListener(f2);
			
			// The width is forced on the window after the content is set, and the height wraps the
			// content.
			WindowManager.LayoutParams params =lDialog.getWindow().getAttributes();
			params.width = width;				
			params.height = LayoutParams.WRAP_CONTENT;					
			lDialog.getWindow().setAttributes(params);	
			
			lDialog.show();
		}
	}
	
	/**
	 * Uses the same layout as PopupDialog but hides both buttons. No button closes it, so
	 * dismissing is left to the caller.
	 */
	public static void PopupDialogNoButton(Dialog lDialog, String t,String c, int width){
		if(lDialog!=null){
			lDialog.setContentView(R.layout.r_okcanceldialogview);
			TextView title=(TextView)lDialog.findViewById(R.id.dialog_title);
			TextView content=(TextView)lDialog.findViewById(R.id.dialog_message);
			MyButton bt2=(MyButton)lDialog.findViewById(R.id.cancel);
			MyButton bt1=(MyButton)lDialog.findViewById(R.id.ok);
			bt1.setVisibility(View.GONE);
			bt2.setVisibility(View.GONE);
			
			float size=Common.SmallSize;
			
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.MidSize);
			content.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			       
			content.setText(c);
			title.setText(t);
			
			WindowManager.LayoutParams params =lDialog.getWindow().getAttributes();
			params.width = width;				
			params.height=LayoutParams.WRAP_CONTENT;
      
			lDialog.getWindow().setAttributes(params);		
			if(lDialog!=null)lDialog.show();
		}
	}
	
	/**
	 * Title-and-message dialog with the image hidden. bt1 reads 确定 and runs f1; bt2 reads 取消 and
	 * runs f2 unless cancelshow is false. A null listener leaves that button with no click
	 * handler.
	 */
	public static void PopupDialog(MyDialog lDialog, String t,String c, int width,OnClickListener f1, OnClickListener f2,boolean cancelshow){
		if(lDialog!=null){
			lDialog.setContentView(R.layout.r_okcanceldialogview);
			TextView title=(TextView)lDialog.findViewById(R.id.dialog_title);
			TextView content=(TextView)lDialog.findViewById(R.id.dialog_message);
			MyButton bt2=(MyButton)lDialog.findViewById(R.id.cancel);
			MyButton bt1=(MyButton)lDialog.findViewById(R.id.ok);
			ImageView img=(ImageView)lDialog.findViewById(R.id.imageView1);
			img.setVisibility(View.GONE);
			
			float size=Common.SmallSize;
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.MidSize);
			content.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        
			ViewGroup.LayoutParams p = bt1.getLayoutParams();
			p.height=(int)(size*2.0f);
			// The float size keeps the fraction until the cast. Example: width 360 and size 21
			// give 180-10.5 = 169.5, which becomes 169.
			p.width=(int) (width/2-size/2.0f);
			
			ViewGroup.LayoutParams p1 = bt2.getLayoutParams();
			p1.height=p.height;
			p1.width=p.width;
			
			content.setText(c);
			title.setText(t);
			bt1.SetMyText("确定",Color.BLACK, 0.5f);
			bt2.SetMyText("取消",Color.BLACK, 0.5f);
			if(cancelshow==false){
				bt2.setVisibility(View.GONE);	
			}
			if(f1!=null)bt1.setOnClickListener(f1);
			if(f2!=null)bt2.setOnClickListener(f2);
			
			WindowManager.LayoutParams params =lDialog.getWindow().getAttributes();
			params.width = width;				
			params.height=LayoutParams.WRAP_CONTENT;
      
			lDialog.getWindow().setAttributes(params);		
			if(lDialog!=null)lDialog.show();
		}
	}
	
	/**
	 * Same as the overload above, except that align 0 left-aligns the message and any other value
	 * keeps the layout's gravity. The button params are also set back on each button explicitly.
	 */
	public static void PopupDialog(MyDialog lDialog, String t,String c, int width,OnClickListener f1, OnClickListener f2,boolean cancelshow,int align){
		if(lDialog!=null){
			lDialog.setContentView(R.layout.r_okcanceldialogview);
			TextView title=(TextView)lDialog.findViewById(R.id.dialog_title);
			TextView content=(TextView)lDialog.findViewById(R.id.dialog_message);
			MyButton bt2=(MyButton)lDialog.findViewById(R.id.cancel);
			MyButton bt1=(MyButton)lDialog.findViewById(R.id.ok);
			ImageView img=(ImageView)lDialog.findViewById(R.id.imageView1);
			img.setVisibility(View.GONE);
			
			float size=Common.SmallSize;
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.MidSize);
			content.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			
			if(align==0)content.setGravity(Gravity.LEFT);
        
			ViewGroup.LayoutParams p = bt1.getLayoutParams();
			p.height=(int)(size*2.0f);
			p.width=(int) (width/2-size/2.0f);
			bt1.setLayoutParams(p);
			
			ViewGroup.LayoutParams p1 = bt2.getLayoutParams();
			p1.height=p.height;
			p1.width=p.width;
			bt2.setLayoutParams(p1);
			
			content.setText(c);
			title.setText(t);
			bt1.SetMyText("确定",Color.BLACK, 0.5f);
			bt2.SetMyText("取消",Color.BLACK, 0.5f);
			if(cancelshow==false){
				bt2.setVisibility(View.GONE);	
			}
			if(f1!=null)bt1.setOnClickListener(f1);
			if(f2!=null)bt2.setOnClickListener(f2);
			
			WindowManager.LayoutParams params =lDialog.getWindow().getAttributes();
			params.width = width;				
			params.height=LayoutParams.WRAP_CONTENT;
      
			lDialog.getWindow().setAttributes(params);		
			if(lDialog!=null)lDialog.show();
		}
	}
	
	/**
	 * Takes the message size from size, which also drives the button height, instead of SmallSize.
	 * size/2 is integer division here. Example: size 25 and width 300 give 150-12 = 138 px wide by
	 * 50 px high.
	 */
	public static void PopupDialog(MyDialog lDialog, String t,String c, int width,OnClickListener f1, OnClickListener f2,boolean cancelshow,int align,int size){
		if(lDialog!=null){
			lDialog.setContentView(R.layout.r_okcanceldialogview);
			TextView title=(TextView)lDialog.findViewById(R.id.dialog_title);
			TextView content=(TextView)lDialog.findViewById(R.id.dialog_message);
			MyButton bt2=(MyButton)lDialog.findViewById(R.id.cancel);
			MyButton bt1=(MyButton)lDialog.findViewById(R.id.ok);
			ImageView img=(ImageView)lDialog.findViewById(R.id.imageView1);
			img.setVisibility(View.GONE);
			
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.MidSize);
			content.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			if(align==0)content.setGravity(Gravity.LEFT);
        
			ViewGroup.LayoutParams p = bt1.getLayoutParams();
			p.height=(int)(size*2.0f);
			p.width=(int) (width/2-size/2);
			bt1.setLayoutParams(p);
			
			ViewGroup.LayoutParams p1 = bt2.getLayoutParams();
			p1.height=p.height;
			p1.width=p.width;
			bt2.setLayoutParams(p1);
			
			content.setText(c);
			title.setText(t);
			bt1.SetMyText("确定",Color.BLACK, 0.5f);
			bt2.SetMyText("取消",Color.BLACK, 0.5f);
			if(cancelshow==false){
				bt2.setVisibility(View.GONE);	
			}
			if(f1!=null)bt1.setOnClickListener(f1);
			if(f2!=null)bt2.setOnClickListener(f2);
			
			WindowManager.LayoutParams params =lDialog.getWindow().getAttributes();
			params.width = width;				
			params.height=LayoutParams.WRAP_CONTENT;
      
			lDialog.getWindow().setAttributes(params);		
			if(lDialog!=null)lDialog.show();
		}
	}
	
	/**
	 * Same as the plain dialog, but imgID is shown as the image source in a square 1.5 times
	 * SmallSize.
	 */
	public static void PopupDialog(MyDialog lDialog,int imgID, String t,String c, int width,OnClickListener f1, OnClickListener f2,boolean cancelshow){
		if(lDialog!=null){
			lDialog.setContentView(R.layout.r_okcanceldialogview);
			TextView title=(TextView)lDialog.findViewById(R.id.dialog_title);
			TextView content=(TextView)lDialog.findViewById(R.id.dialog_message);
			MyButton bt2=(MyButton)lDialog.findViewById(R.id.cancel);
			MyButton bt1=(MyButton)lDialog.findViewById(R.id.ok);
			ImageView img=(ImageView)lDialog.findViewById(R.id.imageView1);
			
			float size=Common.SmallSize;
			
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.MidSize);
			content.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			
			img.setImageResource(imgID);
			ViewGroup.LayoutParams imgParams = img.getLayoutParams();
			imgParams.height=(int) (size*1.5f);
	        imgParams.width=imgParams.height;

			ViewGroup.LayoutParams p = bt1.getLayoutParams();
			p.height=(int)(size*2.0f);
			p.width=(int) (width/2-size/2.0f);
			
			ViewGroup.LayoutParams p1 = bt2.getLayoutParams();
			p1.height=p.height;
			p1.width=p.width;
			
			content.setText(c);
			title.setText(t);
			bt1.SetMyText("确定",Color.BLACK, 0.5f);
			bt2.SetMyText("取消",Color.BLACK, 0.5f);
			if(cancelshow==false){
				bt2.setVisibility(View.GONE);	
			}
			if(f1!=null)bt1.setOnClickListener(f1);
			if(f2!=null)bt2.setOnClickListener(f2);
			
			WindowManager.LayoutParams params =lDialog.getWindow().getAttributes();
			params.width = width;				
			params.height=LayoutParams.WRAP_CONTENT;
      
			lDialog.getWindow().setAttributes(params);		
			if(lDialog!=null)lDialog.show();
		}
	}
	
	//t1,t2 bt1,bt2
	public static void PopupDialog(MyDialog lDialog,int imgID, String t,String c, int width,OnClickListener f1, OnClickListener f2,boolean cancelshow,String t1,String t2){
		// Sets imgID as the image background rather than its source. t1 labels bt1 (f1) and t2
		// labels bt2 (f2). HandleStateMsg uses it with the activate label on bt1.
		if(lDialog!=null){
			lDialog.setContentView(R.layout.r_okcanceldialogview);
			TextView title=(TextView)lDialog.findViewById(R.id.dialog_title);
			TextView content=(TextView)lDialog.findViewById(R.id.dialog_message);
			MyButton bt2=(MyButton)lDialog.findViewById(R.id.cancel);
			MyButton bt1=(MyButton)lDialog.findViewById(R.id.ok);
			ImageView img=(ImageView)lDialog.findViewById(R.id.imageView1);
			
			float size=Common.SmallSize;
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.MidSize);
			content.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			
			img.setBackgroundResource(imgID);
			ViewGroup.LayoutParams imgParams = img.getLayoutParams();
			imgParams.height=(int) (size*1.5f);
	        imgParams.width=imgParams.height;
	      
			ViewGroup.LayoutParams p = bt1.getLayoutParams();
			p.height=(int)(size*2.0f);
			p.width=(int) (width/2-size/2.0f);
			
			ViewGroup.LayoutParams p1 = bt2.getLayoutParams();
			p1.height=p.height;
			p1.width=p.width;
			
			content.setText(c);
			title.setText(t);
			bt1.SetMyText(t1,Color.BLACK, 0.5f);
			bt2.SetMyText(t2,Color.BLACK, 0.5f);
						
			if(cancelshow==false){
				bt2.setVisibility(View.GONE);	
			}
			if(f1!=null)bt1.setOnClickListener(f1);
			if(f2!=null)bt2.setOnClickListener(f2);
			
			WindowManager.LayoutParams params =lDialog.getWindow().getAttributes();
			params.width = width;				
			params.height=LayoutParams.WRAP_CONTENT;
      
			lDialog.getWindow().setAttributes(params);		
			if(lDialog!=null)lDialog.show();
		}
	}
	
	/**
	 * Single-button notice at three quarters of the shorter screen side; its only button dismisses
	 * it. Example: width 720 and height 1280 give 540.
	 */
	public static void PopupOkDialog(final Context context,String title,String content){
		if(context==null)return;
		final MyDialog lDialog = new MyDialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		OnClickListener clickdialog=new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(lDialog!=null)lDialog.dismiss();
			}
		};
		int w=width*3/4;
		if(width>height)w=height*3/4;
		PopupDialog(lDialog,title,content,w,clickdialog,null,false);
	}
	
	/**
	 * Same notice with an icon, built through the image overload of PopupDialog.
	 */
	public static void PopupOkDialog(final Context context,String title,String content,int imgid){
		if(context==null)return;
		final MyDialog lDialog = new MyDialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		OnClickListener clickdialog=new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(lDialog!=null)lDialog.dismiss();
			}
		};
		int w=width*3/4;
		if(width>height)w=height*3/4;
		PopupDialog(lDialog,imgid,title,content,w,clickdialog,null,false);
	}
	
	/**
	 * Makes the list tall enough to show every row, by summing the measured row heights and adding
	 * a divider between each pair. Example: three 40 px rows with a 2 px divider give 120+4 = 124.
	 */
	public static int setListViewHeightBasedOnChildren(ListView listView){
		int high=0;
		if(listView==null) return high;
        ListAdapter listAdapter = listView.getAdapter();        
        if(listAdapter == null)return high;
        
        int totalHeight=0;
        for(int i=0,len=listAdapter.getCount();i<len;i++) {  //listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i,null,listView);
            // measure(0,0) passes UNSPECIFIED specs, so each row reports its natural height
            // whatever the list's width.
            listItem.measure(0,0);  //计算子项View 的宽高
            
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
            // high ends up as the last row's height, and that is what the method returns. It is 0
            // for a null list, a null adapter or an empty adapter.
            high=listItem.getMeasuredHeight();
        }
        
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight+ listView.getDividerHeight() * Math.max(listAdapter.getCount()-1, 0);
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
        
        return high;
    }
	
	/**
	 * Parses a yyyy-MM-dd string, adds dayAddNum whole days in milliseconds and formats the result
	 * back. A negative count moves the date back. Returns an empty string if parsing fails.
	 */
	public static String getDateStr(String day,int dayAddNum) {

		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		Date date = null;
		try {
			date = formatter.parse(day);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}

		// date.getTime()是得到date的时间的长整型数据。
		long myTime = date.getTime();
		// dayAddNum是增加或减少的天数
		myTime = myTime + dayAddNum * 24 * 60 * 60000L;
		Date newDate2 = new Date(myTime);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

		return simpleDateFormat.format(newDate2);

	}
	
	/**
	 * Returns the date ActPeriod days after today. It uses internetDate once GetNetDate has filled
	 * it in, and the device clock otherwise.
	 */
	public static String GetNewDate(){
		SimpleDateFormat     sDateFormat     =   new     SimpleDateFormat("yyyy-MM-dd");   
		String curdate="";
		if(internetDate==null)
			curdate =   sDateFormat.format(new java.util.Date());  
		else
			curdate=internetDate;
		
		String ret=getDateStr(curdate,ActPeriod);
		return ret;
	}
	
	/**
	 * True when today, taken from the device clock only and cut to a whole day by formatting and
	 * reparsing, is on or after date. Example: a date equal to today gives true. Returns false if
	 * date does not parse.
	 */
	public static boolean CompCurDate(String date){
		boolean res=false;
		SimpleDateFormat     sDateFormat     =   new     SimpleDateFormat("yyyy-MM-dd");   
		SimpleDateFormat     sDateFormat2     =   new     SimpleDateFormat("yyyy-MM-dd");   
		
		String curdate=sDateFormat.format(new java.util.Date());
		Date cur=null;
		Date input=null;
		
		PrintInfoLog("cur="+curdate+",cmp="+date);
		
		try {
			cur=sDateFormat.parse(curdate);
			input=sDateFormat2.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if(cur!=null && input!=null){
			if(cur.getTime()>=input.getTime())res=true;
		}
		return res;
	}
	
	/**
	 * Starts a background thread that asks an NTP server for the time. On success it stores the
	 * day as yyyy-MM-dd in internetDate; on failure internetDate keeps its previous value. Callers
	 * get no signal when the thread finishes.
	 */
	public static void GetNetDate(){
		new Thread(new Runnable() {			
			@Override
			public void run() {
				SntpClient client = new SntpClient();
				 if (client.requestTime("pool.ntp.org", 10000)) {
				     long now = client.getNtpTime() + System.nanoTime()/1000 - client.getNtpTimeReference();
				     Date current = new Date(now);
				     SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd");
				     if(current!=null){
				    	 internetDate=sDateFormat.format(current);
				    	 PrintInfoLog("get std date="+internetDate);
				     }
				 }
				 else{
					 PrintInfoLog("grap date fail");
				 }
			}
		}).start();
	}
	
	/**
	 * Written by the GetNetDate thread and read by GetNewDate. It stays null until a fetch
	 * succeeds, and Reinit leaves it set.
	 */
	public static String internetDate=null;
}
