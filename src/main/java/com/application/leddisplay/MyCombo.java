/*
 * Draws a button-like drop-down picker whose text items share one text color and one background
 * color, and lists them in a popup anchored under the view. SetItemsContext stores each item's
 * text in a map keyed by position and shows the default item. A click swaps in the pressed image
 * and opens a focusable PopupWindow, and picking an item updates the shown text, closes the popup
 * and calls the MyComboSelected listener with true. When the window regains focus after the popup,
 * onWindowFocusChanged restores the normal image and the current text. onDraw paints the image,
 * the text and a down arrow.
 */
package com.application.leddisplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyCombo extends Button {
	/**
	 * Kept for inflating the popup and its rows from inside listeners and the adapter.
	 */
	private Context savecontext = null;
	/**
	 * image is drawn normally and image1 while the popup is open; curimg is the one onDraw paints,
	 * and a null curimg draws nothing.
	 */
	private Bitmap image=null,image1=null,curimg=null;
	/**
	 * One rectangle reused by onDraw, first for the full-size image and then for the arrow.
	 */
	private RectF imageRect;
	private Paint paint;
	private String showtext = "";
	
	private int itemcolor = Color.WHITE;
	private int itembackcolor = Color.BLACK;
	
	private int fontsize = 27;
	/**
	 * Filled by GetLetterNum with the counts SetText turns into textwidth.
	 */
	private int textnum[] = new int[3];
	private float ratio = 0.5f;
	/**
	 * Estimated text width in pixels, read only for centered text.
	 */
	private int textwidth = 0;
	private int layout = 0;
	public static final int TextAlignLeft = 0;
	public static final int TextAlignCenter = 1;
	/**
	 * Left inset in pixels for left-aligned text.
	 */
	private int padding = 10;
	
	/**
	 * Keys run from 0 to n-1, and each list holds only the item text.
	 */
	private Map<Integer, ArrayList<String>> comboitemmap;
	private MyComboAdapter myadapter;
	private int curindex = 0;
	/**
	 * True from the popup opening until the next window-focus gain.
	 */
	private boolean isPop = false;
	private Bitmap arrow = null;
	
	private MyComboSelected comboselecfunc = null;
	
	public MyCombo(Context context) {
		super(context);
		savecontext = context;
		init();
	}
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
         super.onWindowFocusChanged(hasFocus);
         if(hasFocus)
         {
         	if(isPop)
         	{
         		isPop = false;
         		curimg = image;
         		if(comboitemmap!=null && comboitemmap.get(curindex)!=null)
             	{
     	            showtext = comboitemmap.get(curindex).get(0);
             	}
         		invalidate();
         	}
             
         }
             
    }

	public MyCombo(Context context, AttributeSet attrs) {
		super(context, attrs);
		savecontext = context;
		init();
	}
	
	/**
	 * Registers the listener called after a list pick; null means none.
	 */
	public void SetExFunc(MyComboSelected func)
	{
		comboselecfunc = func;
	}
	
	/**
	 * Any nonzero id selects the white background drawable.
	 */
	public void SetBackId(int backid)
	{
		if(backid==0)
			setBackgroundResource(R.drawable.combo_default);
		else
			setBackgroundResource(R.drawable.combo_white_default);
	}
	
	public void SetColor(int textcolor,int backcolor)
	{
		itemcolor = textcolor;
		itembackcolor = backcolor;
	}
	
	public void SetBackgroundRes(int id)
	{
		setBackgroundResource(id);
	}
	
	private void init()
	{
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Sizes may be zero before layout, and onDraw resets the rectangle each pass.
        imageRect = new RectF(0, 0, getWidth(), getHeight());
        setBackgroundResource(R.drawable.combo_default);
        arrow= BitmapFactory.decodeResource(getResources(), R.drawable.down1);
        setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				curimg = image1;
				invalidate();
				
				PopupWindow lDialog=new PopupWindow();
		        View view=((LayoutInflater)savecontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.formcustomspinner, null);
				lDialog.setContentView(view);
		        ListView lst=(ListView)view.findViewById(R.id.formcustomspinner_list);
		        // The adapter captures itemcolor and itembackcolor now, so every row uses the
		        // colors set when the popup opened.
		        myadapter = new MyComboAdapter(savecontext,comboitemmap,fontsize,itemcolor,itembackcolor);
		       
		        // Focusable, so the popup takes input, and closing it returns focus to the window,
		        // which triggers onWindowFocusChanged.
		        lDialog.setFocusable(true);
		        lDialog.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		        lst.setAdapter(myadapter);

		        lst.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						curindex = position;
						curimg = image;
						if(comboitemmap!=null && comboitemmap.get(curindex)!=null)
			        	{
				            // Only the text changes on a pick, because all items share the same
				            // colors.
				            showtext = comboitemmap.get(position).get(0);
			        	}
						if(lDialog!=null)
							lDialog.dismiss();
						if(comboselecfunc!=null)
						{
							// Always reports true.
							comboselecfunc.ComboSelected(true);
						}
						invalidate();
					}});
		        
		        // Opens the list just under the combo at the combo's width.
		        int[] xy=new int[2];        
		        getLocationOnScreen(xy);
		        lDialog.setWidth(getWidth());
		        lDialog.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		        lDialog.showAtLocation(view, Gravity.LEFT|Gravity.TOP, xy[0], xy[1] + getHeight());
		        isPop = true;
			}});
		
	}
	
	/**
	 * Ignores an index outside 0 to n-1 or one given before items are set. Otherwise it shows the
	 * item's text and the normal image without calling the listener.
	 */
	public void SetCurIndex(int index)
	{
		if(comboitemmap!=null && index>=0 && index<comboitemmap.size())
		{
			curimg = image;
			curindex = index;
			if(comboitemmap!=null && comboitemmap.get(curindex)!=null)
        	{
	            showtext = comboitemmap.get(curindex).get(0);
        	}
			invalidate();
		}
	}
	
	public int GetCurIndex()
	{
		return curindex;
	}
	
	/**
	 * texts must be non-null and defId a valid index, or an exception is thrown; the call replaces
	 * any earlier items.
	 */
	public void SetItemsContext(String[] texts,int defId,int font)
	{
		comboitemmap = new HashMap<Integer, ArrayList<String>>(texts.length);
		for(int i=0;i<texts.length;i++)
    	{
			ArrayList<String> it = new ArrayList<String>(1);
			it.add(texts[i]);
			comboitemmap.put(i, it);
    	}
		curindex = defId;
		// font becomes the size for both the view and the list rows.
		SetText(texts[defId], font);
		invalidate();
	}
	
	public void SetItemColor(int color,int back)
	{
		itemcolor = color;
		itembackcolor=back;
	}
	
	// Counts GBK bytes below '0', bytes from '0' to 0x7f, and the remaining characters; used to estimate text width
	private int GetLetterNum(String text,int[] x)
	{
		if(x==null || x.length<3)
			return 0;
		int num=0,num1=0;
		try
		{
			int num2 = 0;
			byte bt[] = text.getBytes("GBK");
			for(int i=0;i<bt.length;i++)
			{
				// The loop skips the trail byte of a two-byte GBK character.
				if((bt[i] & 0xff)>0x7f)
					i++;
				else if((bt[i] & 0xff)<=0x7f && (bt[i] & 0xff)>=0x30)
				{
					num2++;
				}
				else if((bt[i] & 0xff)<0x30)
				{
					num1++;
				}
			}
			num = num2;
			x[0] = num1;
			x[1] = num2;
			// GBK double-byte characters start with a byte above 0x7f and their second byte is
			// skipped, so this counts non-ASCII characters.
			x[2] = text.length() - num1 - num2;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.i("ScanBook", "Common, exception=" + e.getMessage());
			return 0;
		}
		return num;
	}
	
	public void SetPressDownImageId(int id)
	{
    	image1= BitmapFactory.decodeResource(getResources(), id);
	}
	
	public void SetImageId(int id)
	{
    	image= BitmapFactory.decodeResource(getResources(), id);
    	curimg = image;
	}
	
	public void SetTextLayout(int layoutType)
	{
		layout = layoutType;
	}
	
	public void SetTextPadding(int pad)
	{
		padding = pad;
	}
	
	/**
	 * Does not redraw. With fontsize 20 and "ab.", 'a' and 'b' give x[1]=2 and '.' gives x[0]=1,
	 * so width = 1*5 + 2*10 = 25.
	 */
	public void SetText(String text,int size)
	{
		if(textnum==null)
			return;
		showtext = text;
		fontsize = size;
		GetLetterNum(showtext,textnum);
		textwidth = textnum[0]*(fontsize/4)+textnum[1]*(fontsize/2) + textnum[2]*fontsize;
	}
	
	/**
	 * This overload and the next one also set itemcolor.
	 */
	public void SetText(String text,int color,int size)
	{
		if(textnum==null)
			return;
		showtext = text;
		itemcolor = color;
		fontsize = size;
		GetLetterNum(showtext,textnum);
		textwidth = textnum[0]*(fontsize/4)+textnum[1]*(fontsize/2) + textnum[2]*fontsize;
	}
	
	public void SetText(String text,int color,int size,float ratio)
	{
		if(textnum==null)
			return;
		showtext = text;
		itemcolor = color;
		fontsize = size;
		GetLetterNum(showtext,textnum);
		textwidth = textnum[0]*(fontsize/4)+textnum[1]*(fontsize/2) + textnum[2]*fontsize;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Paints in layers after the background: image, text, arrow.
		super.onDraw(canvas);
		if(canvas==null)
			return;
		int w = getWidth();
		int h = getHeight();
		imageRect.left = 0;
		imageRect.top = 0;
		imageRect.right = imageRect.left + w;
		imageRect.bottom = imageRect.top + h;
		if(curimg!=null)
		{
			canvas.drawBitmap(curimg, null, imageRect, null);
		}
		
		if(paint!=null)
		{
			paint.setColor(itemcolor);
	        paint.setTextSize(fontsize);
			// Line height from the font's top to its descent, plus 2 px.
			int textHeight = (int)(Math.ceil(paint.getFontMetrics().descent - paint.getFontMetrics().top)) + 2;
			int startx = 0;
			if(layout == TextAlignLeft)
			{
				startx += padding;
			}
			else if(layout == TextAlignCenter)
			{
				// For example, w 200 and textwidth 60 give startx 70.
				startx = (w-textwidth)/2;
			}
			// With h 60, textHeight 34 and fontsize 27 the baseline is 13+27 = 40.
			int starty = (h - textHeight)/2 + fontsize;
	        canvas.drawText(showtext,startx,starty,paint);
		}
		
		// The arrow is h/4 tall and twice that wide, set in from the right by half the font size.
		// With w 200, h 60 and fontsize 27 it covers x 157 to 187 and y 22 to 37.
		int ah = h/4;
		int aw = ah * 2;
		imageRect.left = w-aw-fontsize/2;
		imageRect.top = (h - ah)/2;
		imageRect.right = imageRect.left + aw;
		imageRect.bottom = imageRect.top + ah;
		if(arrow!=null)
			canvas.drawBitmap(arrow, null, imageRect, null);
	}

    /**
     * Feeds the popup list with one TextView per item, and all rows share tcolor and bcolor.
     */
    private class MyComboAdapter extends BaseAdapter{
    	private Context context;
        private class ViewHolder{
            TextView pt1;
        }
        private Map<Integer,ArrayList<String>>map;
        private int size;
        private int tcolor;
        private int bcolor;
        public MyComboAdapter(Context ctx,Map<Integer,ArrayList<String>> value,int fontsize,int textcolor,int backcolor)
        {
        	map = value;
        	context = ctx;
        	size = fontsize;
        	tcolor = textcolor;
        	bcolor = backcolor;
        }
        
        public int getCount() {
            return map==null?0:map.size();
        }
        public Object getItem(int pos) {
            return map==null?null:map.get(pos);
        }
        public long getItemId(int pos) {
            return pos;
        }
        
        /**
         * Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row is
         * first inflated.
         */
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder viewholder = null;
            if (convertView==null) {
                viewholder = new ViewHolder();
                convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_combo_listitem, null);
                
                viewholder.pt1 = (TextView)convertView.findViewById(R.id.itemText_combo_text);

                convertView.setTag(viewholder);
            }else
                viewholder = (ViewHolder)convertView.getTag();
        
            // Keys run from 0 to n-1, so pos < size means an entry exists.
            if(map!=null && pos<map.size())
        	{
            	viewholder.pt1.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
	            viewholder.pt1.setText(map.get(pos).get(0));
	            viewholder.pt1.setTextColor(tcolor);
	            convertView.setBackgroundColor(bcolor);
        	}
            return convertView;
        }
    }
}
