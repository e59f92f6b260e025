/*
 * A drawing thread for the preview view that paints each LED line dot by dot onto a SurfaceView.
 * SetParams stores configuration as pending. After each 10 ms sleep, while holding the holder's
 * lock, UpdateSettings swaps in a new working DrawSet; the loop then clears the whole surface if
 * asked and calls DrawLED. DrawLED throttles each line with its own counter and copies the line's
 * current dot and colour maps into shared buffers, advancing the window for scrolling lines. It
 * then locks only that line's rectangle and paints the background bands and dots. Drawing happens
 * only while isStartDraw is set, and isRun keeps the loop alive.
 */
package com.application.leddisplay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;

class MyPreviewThread extends Thread {
	public static final int SleepPiece=10;//固定休眠间隔
	private boolean isStartDraw= false;

	private boolean isDrawBack=false;//是否已画背景

	private boolean isPreviewMode=false;

	private Canvas canvas=null;
	/**
	 * 显示面板显示内容，1是亮点，0为暗点
	 */
	int[][] map = new int[48][320];
	int[][] colormap = new int[48][320];

	/**
	 * 显示文字设置
	 */
	private LcdDisplay[] lcds=null;

	/**
	 * 绘制参数
	 */
	private DrawSet drawparams=null;
	/**
	 * Holds pending parameters. Drawing reads only drawparams, which stays null until a SetParams
	 * is applied, so the DrawSet given to the constructor is never drawn from.
	 */
	private DrawSet drawparamsBK=null;

	private boolean isUpdated=false;

	private SurfaceHolder holder;

	/**
	 * 声明线程是否运行标识 
	 */
	public boolean isRun;

	public int displayW;

	public int displayH;

	public Paint pf; //前景画笔
	public Paint pb; // 背景画笔

	private Rect rect;

	private Rect ledrect;

	/**
	 * 构造函数 
	 *
	 * @param holder
	 */
	public MyPreviewThread(SurfaceHolder holder,LcdDisplay[] lcds,DrawSet drawparams,boolean isPre) {
		this.lcds=null;
		this.drawparams=null;
		this.drawparamsBK=null;
		this.isUpdated=false;

		this.lcds=lcds;
		this.drawparamsBK=drawparams;

		this.holder = holder;
		this.isPreviewMode=isPre;
		isRun = true;
		pf = new Paint(Paint.ANTI_ALIAS_FLAG);
		pb = new Paint(Paint.ANTI_ALIAS_FLAG);
		rect=new Rect(0,0,0,0);
		ledrect=new Rect(0,0,0,0);
	}

	private void GetPixMap(int id,int[][] map,int[][] color) {

		if ((drawparams==null)||(id>=drawparams.num)||(map==null)||(lcds==null)) {
			return;
		}

		int i,j;
		// Static lines copy the prepared maps unchanged each time they are drawn.
		if(lcds[id].GetShowMode()==LcdDisplay.SHOW_MODE_STATIC){
			//静止显示
			int[][] PixMap = lcds[id].GetPixMap();
			int[][] colormap = lcds[id].GetColorMap();
			for ( i = 0; i < lcds[id].ROW_NUM; i++) {
				for (j = 0; j < lcds[id].COL_NUM; j++) {
					map[i][j] = PixMap[i][j];
					color[i][j]=colormap[i][j];
				}
			}
		}else if(lcds[id].GetShowMode()==LcdDisplay.SHOW_MODE_SCROLL){
			//滚动显示
			int[][] scrollmap = lcds[id].GetPixMap();
			int[][] colormap = lcds[id].GetColorMap();
			//根据画图方向从准备的画面中取出真正要显示的画面
			if (lcds[id].GetStyle()==LcdDisplay.Scroll_Hor_Left) {
				for ( i = 0; i < lcds[id].ROW_NUM; i++) {
					for ( j = 0; j < lcds[id].COL_NUM; j++) {
						map[i][j] = scrollmap[i][this.drawparams.curstep[id] + j];
						color[i][j]=colormap[i][this.drawparams.curstep[id] + j];
					}
				}
			}
			else if((lcds[id].GetStyle()==LcdDisplay.Scroll_Hor_Right)){
				for ( i = 0; i < lcds[id].ROW_NUM; i++) {
					for ( j = 0; j < lcds[id].COL_NUM; j++) {
						map[i][j] = scrollmap[i][lcds[id].COL_NUM *(lcds[id].scrollscreens -1)+j-
								this.drawparams.curstep[id] ];
						color[i][j]=colormap[i][lcds[id].COL_NUM *(lcds[id].scrollscreens -1)+j-
								this.drawparams.curstep[id] ];
					}
				}
			}

			// For example, with scrollsteps 2, 64 columns, 3 screens and lastscreenlen 20, curstep
			// runs 0, 2, ... 106. The next advance to 108 reaches 128-20 and resets it to 0, so
			// the scroll restarts.
			this.drawparams.curstep[id] += lcds[id].scrollsteps;

			//当滚动到一定距离
			if (this.drawparams.curstep[id] >= (lcds[id].scrollscreens-1)*lcds[id].COL_NUM  - lcds[id].lastscreenlen) {
				//滚动完成一屏
				this.drawparams.curstep[id] = 0;
			}
		}
	}

	public void SetParams(LcdDisplay[] lcds,DrawSet d)
	{
		// lcds is replaced at once, but the DrawSet swap waits for UpdateSettings at the start of
		// a pass.
		this.lcds=lcds;
		this.drawparamsBK=d;
		this.isUpdated=true;
	}
	public void UpdateSettings()
	{
		if (isUpdated) {
			isUpdated=false;
			// Builds a new DrawSet filled by CopyData from the pending one. Several SetParams
			// calls before a pass collapse into one update.
			drawparams=new DrawSet();
			drawparams.CopyData(this.drawparamsBK);
		}
	}

	/**
	 * 开启绘画
	 *
	 * @param f
	 */
	public void SetStartDraw(boolean f) {
		isStartDraw = f;
	}

	public void SetDrawBack()
	{
		// Makes the next drawing pass clear the whole surface before the lines are drawn.
		isDrawBack=false;
	}

	private void DrawBack() {
		// Locks the full canvas and fills displayW x displayH with black. If the canvas, paint or
		// rect is missing it returns with the canvas still locked, and the loop's finally posts
		// it.
		if (isStartDraw) {
			LockCanvas();
			if ((this.canvas==null)||(this.pb==null)||(this.rect==null)) {
				return;
			}

			pb.setColor(Color.BLACK);
			//显示区域在整个画面的位置
			rect.left=0;
			rect.top=0;
			//显示区域大小
			rect.right=rect.left+this.displayW ;
			rect.bottom=rect.top+this.displayH ;

			canvas.drawRect(rect, pb);
			UnLockCanvas(2);
		}
	}

	/**
	 *
	 * 绘制背景小点
	 * @param j 横坐标
	 * @param i 纵坐标
	 * @param OffSetX 全局坐标X偏移量
	 * @param OffSetY 全局坐标Y偏移量
	 *
	 */
	private void DrawBackDots(Canvas canvas,int j, int i,int OffSetX,int OffSetY,int CirW) {
		if (isStartDraw) {
			if (canvas==null) {
				return;
			}
			//显示区域在整个画面的位置,j,i为点阵中的位置
			//绘制背景
			int x=j*CirW+OffSetX;
			int y=i*CirW+OffSetY;
			rect.left=x;
			rect.top=y;
			rect.right=rect.left+this.drawparams.PixR ;
			rect.bottom=rect.top+this.drawparams.PixR ;
			canvas.drawRect(rect, pb);
		}
	}

	private void DrawDots(int j, int i,int OffSetX,int OffSetY,int CirW,int[][] map, int[][] color)
	{
		//显示区域在整个画面的位置,j,i为点阵中的位置
		int x=j*CirW+OffSetX;
		int y=i*CirW+OffSetY;

		if ((isStartDraw)&&(map!=null)&&(pf!=null)&&(pb!=null)&&(this.canvas!=null))
		{
			// The per-dot colour replaces the front colour set in DrawLED, so lit dots take their
			// colour from the colour map while unlit dots use the background paint.
			pf.setColor(color[i][j]);
			rect.left=x;
			rect.top=y;
			rect.right=rect.left+this.drawparams.PixR ;
			rect.bottom=rect.top+this.drawparams.PixR ;
			if (map[i][j]!=0) {
				//显示点
				canvas.drawRect(rect, pf);
			}
			else {
				canvas.drawRect(rect, pb);
			}
		}
	}

	private void LockCanvas(Rect r)
	{
		if (this.holder!=null) {
			canvas = this.holder.lockCanvas(r);
		}
	}

	private void LockCanvas()
	{
		if (this.holder!=null) {
			canvas = this.holder.lockCanvas();
		}
	}

	private void UnLockCanvas(int id) {
		// Clearing canvas after posting makes a repeated call, such as the loop's finally, do
		// nothing.
		if ((this.canvas!=null)&&(this.holder!=null)) {
			this.holder.unlockCanvasAndPost(canvas);
			canvas=null;
		}
	}

	private void DrawLED()
	{
		int i,j,k,c;
		if((ledrect==null)||(drawparams==null)||(lcds==null)||(pb==null)||(pf==null))
		{
			return;
		}

		// Reset on every call; afterwards ledrect.bottom holds the lower edge of the last
		// rectangle drawn in this pass.
		ledrect.left=0;
		ledrect.top=0;
		ledrect.right=0;
		ledrect.bottom=0;

		for(i = 0; (i< drawparams.num)&&(isStartDraw); i++){

			if ((lcds[i].GetShowMode()==LcdDisplay.SHOW_MODE_STATIC)&&(lcds[i].GetSymAnt())) {
				// Each pass adds one to the line's counter. An animated static line repaints only
				// once the counter exceeds GetRefreshFreq()/SleepPiece; for example, 500 gives 50,
				// so every 51st pass. Other static lines draw on every pass.
				if ((++drawparams.antref[i]) > (lcds[i].GetRefreshFreq()/ MyPreviewThread.SleepPiece)) {
					lcds[i].Repaint();
					drawparams.antref[i] = 0;
				}
				else {
					continue ;
				}

			}else if(lcds[i].GetShowMode()==LcdDisplay.SHOW_MODE_SCROLL) {
				// A scrolling line is drawn, and so advances, only once its counter exceeds
				// scrollspeed/SleepPiece; for example, 75 gives 7, so every 8th pass.
				if ((++drawparams.antref[i])>lcds[i].scrollspeed/MyPreviewThread.SleepPiece) {
					drawparams.antref[i]=0;
				}else {
					continue ;
				}
			}

			// A line is drawn only if its top lies below the previous drawn rectangle. When
			// ROW_NUM equals the font size, the previous bottom is pos+(ROW_NUM+2)*PixR while the
			// next line starts at pos+(font+4)*PixR, so the check passes. Otherwise the line is
			// logged and skipped.
			if (this.ledrect.bottom<drawparams.pos[i][1]) {
				ledrect.left=drawparams.pos[i][0];
				ledrect.top=drawparams.pos[i][1]-MyPreviewLED.Gap16*drawparams.PixR;
				ledrect.right=ledrect.left+drawparams.pos[i][2]*drawparams.PixR;
				// The dirty rectangle spans Gap16 rows above the line, its ROW_NUM rows and the
				// rest of LineGap below, matching the two background bands drawn afterwards.
				ledrect.bottom=ledrect.top+( drawparams.pos[i][3]+MyPreviewLED.LineGap)*drawparams.PixR;
				// A copy is locked, as the lock may widen the rectangle that it is given.
				if (isStartDraw) {
					LockCanvas(new Rect(ledrect));
				}

				// If no canvas could be locked, the rest of this pass is abandoned.
				if (this.canvas==null) {
					return ;
				}

				//取出当前游标的位图
				GetPixMap(i,map,colormap);
				pf.setColor(lcds[i].GetFrontColor());
				c=ColorGray.ConvertColor(lcds[0].GetBackColor(), 40);
				if (c!=0){
					if (lcds[0].GetBackColor()==Color.WHITE) {
						pb.setColor(Color.rgb(100, 100, 100));
					}else {
						pb.setColor(c);
					}
				}else{
					pb.setColor(Color.BLACK);
				}

				//前MyPreviewLED.Gap16行用背景色填充
				for (k = 0; k < MyPreviewLED.Gap16; k++) {
					for (j = 0; j < lcds[i].COL_NUM; j++) {
						DrawBackDots(canvas,j,k,drawparams.pos[i][0],drawparams.pos[i][1]
								-MyPreviewLED.Gap16*drawparams.PixR,drawparams.PixR);
					}
				}

				//根据逐点列式扫描绘图
				for(k =0; k< lcds[i].ROW_NUM; k++){
					for(j =0; j< lcds[i].COL_NUM; j++){
						DrawDots(j,k,drawparams.pos[i][0],drawparams.pos[i][1],drawparams.PixR,map,colormap);
					}
				}

				//后MyPreviewLED.Gap16行用背景色填充
				for (k = 0; k < MyPreviewLED.Gap16; k++) {
					for (j = 0; j < lcds[i].COL_NUM; j++) {
						DrawBackDots(canvas,j,k,drawparams.pos[i][0],
								drawparams.pos[i][1]+lcds[i].ROW_NUM*drawparams.PixR,drawparams.PixR);
					}
				}

				drawparams.repaintf[i]=false;
				UnLockCanvas(4);
			}
			else {
				Common.PrintInfoLog("repeat");
			}
		}
	}

	@Override
	public void run() {
		while (isRun) {
			if (isInterrupted()) {
				break;
			}
			try {
				synchronized (holder) {
					Thread.sleep(MyPreviewThread.SleepPiece);

					// This is applied before the checks, so a pending SetParams takes effect even
					// while drawing is paused.
					UpdateSettings();

					if ((!isStartDraw)||(lcds==null)||(drawparams==null)) {
						// The finally below still runs on this continue.
						continue;
					}

					if (!isDrawBack) {
						DrawBack();
						DrawLED();
						isDrawBack=true;
					}else {
						DrawLED();
					}
				
				}

			} catch (InterruptedException e) {
				// Restores the interrupt flag so the isInterrupted check ends the loop on the next
				// turn.
				interrupt();
			} catch (Exception e) {
				e.printStackTrace();
				UnLockCanvas(5);

			}
			finally {
				// Posts any canvas left locked by an exception or an early return.
				UnLockCanvas(6);
			}
		}

		Common.PrintInfoLog("mypre theread quit");
	}
}
