/*
 * Draws a stack of LED-style text lines on a SurfaceView. CalcSettings turns an array of LEDSet
 * entries into one LcdDisplay per line. It also fills the shared DrawSet with the dot size,
 * centring offsets and each line's screen position, then hands the displays to a MyThread. That
 * thread is created and started when the surface is created, and it is stopped and joined when the
 * surface is destroyed. CalcSettings can run again later; it pauses the thread while it rebuilds.
 * Two static helpers estimate how many lines or columns fit the screen.
 */
package com.application.leddisplay;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 描述:	         多LED显示
 */

public class MyLED extends SurfaceView implements SurfaceHolder.Callback {

	public static final int Gap16 = 2; //每个"16"间隔
	public static final int LineGap = 4; //每个消息之间间隔

	/**
	 * 声明SurfaceHolder
	 */
	private SurfaceHolder holder;

	/**
	 * 声明自定义的线程
	 */

	private MyThread myThread;

	/**
	 * 显示文字设置
	 */
	private LcdDisplay[] lcds=null;

	/**
	 * 绘制参数
	 */
	private DrawSet drawparams=new DrawSet();

	/**
	 * 是否为预览
	 */
	private boolean isPreMode=false;

	/**
	 * 显示区域宽度
	 */
	private int displayW = 0;

	/**
	 * 显示区域高度
	 */
	private int displayH = 0;
	/**
	 * Kept so CalcSettings can build LcdDisplay instances outside the constructor.
	 */
	private Context context;

	/**
	 * 构造函数
	 *
	 * @param context
	 */

	public MyLED(Context context,LEDSet[] settings,int scnwidth,boolean isPreview,int displayw,int displayh) {
		super(context);
		this.context=context;
		isPreMode=isPreview;
		this.displayW=displayw;
		this.displayH=displayh;
		init(context,settings, scnwidth);
	}

	//根据输入的参数配置
	public void CalcSettings(LEDSet[] settings,int scnwidth)
	{
		// Every DrawSet array and lcds are rebuilt to settings.length, so per-line scroll steps
		// and animation counters restart at zero. A null entry leaves its display and position
		// empty.
		int i,mul;
		if((settings!=null)&&(drawparams!=null))
		{
			if (myThread!=null) {
				myThread.SetStartDraw(false);
			}
			//初始化控件
			lcds=new LcdDisplay[settings.length];

			drawparams.num=lcds.length;
			drawparams.pos=new int[lcds.length][2];//x,y
			drawparams.repaintf=new boolean[lcds.length];
			drawparams.curstep=new int[lcds.length];
			drawparams.antref=new int[lcds.length];

			//计算LED屏幕所占区域
			int ROW_NUM =0; //行数
			int COL_NUM =scnwidth;//列数

			for(i = 0; i< drawparams.num; i++){
				if (settings[i]!=null) {
					ROW_NUM +=settings[i].fontsize.GetVal();
				}
			}
			// Every line reserves LineGap extra dot rows, the same step used for the line
			// positions below.
			ROW_NUM +=(drawparams.num *LineGap);

			drawparams.scnwidth=COL_NUM;
			drawparams.scnheight=ROW_NUM;

			//设置像素
			if (isPreMode) {
				drawparams.PixR = 1;
			}else {
				// The dot size is the largest whole number of pixels per dot that fits both ways.
				// For example, a 1920x1080 display with 320 columns and two 16-row lines (40 rows)
				// gives 1920/320=6 and 1080/40=27, so PixR is 6. Preview mode fixes it at 1.
				int w2 = this.displayW % COL_NUM;
				int h2 = this.displayH % ROW_NUM;
				w2 = this.displayW - w2;
				h2 = this.displayH - h2;
				int nr=w2/COL_NUM;
				int nr1=h2/ROW_NUM;
				if (nr>nr1) {
					drawparams.PixR=nr1;
				}else {
					drawparams.PixR=nr;
				}

				if (drawparams.PixR==0) {
					drawparams.PixR=1;
				}
			}

			// The display is measured in dots and the text block is centred in it. With the
			// numbers above, ShowArea is 320x180 dots, so offsetx is 0 and offsety is
			// (180-40)/2*6=420 pixels. A block larger than the display is pinned to the top left.
			drawparams.ShowAreaW = (this.displayW - this.displayW %drawparams.PixR) / drawparams.PixR;
			drawparams.ShowAreaH = (this.displayH - this.displayH % drawparams.PixR) / drawparams.PixR;
			drawparams.offsetx=((drawparams.ShowAreaW-COL_NUM)/2)*drawparams.PixR;
			drawparams.offsety=((drawparams.ShowAreaH-ROW_NUM)/2)*drawparams.PixR;

			if (drawparams.offsetx < 0) {
				drawparams.offsetx = 0;
			}
			if (drawparams.offsety < 0) {
				drawparams.offsety = 0;
			}

			//计算区域
			if (settings[0]!=null) {
				drawparams.pos[0][0] = drawparams.offsetx;
				// The first line starts Gap16 dots down. Each following line starts font height
				// plus LineGap dots below the previous one, e.g. PixR 18, font 16: offsety+36,
				// then +360.
				drawparams.pos[0][1] = drawparams.offsety+MyLED.Gap16*drawparams.PixR;
			}

			for(i=1; i< drawparams.num; i++){
				if (settings[i]!=null) {
					drawparams.pos[i][0]=drawparams.offsetx;
					drawparams.pos[i][1] = drawparams.pos[i - 1][1] + (settings[i - 1].fontsize.GetVal() + LineGap) * drawparams.PixR;
				}
			}

			for(i=0;i<lcds.length;i++)
			{
				drawparams.repaintf[i]=true;
				drawparams.curstep[i]=0;
				drawparams.antref[i]=0;

				if (settings[i]!=null) {
					lcds[i]=new LcdDisplay(context,i);
					lcds[i].SetLcdSize(scnwidth, settings[i].fontsize.GetVal());
					lcds[i].SetFontSize(settings[i].fontsize);
					lcds[i].SetLcdColor(settings[i].frontcolor, settings[i].backcolor);
					lcds[i].SetShowMode(settings[i].mode);
					lcds[i].SetStyle(settings[i].style);
					lcds[i].SetShowText(settings[i].text);

					if (settings[i].mode==LcdDisplay.SHOW_MODE_STATIC) {
						lcds[i].SetSymAnt(settings[i].isSymbolAnt);
					}else if (settings[i].mode==LcdDisplay.SHOW_MODE_SCROLL) {
						mul=1;
						//滚动显示

						int sp=(int)(100.0f-(drawparams.num-1)*30*0.5f-(scnwidth/16-2)*10*0.5f);
						if (sp<10) {
							sp=10;
							mul++;
						}

						if (settings[i].scrollspeed==LcdDisplay.SCROLL_SLOW) {
							lcds[i].SetSpeed(sp*2);
							lcds[i].SetStepNums(mul);

						}else if (settings[i].scrollspeed==LcdDisplay.SCROLL_NORMAL) {
							lcds[i].SetSpeed(sp);
							lcds[i].SetStepNums(mul);

						}else if (settings[i].scrollspeed==LcdDisplay.SCROLL_FAST) {
							lcds[i].SetSpeed(sp);
							lcds[i].SetStepNums(mul*2);

						}
					}
				}
			}
		}

		// This runs even when settings were null, so the thread receives whatever lcds is current
		// and drawing is switched back on.
		if (myThread!=null) {
			myThread.SetParams(lcds);
			myThread.SettingsChg();
			myThread.SetStartDraw(true);
		}
	}

	private void init(Context t,LEDSet[] settings,int scnwidth) {
		holder = this.getHolder();
		if (holder!=null) {
			holder.addCallback(this);
		}

		if (t!=null) {
			Common.GetLandscapeMode((Activity)t);
		}

		CalcSettings(settings, scnwidth);
	}

	/**
	 * Surface尺寸变化时调用
	 *
	 * @param holder
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		return;
	}

	/**
	 * 调用创建方法建立一个surface
	 *
	 * @param holder
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each new surface gets a fresh thread that reads the lcds and DrawSet built so far. Its
		// flags are set before start, so the first pass already sees drawing enabled.
		myThread = new MyThread(holder,lcds,drawparams,isPreMode);
		myThread.SettingsChg();
		myThread.SetStartDraw(true);
		myThread.isRun = true;
		myThread.start();
	}

	/*
	 * 调用销毁Surface
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The loop is told to stop, and its current pass ends before this returns.
		if (myThread != null) {
			myThread.SetStartDraw(false);
			myThread.isRun = false;
			try {
				myThread.join();
			} catch (InterruptedException e) {
			}
			myThread=null;
		}
	}

	/*
	 * 根据高宽计算屏幕能显示的最大行数
	 */
	public static int GetMaxLines(Activity context,int size)
	{
		// Takes Common.height in landscape and Common.width otherwise, uses a quarter of it as
		// dots, and divides by size plus a 4-dot gap. For example, 1080 at size 16 gives 270/20 =
		// 13 lines.
		int wd;
		if((Common.GetLandscapeMode(context))==true){
			wd=Common.height;
		}
		else{
			wd=Common.width;
		}

		wd/=4;
		return wd/(size+4);
	}
	public static int GetMaxCol(Activity context,int size)
	{
		// Uses the same quarter-of-screen rule on the other axis, with no gap: 1920 at size 16
		// gives 480/16 = 30 columns.
		int wd;
		if((Common.GetLandscapeMode(context))==true){
			wd=Common.width;
		}
		else{
			wd=Common.height;
		}
		wd/=4;
		return wd/(size);
	}

	public void QuitJob()
	{
		// Signals the loop to stop without waiting for it, unlike surfaceDestroyed. Once the
		// reference is dropped, a later surfaceDestroyed no longer joins that thread.
		if (myThread != null) {
			myThread.SetStartDraw(false);
			myThread.isRun = false;
			myThread=null;
		}
	}
}
