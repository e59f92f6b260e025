/*
 * A preview variant of the LED line view that defers layout until its surface exists. The
 * constructor only stores the settings in a TansParams. When the surface is created, it makes a
 * MyPreviewThread and lets an optional UpdateParams callback rewrite those parameters. It then
 * runs CalcSettings so the thread receives the displays and DrawSet through SetParams, and only
 * after that starts the thread. Layout works as in MyLED, except that the dot size is always
 * fitted to the display and each position also records the line's column and row counts. Drawing
 * can be paused, stopped, or stopped and joined when the surface is lost.
 */
package com.application.leddisplay;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 描述:	         多LED显示
 */
 
public class MyPreviewLED extends SurfaceView implements SurfaceHolder.Callback {

	public static final int Gap16 = 2; //每个"16"间隔
	public static final int LineGap = 4; //每个消息之间间隔

	/**
	 * 声明SurfaceHolder 
	 */
	private SurfaceHolder holder;

	/**
	 * 声明自定义的线程
	 */

	private MyPreviewThread myThread=null;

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

	private Context context;

	/**
	 * Optional hook that may change the stored settings in surfaceCreated just before they are
	 * applied; when it is null the step is skipped.
	 */
	private UpdateParams exup=null;
	public void SetExUpdateFunc(UpdateParams f)
	{
		exup=f;
	}
	/**
	 * Holds the settings and width saved by init; surfaceCreated passes them to CalcSettings.
	 */
	private TansParams param = new TansParams();

	/**
	 * 构造函数
	 *
	 * @param context
	 */

	public MyPreviewLED(Context context,LEDSet[] settings,int scnwidth,boolean isPreview,int displayw,int displayh){
		super(context);
		this.context=context;
		isPreMode=isPreview;
		this.displayW=displayw;
		this.displayH=displayh;


		init(context,settings, scnwidth);

		Common.PrintInfoLog("pre create");
	}

	//根据输入的参数配置
	public void CalcSettings(LEDSet[] settings,int scnwidth)
	{
		// Needs non-null settings and a non-zero width, otherwise nothing changes. With an empty
		// array the thread is paused at the top and nothing resumes it.
		int i,mul;
		if((settings!=null)&&(scnwidth!=0)&&(this.drawparams!=null))
		{
			if (myThread!=null) {
				myThread.SetStartDraw(false);
			}
			//初始化控件
			int num=settings.length;
			if (num>0) {
				lcds=new LcdDisplay[num];

				this.drawparams.num=num;
				this.drawparams.pos=new int[num][4];//x,y,列数,行数
				this.drawparams.repaintf=new boolean[num];
				this.drawparams.curstep=new int[num];
				this.drawparams.antref=new int[num];


				// Displays are built before the layout because the positions below copy each
				// display's COL_NUM and ROW_NUM.
				for(i=0;i<num;i++)
				{
					this.drawparams.repaintf[i]=true;
					this.drawparams.curstep[i]=0;
					this.drawparams.antref[i]=0;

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

							int sp=(int)(100.0f-(num-1)*30*0.5f-(scnwidth/16-2)*10*0.5f);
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

				//计算LED屏幕所占区域
				int ROW_NUM =0; //行数
				int COL_NUM =scnwidth;//列数

				for(i = 0; i< drawparams.num; i++){
					if (settings[i]!=null) {
						ROW_NUM +=settings[i].fontsize.GetVal();
					}
				}
				ROW_NUM +=(drawparams.num *LineGap);

				drawparams.scnwidth=COL_NUM;
				drawparams.scnheight=ROW_NUM;


				//设置像素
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
					drawparams.pos[0][1] = drawparams.offsety+MyPreviewLED.Gap16*drawparams.PixR;
					// Slots 2 and 3 carry the display's own column and row counts, which the
					// thread uses to size each line's locked rectangle and background bands.
					drawparams.pos[0][2] = lcds[0].COL_NUM;
					drawparams.pos[0][3] = lcds[0].ROW_NUM;
				}

				for(i=1; i< drawparams.num; i++){
					if (settings[i]!=null) {
						drawparams.pos[i][0]=drawparams.offsetx;
						drawparams.pos[i][1] = drawparams.pos[i - 1][1] + (settings[i - 1].fontsize.GetVal() + LineGap) * drawparams.PixR;
						drawparams.pos[i][2] = lcds[i].COL_NUM;
						drawparams.pos[i][3] = lcds[i].ROW_NUM;
					}
				}

				// The thread applies these on its next pass, and SetDrawBack makes it clear the
				// whole surface to black before redrawing the lines.
				if (myThread!=null) {
					myThread.SetParams(lcds,drawparams);
					myThread.SetDrawBack();
					myThread.SetStartDraw(true);
				}
			}
		}
	}

	private void init(Context t,LEDSet[] settings,int scnwidth) {
		holder = this.getHolder();
		if (holder!=null) {
			holder.addCallback(this);
		}

		if (this.param!=null) {
			param.sets=settings;
			param.scnwidth=scnwidth;
		}

		if (t!=null) {
			Common.GetLandscapeMode((Activity)t);
		}
	}

	/**
	 * Surface尺寸变化时调用
	 *
	 * @param holder
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		return;
	}

	/**
	 * 调用创建方法建立一个surface 
	 *
	 * @param holder
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only one thread exists per view; if a thread is still held, a repeated create only logs.
		if (myThread==null) {
			// Order matters here. The thread exists before CalcSettings, so that call passes it
			// the displays and DrawSet through SetParams. Until then the thread has no working
			// DrawSet and skips drawing.
			myThread = new MyPreviewThread(holder,lcds,drawparams,isPreMode);
			myThread.displayH=displayH;
			myThread.displayW=displayW;
			myThread.SetDrawBack(); 
			myThread.SetStartDraw(true);
			myThread.isRun = true;
			if (this.exup!=null) {
				this.exup.UpdateSettings(this.param);
			}
			this.CalcSettings(param.sets, param.scnwidth);
			myThread.start();
		}
		Common.PrintInfoLog("pre suf create");
	}

	/*
	 * 调用销毁Surface 
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the loop and waits for its current pass to finish, so no drawing touches the
		// surface after this returns.
		if (myThread != null) {
			myThread.SetStartDraw(false);
			myThread.isRun = false;
			try {
				myThread.join();
			} catch (InterruptedException e) {
			}
			myThread=null;
			Common.PrintInfoLog("pre suf destory");
		}
	}


	public void QuitJob()
	{
		if (myThread != null) {
			// Does not wait for the loop, unlike surfaceDestroyed, and a later surfaceDestroyed
			// finds no thread to join.
			myThread.SetStartDraw(false);
			myThread.isRun = false;
			myThread=null;
			Common.PrintInfoLog("pre quit job");
		}
	}

	public void PauseLEDShow(boolean f)
	{
		if (myThread != null) {
			// The flag goes straight to SetStartDraw: false pauses drawing and true resumes it,
			// while the loop keeps running either way.
			myThread.SetStartDraw(f);
			Common.PrintInfoLog("pre pause");
		}
	}
}
