/*
 * Runs a background loop that repaints each configured LED screen onto the surface as rows of
 * circles, about every 10 ms while drawing is enabled. For each screen it throttles updates with a
 * per-screen counter in drawparams. It then copies the visible window of the screen's pixel and
 * colour maps into shared scratch buffers and locks only that screen's strip of the surface to
 * paint and post it. SettingsChg sets the unlit-dot colour, SetStartDraw gates drawing and isRun
 * stops the loop.
 */
package com.application.leddisplay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;

class MyThread extends Thread {
	/**
	 * Loop period in milliseconds; refresh intervals are divided by it to get a number of loop
	 * passes.
	 */
	public static final int SleepPiece = 10;
	public Paint pf;
	public Paint pb;
	/**
	 * Scratch buffers reused by each screen in turn, so a screen's ROW_NUM and COL_NUM must fit
	 * within 48 rows and 320 columns.
	 */
	int[][] map = new int[48][320];
	int[][] colormap = new int[48][320];
	public boolean isRun;
	private SurfaceHolder holder;
	private LcdDisplay[] lcds = null;
	private DrawSet drawparams = null;
	private boolean isStartDraw = false;
	private boolean isDrawBack = false;
	private boolean isPreviewMode = false;
	private Rect rect, ledrect;

	public MyThread(SurfaceHolder holder, LcdDisplay[] lcds,
			DrawSet drawparams, boolean isPre) {
		this.lcds = lcds;
		this.drawparams = drawparams;
		this.holder = holder;
		this.isPreviewMode = isPre;
		isRun = true;
		pf = new Paint(Paint.ANTI_ALIAS_FLAG); // 前景画笔
		pb = new Paint(Paint.ANTI_ALIAS_FLAG); // 背景画笔
		pf.setAntiAlias(false); // 取消前景抗锯齿
		pb.setAntiAlias(false); // 取消背景抗锯齿
		rect = new Rect();
		ledrect = new Rect(0, 0, 0, 0);
		pb.setColor(Color.GREEN);

	}

	/**
	 * Copies the visible ROW_NUM by COL_NUM window of screen id into map and color; scrolling
	 * screens read at an offset into a wider source map, then advance curstep by scrollsteps.
	 */
	private void GetPixMap(int id, int[][] map, int[][] color) {
		if (id >= drawparams.num || map == null || color == null)
			return;
		if (lcds[id].GetShowMode() == LcdDisplay.SHOW_MODE_STATIC) {
			int[][] tmpmap = lcds[id].GetPixMap();
			int[][] tmpcolor = lcds[id].GetColorMap();

			for (int i = 0; i < lcds[id].ROW_NUM; i++)
				for (int j = 0; j < lcds[id].COL_NUM; j++) {
					map[i][j] = tmpmap[i][j];
					color[i][j] = tmpcolor[i][j];
				}
		} else if (lcds[id].GetShowMode() == LcdDisplay.SHOW_MODE_SCROLL) {
			int[][] tmpmap = lcds[id].GetPixMap();
			int[][] tmpcolor = lcds[id].GetColorMap();
			if (lcds[id].GetStyle() == LcdDisplay.Scroll_Hor_Left) {
				for (int i = 0; i < lcds[id].ROW_NUM; i++)
					for (int j = 0; j < lcds[id].COL_NUM; j++) {
						map[i][j] = tmpmap[i][j + drawparams.curstep[id]];
						color[i][j] = tmpcolor[i][j + drawparams.curstep[id]];
					}
			} else if (lcds[id].GetStyle() == LcdDisplay.Scroll_Hor_Right) {
				for (int i = 0; i < lcds[id].ROW_NUM; i++)
					for (int j = 0; j < lcds[id].COL_NUM; j++) {
						// Right scroll starts at the last screen's columns and moves the window
						// back toward column 0 as curstep grows.
						map[i][j] = tmpmap[i][lcds[id].COL_NUM
								* (lcds[id].scrollscreens - 1) + j
								- drawparams.curstep[id]];
						color[i][j] = tmpcolor[i][lcds[id].COL_NUM
								* (lcds[id].scrollscreens - 1) + j
								- drawparams.curstep[id]];
					}
			}
			// Example: COL_NUM 64, scrollscreens 3, lastscreenlen 16 and scrollsteps 2 give a
			// limit of 112, so curstep runs 0, 2, ..., 110 and then wraps to 0.
			drawparams.curstep[id] += lcds[id].scrollsteps;
			if (drawparams.curstep[id] >= ((lcds[id].scrollscreens - 1)
					* lcds[id].COL_NUM - lcds[id].lastscreenlen))
				drawparams.curstep[id] = 0;
		}
	}

	public void SettingsChg() {
		if (drawparams == null || lcds == null || pb == null)
			return;
		// Unlit dots take a colour converted from the first screen's background; a zero result
		// falls back to black, and a white background gets mid-grey.
		int tmpcol = ColorGray.ConvertColor(lcds[0].GetBackColor(), 40);
		if (tmpcol != 0) {
			if (lcds[0].GetBackColor() == Color.WHITE) // 白色底显示灰色
				pb.setColor(Color.rgb(100, 100, 100));
			else
				pb.setColor(tmpcol);
		} else
			pb.setColor(Color.BLACK);
	}

	public void SetStartDraw(boolean f) {
		this.isStartDraw = f;
	}

	public void SetParams(LcdDisplay[] lcds) {
		this.lcds = lcds;
	}

	// 画背景点
	private void DrawBackDots(Canvas canvas, int j, int i, int OffSetX,
			int OffSetY, int CirW) {
		if (!isStartDraw || canvas == null)
			return;
		// Example: CirW 10, j 3, OffSetX 20 gives cx 55 and a radius of 4.
		int PixX = j * CirW + OffSetX;
		int PixY = i * CirW + OffSetY;
		float cx = PixX + CirW / 2;
		float cy = PixY + CirW / 2;
		canvas.drawCircle(cx, cy, CirW / 2 - 1, pb);
	}

	// 画前景点
	private void DrawDots(Canvas canvas, int j, int i, int OffSetX, int OffSetY,
			int CirW, int[][] map, int[][] color) {
		int PixX = j * CirW + OffSetX;
		int PixY = i * CirW + OffSetY;
		float cx = PixX + CirW / 2;
		float cy = PixY + CirW / 2;

		if (!isStartDraw || map == null || pf == null || pb == null
				|| canvas == null)
			return;
		pf.setColor(color[i][j]);

		// In preview mode only the paint colour is set and no dot is drawn.
		if (!isPreviewMode) {
			if (map[i][j] != 0)
				canvas.drawCircle(cx, cy, CirW / 2 - 1, pf);
			else
				canvas.drawCircle(cx, cy, CirW / 2 - 1, pb);
		}
	}

	private void DrawLED(Canvas canvas) {
		if (ledrect == null || drawparams == null || lcds == null || pb == null
				|| pf == null)
			return;
		// ledrect holds the region drawn last in this pass; zeroing it lets the first screen pass
		// the overlap check below.
		ledrect.left = 0;
		ledrect.top = 0;
		ledrect.right = 0;
		ledrect.bottom = 0;
		for (int id = 0; id < drawparams.num; id++) {
			if (!isStartDraw)
				return;
			if (lcds[id].GetShowMode() == LcdDisplay.SHOW_MODE_STATIC) {
				// 动画效果按刷新频率控制刷新
				if (lcds[id].GetSymAnt()) {
					// antref counts passes since the last redraw; with RefreshFreq 100 the screen
					// repaints on every 11th pass, and animated screens that are not due are
					// skipped.
					++drawparams.antref[id];
					if (drawparams.antref[id] > lcds[id].GetRefreshFreq()
							/ SleepPiece) { // 刷新频率控制
						lcds[id].Repaint();
						drawparams.antref[id] = 0;
					} else
						continue;
				}
			}
			// 滚动效果按scrollspeed控制刷新
			if (lcds[id].GetShowMode() == LcdDisplay.SHOW_MODE_SCROLL) {
				// Scrolling screens are throttled the same way by scrollspeed, so each redraw
				// advances the scroll once.
				++drawparams.antref[id];
				// 刷新频率控制
				if (drawparams.antref[id] > lcds[id].scrollspeed / SleepPiece) {
					drawparams.antref[id] = 0;
				} else {
					continue;
				}
			}

			// A screen is drawn only if its top lies below the bottom of the region drawn before
			// it; screens that are skipped leave ledrect unchanged.
			if (ledrect.bottom < drawparams.pos[id][1]) {
				ledrect.left = drawparams.pos[id][0]; // 获取左上角坐标
				// The region adds Gap16 background rows above and Gap16 below the screen, which
				// make up LineGap.
				ledrect.top = drawparams.pos[id][1] - drawparams.PixR * MyLED.Gap16;
				ledrect.right = ledrect.left
						+ lcds[id].COL_NUM * drawparams.PixR; // 获取右下角坐标
				ledrect.bottom = ledrect.top
						+ (lcds[id].ROW_NUM + MyLED.LineGap) * drawparams.PixR;
				// A copy is locked, as the lock may widen the rectangle that it is given.
				Canvas c = holder.lockCanvas(new Rect(ledrect));// 锁定局部刷新的canvas
				// Without a canvas the rest of this pass is dropped and the next pass retries.
				if (c != null) {// 其他线程的画布不为空时,继续
					// The frame is fetched only once the canvas is held, so scroll offsets advance
					// only for frames that are drawn.
					GetPixMap(id, map, colormap);
					// 画点
					pf.setColor(lcds[id].GetFrontColor());
					for (int i = 0; i < MyLED.Gap16; i++) {
						for (int j = 0; j < lcds[id].COL_NUM; j++)
							DrawBackDots(c, j, i, drawparams.pos[id][0],
									drawparams.pos[id][1] - drawparams.PixR * MyLED.Gap16,
									drawparams.PixR);
					}
					for (int i = 0; i < lcds[id].ROW_NUM; i++) {
						for (int j = 0; j < lcds[id].COL_NUM; j++)
							DrawDots(c, j, i, drawparams.pos[id][0],
									drawparams.pos[id][1], drawparams.PixR,
									map, colormap);
					}
					for (int i = 0; i < MyLED.Gap16; i++) {
						for (int j = 0; j < lcds[id].COL_NUM; j++)
							DrawBackDots(c, j, i, drawparams.pos[id][0],
									drawparams.pos[id][1]
											+ lcds[id].ROW_NUM
											* drawparams.PixR, drawparams.PixR);
					}
					drawparams.repaintf[id] = false;

					holder.unlockCanvasAndPost(c);
				} else
					return;
			} else {
				Common.PrintInfoLog("My repeat");
			}
		}
	}

	@Override
	public void run() {
		Canvas c;
		// Each pass holds holder's monitor while it sleeps and draws, so other code synchronizing
		// on holder waits.
		while (isRun && !isInterrupted()) {
			c = null;
			try {
				synchronized (holder) {
					// 防止循环太快,占用大量cpu
					Thread.sleep(SleepPiece);
					if (!isStartDraw || lcds == null || drawparams == null)
						continue;
					// c stays null because DrawLED locks and posts its own canvas for each screen,
					// leaving the finally block nothing to release.
					DrawLED(c);
				}

			} catch (InterruptedException e) {
				// Restores the interrupted flag so the loop condition ends the thread.
				interrupt();
			} catch (Exception e) {
				// Other failures are printed and the loop goes on.
				e.printStackTrace();
			} finally {
				// 释放锁定的canvas
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}
		}
	}
}
