/*
 * Extends Button to paint its own text and bitmaps after super.onDraw. A touch listener sets
 * CurImageIndex to 1 on press and to 0 on release or cancel, then redraws; the drawing code uses
 * this value to pick the pressed bitmap or colour. After SetTextWithImg, onDraw draws an icon
 * above a caption; otherwise it runs DrawImg and DrawText in the order set by SetTextImgSequ.
 * Setters only store state, and those that skip invalidate show their change at the next redraw.
 * Text width is estimated: characters counted by Common.GetLatinNum take half the font size, and
 * all others take the full size.
 */
package com.application.leddisplay;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public  class MyButton extends Button
{	
	private String showtext="";	
	private int textcolor=Color.WHITE;
	/**
	 * isTextRatio and isTextFont decide where DrawText gets its font size: TextRatio times the
	 * height, the stored fontsize, or 0.3 of the height when neither is set.
	 */
	private boolean isTextRatio=false,isTextFont=false;
	private float TextRatio=0.3f;
	private Bitmap image=null,image1=null; 	
	private float imageratio=1.0f;
	/**
	 * 0 while released and 1 while pressed; only the touch listener writes it.
	 */
	private int CurImageIndex=0;	
	private boolean imgText=false;
	private int layout=0,fontsize=0,padding=0;
	private Paint paint;
	private RectF imageRect;
	private boolean isShowSpecFont=false;
	private int imageW=0,imageH=0;
	private boolean isTextBack=false;//文字和图片顺序的变量
	private Context savecontext;
	private boolean isTextPressDown=false;
	
	public int id=0;
	
	private static final int MinTextSize=12;
	private boolean isBold=false;
	
    public MyButton(Context context) 
	{ 
		super(context);
		savecontext=context;
		init();		
	} 
	
	public MyButton(Context context,int buttonId) 
	{ 
		super(context); 
		savecontext=context;
		id=buttonId;
		init();		
	}
	
	public MyButton(Context context, AttributeSet attrs) 
	{ 
		super(context, attrs); 
		savecontext=context;
		init();		
	}	

	private void init()
	{
	     paint= new Paint(Paint.ANTI_ALIAS_FLAG);	
		 imageRect=new RectF(0,0,getWidth(),getHeight());

		 this.setOnTouchListener(new OnTouchListener()
		 {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL)
				{
					CurImageIndex=0;
				}
				else if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					CurImageIndex=1;
				}
				invalidate();

				// Returning false leaves the event to the Button's own touch handling.
				return false;
			}

		});
	}	
	
	public void SetSpecFont(Typeface f)
	{
		if(paint!=null)
		{
			paint.setTypeface(f);
		}
		isShowSpecFont=true;
	}
	
	public void SetTextWithImg(String text,int imgback,int c,int sizeaddindex,int pad)
	{
		// Switches onDraw to icon-and-caption mode, where fontsize is the caption's pixel size and
		// half the icon side. Resource 0 means no icon, and no pressed bitmap is kept.
		layout=0;
		imgText=true;
		showtext=text; 
		if(imgback!=0)
			image=BitmapFactory.decodeResource(getResources(), imgback);
		else
			image=null;
		
		image1=null;
		fontsize=sizeaddindex;
		padding=pad;
		textcolor=c;
	}	

	public void SetTextWithImg(int layoutmode,String text,int text1,int imgback,int sizeaddindex,int pad)
	{
		// text1 is the normal bitmap and imgback the pressed one, while the text colour is kept.
		// onDraw's icon mode draws only layout 0.
		layout=layoutmode;
		imgText=true;
		showtext=text; 
		if(text1!=0)
			image=BitmapFactory.decodeResource(getResources(), text1);
		else
			image=null;
		
		if(imgback!=0)
			image1=BitmapFactory.decodeResource(getResources(), imgback);
		else
			image1=null;
		
		fontsize=sizeaddindex;
		padding=pad;
	}		
		
	public void SetMyBackStyleId(int bkid)
	{
		this.setBackgroundResource(bkid);		
	}
	
	public void SetPressDownImageId(int bkid)
	{
		image1=BitmapFactory.decodeResource(getResources(), bkid);
	}
	
	public void SetImageId(int id)
	{
		image=BitmapFactory.decodeResource(getResources(), id);
		invalidate();
	}
	
	public void SetImageId(int id,float ratio)
	{
		// Used only when imageW or imageH is 0: with ratio 0.5 on a 200x100 view, the image fills
		// a centred 100x50 rect at (50,25).
		imageratio=ratio;
		SetImageId(id);
		invalidate();
	}
	
	public void SetImageId(int id,int w,int h)
	{
		// DrawImg clamps these to the view size and stores the clamped values back.
		imageW=w;
		imageH=h;
		SetImageId(id);
		invalidate();
	}
	
	public void SetMyText(String text,int c,float textratio)
	{	
		showtext=text;
		textcolor=c;
		
		isTextRatio=true;
		isTextFont=false;
		
		TextRatio=textratio;
		invalidate();
	}

	public void SetMyText(String text,int c,int size)
	{	
		showtext=text;
		textcolor=c;
		
		fontsize=size;	
		isTextRatio=false;
		isTextFont=true;
		invalidate();
	}
	
	public void SetBold(boolean bold)
	{
		isBold=bold;
	}
	
	public void SetMyText(String text,int c)
	{	
		showtext=text;
		textcolor=c;
		
		invalidate();
	}
	
	public void SetTextImgSequ(boolean flag)
	{
		isTextBack=flag;
	}	
	
	public void SetMyText(String text)
	{
		showtext=text;		
		
		invalidate();
	}

	public static Bitmap readBitMap(Context context, int resId) 
	{
	    BitmapFactory.Options opt = new BitmapFactory.Options();
	    opt.inPreferredConfig = Bitmap.Config.RGB_565; 
	    opt.inPurgeable = true;
	    opt.inInputShareable = true;
	    //获取资源图片
	    InputStream is = context.getResources().openRawResource(resId);
	    Bitmap bitmap = BitmapFactory.decodeStream(is,null,opt);
	    try {
	        is.close();
	    } catch (IOException e) {
	    }
	    return bitmap;
	}	
	
	public void SetTextPressDown(boolean press)
	{
		isTextPressDown=press;
	}
	
	private void DrawText(Canvas c)
	{
		if(c!=null)
		{	
			paint.setFakeBoldText(isBold);			
			int w=this.getWidth(),h=this.getHeight();
			int len=Common.GetLatinNum(showtext);
			int cn=showtext.length()-len;				
			
			// With SetTextPressDown(true), a pressed button draws an empty string, which hides the
			// caption.
			if(showtext!="")
			{					
				int startx=0,starty=0;
				
				// A height of 100 with TextRatio 0.3 gives 30px; SetMyText(text,c,size) keeps its
				// own size.
				if(isTextRatio)
					fontsize =(int)( h * TextRatio);				
				else if((!isTextFont)&&(!isTextRatio))
					fontsize =(int)(h * 0.3f);	
				
				if(!isShowSpecFont)
				{
					int fsize=fontsize;
					
					if(paint!=null)
					{
						paint.setColor(textcolor);
						paint.setTextSize(fsize);
						paint.setStrokeWidth(3);
						// With h 100, fsize 30 and a metric height of 36, the baseline sits at 32
						// + 30 = 62.
						int height =(int)(Math.ceil(paint.getFontMetrics().descent-paint.getFontMetrics().top))+2;
						// The estimated width cn*fsize + len*fsize/2 is centred; w 200, fsize 20,
						// cn 2 and len 4 give a width of 80 and startx 60.
						startx=(w-(cn*fsize+len*fsize/2))/2;				
						starty=(h-height)/2+fsize;							
					}
				}
				else
				{
					int fsize=fontsize;
						
					if (paint!=null) 
					{
						paint.setColor(textcolor);	
						paint.setTextSize(fsize);
						paint.setStrokeWidth(3);
					}
					startx=(w-(cn*fsize+len*fsize/2))/2+len;			
					// Without font metrics, h 100 and fsize 30 give a baseline of 35 + 30 - 5 =
					// 60, and startx is also shifted right by len pixels.
					starty=(h-fsize)/2+fsize-fsize/6;
				}
				
				//show text
				if(isTextPressDown&&(CurImageIndex==1))
					c.drawText("", startx, starty,paint);
				else
					c.drawText(showtext, startx, starty,paint);	
			}
		}
	}
	
	private void DrawImg(Canvas c)
	{	
		if(c!=null)
		{
			int w=this.getWidth(),h=this.getHeight();
		
			if(image!=null)
			{
				if((imageW==0)||(imageH==0))
				{
					imageRect.left=w*(1-imageratio)/2;
					imageRect.top=h*(1-imageratio)/2;
					imageRect.right=imageRect.left+w*imageratio;
					imageRect.bottom=imageRect.top+h*imageratio;
				}
				else
				{
					if(imageW>w)
						imageW=w;
					
					if(imageH>h)
						imageH=h;
					
					imageRect.left=(w-imageW)/2;
					imageRect.top=(h-imageH)/2;
					imageRect.right=imageRect.left+imageW;
					imageRect.bottom=imageRect.top+imageH;				
				}
				
				if((image1!=null)&&(CurImageIndex==1))
				{
					c.drawBitmap(image1, null, imageRect, null);	
				}
				else
				{
					if(image!=null)
					{
						c.drawBitmap(image, null, imageRect, null);						
					}
				}
			}
		}
	}
		
	@Override 
	protected void onDraw(Canvas canvas) 
	{
		if(canvas!=null)
		{
			super.onDraw(canvas);        
			int w=this.getWidth(),h=this.getHeight();			
			int len=Common.GetLatinNum(showtext);
			int cn=showtext.length()-len;			
			
			if(imgText)
			{
				if(layout==0)
				{
					// The caption is centred by the same width estimate as DrawText, with its
					// baseline padding pixels above the bottom.
					int x=(w-(fontsize*cn+fontsize*len/2))/2;
					int y=h-padding;
					
					//draw text
					if(paint!=null)
					{
						paint.setFakeBoldText(isBold);
						paint.setStrokeWidth(3);
						if(CurImageIndex==0)
							paint.setColor(textcolor);		
						else
							paint.setColor(Color.BLACK);	
						
						paint.setTextSize(fontsize);
						canvas.drawText(showtext, x, y,paint);
					}
					
					//draw image
					imageRect.left=(w-fontsize*2)/2;
					// The icon is a centred square of side 2*fontsize, padding pixels from the
					// top; w 120 and fontsize 20 give a 40x40 rect with left 40.
					imageRect.top=padding;
					imageRect.right=imageRect.left+fontsize*2;
					imageRect.bottom=imageRect.top+fontsize*2;
				
					if((image1!=null)&&(CurImageIndex==1))
					{
						canvas.drawBitmap(image1, null, imageRect, null);	
					}
					else
					{
						if(image!=null)
						{
							canvas.drawBitmap(image, null, imageRect, null);						
						}
					}
				}	
			}//end if
			else
			{		
				// When isTextBack is true the text is painted first, so the image is drawn over
				// it.
				if(isTextBack)//文字在前，图片在后
				{
					DrawText(canvas);
					DrawImg(canvas);
				}
				else
				{
					DrawImg(canvas);
					DrawText(canvas);
				}
			}
		}
	}
}
