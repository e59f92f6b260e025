/*
 * Draws a button-like drop-down picker whose items each carry their own text color and background
 * color, and lists them in a popup anchored under the view. SetItemsContext stores the items in a
 * map from position to a list holding the text, the text color and the background color, then
 * shows the default item. A click swaps in the pressed image and opens a focusable PopupWindow.
 * Picking an item copies its text and colors into the view, closes the popup and calls the
 * MyColorComboSelected listener. When the window regains focus after the popup,
 * onWindowFocusChanged restores the normal image and the current item's text, and onDraw paints
 * the image, a colored box, the text and a down arrow in that order.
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

public class MyColorCombo extends Button {
	/**
	 * Kept for inflating the popup and its rows, which happens inside listeners and the adapter
	 * rather than in a constructor.
	 */
	private Context savecontext = null;
	/**
	 * image is drawn normally and image1 while the popup is open; curimg is whichever of them
	 * onDraw paints, and a null curimg draws no bitmap.
	 */
	private Bitmap image=null,image1=null,curimg=null;
	/**
	 * Reused rectangles whose bounds onDraw rewrites on every pass; imageRect is used first for
	 * the full-size image and then for the arrow.
	 */
	private RectF imageRect,backrect;
	private Paint paint;
	private String showtext = "";
	
	private int itemcolor = Color.WHITE;
	private int itembackcolor = Color.BLACK;
	
	private int fontsize = 27;
	/**
	 * Filled by GetLetterNum with the three character counts that SetText turns into textwidth.
	 */
	private int textnum[] = new int[3];
	private float ratio = 0.5f;
	/**
	 * Estimated text width in pixels; it is read only when layout is TextAlignCenter.
	 */
	private int textwidth = 0;
	/**
	 * Compared with TextAlignLeft and TextAlignCenter; any other value draws the text at x = 0.
	 */
	private int layout = 0;
	public static final int TextAlignLeft = 0;
	public static final int TextAlignCenter = 1;
	/**
	 * Left inset in pixels, applied only to left-aligned text.
	 */
	private int padding = 5;
	
	/**
	 * Keys run from 0 to n-1 in list order; each value holds the text, the text color and the
	 * background color, with the colors stored as decimal strings, e.g. Color.RED stored as
	 * "-65536".
	 */
	private Map<Integer, ArrayList<String>> comboitemmap;
	private MyComboAdapter myadapter;
	/**
	 * Position of the shown item; onWindowFocusChanged reads it to restore the text.
	 */
	private int curindex = 0;
	/**
	 * Set after the popup is shown and cleared on the next window-focus gain, so the restore step
	 * runs only after a popup.
	 */
	private boolean isPop = false;
	private Bitmap arrow = null;
	
	/**
	 * Listener told about list picks; null means no one is told.
	 */
	private MyColorComboSelected combofunc = null;
	
	public MyColorCombo(Context context) {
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
         		// Guards against no items or a current index with no entry.
         		if(comboitemmap!=null && comboitemmap.get(curindex)!=null)
             	{
     	            showtext = comboitemmap.get(curindex).get(0);
             	}
         		invalidate();
         	}
             
         }
             
    }

	public MyColorCombo(Context context, AttributeSet attrs) {
		super(context, attrs);
		savecontext = context;
		init();
	}
	
	/**
	 * Any nonzero id selects the white background drawable, and 0 selects the default one.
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
        // Sizes read here may be zero before layout, which does no harm because onDraw resets both
        // rectangles from the current size each time.
        imageRect = new RectF(0, 0, getWidth(), getHeight());
        backrect = new RectF(0, 0, getWidth(), getHeight());
        setBackgroundResource(R.drawable.combo_default);
        arrow= BitmapFactory.decodeResource(getResources(), R.drawable.down1);
        setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Shows the pressed image while the list is open.
				curimg = image1;
				invalidate();
				
				PopupWindow lDialog=new PopupWindow();
		        View view=((LayoutInflater)savecontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.formcustomspinner, null);
				lDialog.setContentView(view);
		        ListView lst=(ListView)view.findViewById(R.id.formcustomspinner_list);
		        // A new adapter is built on each click, so it reads the current item map and the
		        // font size in effect when the list opens.
		        myadapter = new MyComboAdapter(savecontext,comboitemmap,fontsize,itemcolor,itembackcolor);
		       
		        // The popup is focusable, so it takes input; when it closes, focus returns to this
		        // window and onWindowFocusChanged runs.
		        lDialog.setFocusable(true);
		        lDialog.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		        lst.setAdapter(myadapter);

		        lst.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The row position is used directly as a map key, because keys run from 0
						// to n-1.
						curindex = position;
						curimg = image;
						if(comboitemmap!=null && comboitemmap.get(curindex)!=null)
			        	{
				            // SetText also recomputes textwidth for the picked text.
				            SetText(comboitemmap.get(position).get(0), fontsize);
				            // The colors are parsed back from their decimal strings, so the next
				            // draw uses this item's box and text colors.
				            itemcolor = Integer.valueOf(comboitemmap.get(position).get(1));
				            itembackcolor = Integer.valueOf(comboitemmap.get(position).get(2));
			        	}
						if(lDialog!=null)
							lDialog.dismiss();
						if(combofunc!=null)
						{
							// Always passes true; the view is passed so that one handler can serve
							// several combos.
							combofunc.ComboSelected(MyColorCombo.this,true);
						}
						invalidate();
					}});
		        
		        // Opens the popup at the view's screen position, one view height lower and with
		        // the view's width, so the list appears right under the combo.
		        int[] xy=new int[2];        
		        getLocationOnScreen(xy);
		        lDialog.setWidth(getWidth());
		        lDialog.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		        lDialog.showAtLocation(view, Gravity.LEFT|Gravity.TOP, xy[0], xy[1] + getHeight());
		        isPop = true;
			}});
		
	}
	
	public void SetComboFunc(MyColorComboSelected func)
	{
		combofunc = func;
	}
	
	/**
	 * Selects an item as if it had been picked, copying its text and colors, but the listener is
	 * not called and the images are not changed.
	 */
	public void SetCurIndex(int index)
	{
		// Negative indexes, indexes at or past the item count, or any index before items are set,
		// are ignored.
		if(comboitemmap!=null && index>=0 && index<comboitemmap.size())
		{
			curindex = index;
			if(comboitemmap!=null && comboitemmap.get(curindex)!=null)
        	{
	            SetText(comboitemmap.get(curindex).get(0), fontsize);
	            itemcolor = Integer.valueOf(comboitemmap.get(curindex).get(1));
	            itembackcolor = Integer.valueOf(comboitemmap.get(curindex).get(2));
        	}
			invalidate();
		}
	}
	
	public int GetCurIndex()
	{
		return curindex;
	}
	
	/**
	 * texts, fcolor and bcolor are parallel arrays: fcolor and bcolor must be at least as long as
	 * texts, and defId must be a valid index, or an array index exception is thrown. A null array
	 * leaves the current items unchanged.
	 */
	public void SetItemsContext(String[] texts,int[] fcolor,int[] bcolor,int defId,int font)
	{
		if(texts == null || fcolor == null ||bcolor == null)
			return;
		// Replaces any earlier item set.
		comboitemmap = new HashMap<Integer, ArrayList<String>>(texts.length);
		for(int i=0;i<texts.length;i++)
    	{
			ArrayList<String> it = new ArrayList<String>(1);
			it.add(texts[i]);
			it.add(fcolor[i]+"");
			it.add(bcolor[i]+"");
			comboitemmap.put(i, it);
    	}
		// The default item's text and colors show at once, and font becomes the size for both the
		// view and the list rows.
		curindex = defId;
		SetText(texts[defId], font);
		itemcolor = fcolor[curindex];
		itembackcolor = bcolor[curindex];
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
				// A byte above 0x7f starts a two-byte GBK character, so the loop skips its trail
				// byte.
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
			// Each GBK double-byte character starts with a byte above 0x7f and is counted in neither
			// bucket with its second byte, so this gives the number of non-ASCII characters.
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
	 * Only updates state and does not redraw, so callers invalidate. Each counted character adds a
	 * quarter, a half or a whole font size: with fontsize 27 and "A1 中", width = 1*6 + 2*13 + 1*27
	 * = 59, because the integer divisions truncate.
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
		// Paints in layers after the background: image, colored box, text, arrow, with each layer
		// covering the ones before it.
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
			// The box is inset 2 px on the left and right and 1 px at the top, so it spans w-4 by
			// h-2 and leaves the edge of the background showing.
			backrect.left = 2;
			backrect.top = 1;
			backrect.right = backrect.left + w - 4;
			backrect.bottom = backrect.top + h - 2;
			paint.setColor(itembackcolor);
	        canvas.drawRect(backrect, paint);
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
				// For example, w 200 and textwidth 59 give startx 70, while text wider than the
				// view gives a negative start.
				startx = (w-textwidth)/2;
			}
			// The baseline is half the spare height plus one font size: with h 60, textHeight 34
			// and fontsize 27 it is 13+27 = 40.
			int starty = (h - textHeight)/2 + fontsize;
	        canvas.drawText(showtext,startx,starty,paint);
		}
		
		// The arrow is a quarter of the height tall and twice that wide, set in from the right by
		// half the font size and centered vertically. With w 200, h 60 and fontsize 27 it covers x
		// 157 to 187 and y 22 to 37.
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
     * Feeds the popup list from the item map, one TextView row per entry, and each row takes the
     * colors stored with its own item.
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
         * Recycled rows carry their ViewHolder in the tag, so findViewById runs only when a row is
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
            	// The size is in pixels, matching the pixel text size that onDraw uses.
            	viewholder.pt1.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
	            viewholder.pt1.setText(map.get(pos).get(0));
	            int fcolor = Integer.valueOf(map.get(pos).get(1));
	            int bcolor = Integer.valueOf(map.get(pos).get(2));
	            viewholder.pt1.setTextColor(fcolor);
	            convertView.setBackgroundColor(bcolor);
        	}
            return convertView;
        }
    }
}
