/*
 * Holds layout values and per-row drawing state for text rows or images.
 */
package com.application.leddisplay;

class DrawSet{	
	//1.文本行数(设为m),或图像个数
	//2.源数据中半屏宽度
	//3.源数据中半屏高度
	//4.文本行起始x,或图像起始x
	//5.文本行起始y,或图像起始y
	//6.单个像素点的半径
	//7.按行显示时的显示区域宽度，按段进行动画宽
	//8.按行显示时的显示区域高度，按段进行动画高
	//9.m(x,y)，m行起始像素坐标和重绘标志(true:需要重绘，false:不需要重绘),变化时需要重绘(m个)
	//10.m，当前水平位移(m个)
	//11.m，还剩余正反闪次数(m个)
	public int num =0;
	public int scnwidth = 0;
	public int scnheight = 0;
	public int offsetx = 0;
	public int offsety = 0;
	public int PixR = 0;	
	public int ShowAreaW = 0;
	public int ShowAreaH = 0;
	public int[][] pos = null;
	public boolean[] repaintf = null;
	public int[] curstep = null;
	public int[] antref = null;
	/**
	 * A null argument is ignored. Otherwise the scalars and the first four entries of each of
	 * d.pos's first num rows are copied into new arrays. Every row is then flagged for repaint,
	 * with step and count reset to zero.
	 */
	void CopyData(DrawSet d){
		if (d == null) return;
		num = d.num;
		scnwidth = d.scnwidth;
		scnheight = d.scnheight;
		offsetx = d.offsetx;
		offsety = d.offsety;
		PixR = d.PixR;
		ShowAreaW = d.ShowAreaW;
		ShowAreaH = d.ShowAreaH;
		pos = new int[num][4];
		repaintf = new boolean[num];
		curstep = new int[num];
		antref = new int[num];
		for (int i=0;i<num;i++){
			repaintf[i]=true;
			curstep[i]=0;
			antref[i]=0;
			for (int j=0;j<4;j++){
				pos[i][j] = d.pos[i][j];
			}			
		}
	}
}
