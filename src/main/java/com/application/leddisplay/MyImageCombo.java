/*
 * Button that works as a drop-down. onDraw paints a background bitmap, the current entry's logo
 * and/or text, and a down arrow. A click opens a PopupWindow list, built by MyComboAdapter from
 * comboitemmap, just below the button; SetItemsContext must fill that map first. While the popup
 * is open the button shows the pressed image. When the window regains focus, onWindowFocusChanged
 * restores the normal image and text and, only if an entry was picked, calls the
 * MyComboExCallBack.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyImageCombo extends Button {
	private Bitmap image = null;
	private Bitmap image1 = null;
	/**
	 * Bitmap drawn over the whole view; a click switches it to image1, and selecting an entry or
	 * regaining focus switches it back to image.
	 */
	private Bitmap curimg = null;
	private Paint paint;
	private String showtext = "";
	private int itemcolor = Color.WHITE;
	private int itembackcolor = Color.BLACK;
	private int fontsize = 27;
	/**
	 * Filled by GetLetterNum with the counts of spaces, narrow characters and wide characters, in
	 * that order.
	 */
	private int textnum[] = new int[3]; 
	private float ratio = 0.5f;
	private int textwidth = 0;
	private int layout = 0;
	private int padding = 5;
	private RectF imageRect;
	public final static int TextAlignLeft = 0;
	public final static int TextAlignCenter = 1;
			
	/**
	 * Key is the entry index from 0; the value holds the display text, then an image resource id
	 * as a string, with "0" for none.
	 */
	private Map<Integer,ArrayList<String>> comboitemmap = null;
	private MyComboAdapter myadapter;
	private int curindex = 0;
	/**
	 * Set when the popup is shown, so the next gain of window focus, which follows its dismissal,
	 * is handled as the popup closing.
	 */
	private boolean isPop = false;
	private Bitmap logo = null;
	private Bitmap arrow = null;
	/**
	 * 1 draws text only, 2 only the entry's logo, and any other value an imgarray logo plus text;
	 * the same value picks the row layout in MyComboAdapter.
	 */
	private int showmode = 0;
	/**
	 * When true, opening, closing and choosing leave showtext untouched, and no imgarray logo is
	 * drawn.
	 */
	private boolean fixshowtext = false;
	private int[] imgarray = null;
	private MyComboExCallBack excall = null;
	/**
	 * True only when the last popup closed through an item click; an outside touch leaves it
	 * false, and the callback is skipped.
	 */
	private boolean isSelectItem = false;
	private Context savecontext;
	public MyImageCombo(Context t)
	{
		super(t);
		savecontext = t;
        init();
	}
	public MyImageCombo(Context context , AttributeSet attrs )
	{
		super(context,attrs);
		savecontext = context;
        init();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Restores the normal look however the popup closed; showtext is reset to the current
		// entry even if none was picked.
		if (hasFocus && isPop)
		{
			isPop = false;
	    	curimg = image;
	    	if (fixshowtext == false)
	    		showtext = comboitemmap.get(curindex).get(0);
	    	invalidate();
			if (isSelectItem && excall != null)
				excall.ExDoSomething(this);				
		}
	}
	public void SetExCallBack(MyComboExCallBack call)
	{
		excall = call;
	}
	public void SetFixShowText(boolean t)
	{
		fixshowtext = t;
	}
	public void SetBackId(int backid)
	{
		if (backid == 0)
			this.setBackgroundResource(R.drawable.combo_default);
		else
			this.setBackgroundResource(R.drawable.combo_white_default);
	}
	public void SetColor(int textcolor,int backcolor)
	{
		this.itemcolor = textcolor;
		this.itembackcolor = backcolor;
	}
	public void SetBackgroundRes(int id)
	{
		this.setBackgroundResource(id);
	}
	public String GetText()
	{
		return showtext;
	}
	private void init()
	{
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// getWidth() and getHeight() are still 0 during construction; onDraw resets the rectangle
		// before each use.
		this.imageRect = new RectF(0,0,getWidth(),getHeight());
    	this.setBackgroundResource(R.drawable.combo_default);
    	arrow = BitmapFactory.decodeResource(getResources(), R.drawable.down1);
    	// Each click builds a new popup and adapter from the current comboitemmap, so entries
    	// changed since the last click are shown.
    	setOnClickListener(new OnClickListener(){
	    	@Override
			public void onClick(View v) {
	    		curimg = image1;
	    		if (fixshowtext == false)
	    			showtext = "";
		    	invalidate();
		    	isSelectItem = false;
				PopupWindow  lDialog = new PopupWindow();
				View view = ((LayoutInflater)savecontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.formcustomspinner, null);
				lDialog.setContentView(view);
				ListView lst = (ListView)view.findViewById(R.id.formcustomspinner_list);
				myadapter = new MyComboAdapter(savecontext,comboitemmap,fontsize,itemcolor,itembackcolor,showmode);
				// Focusable, so the popup takes window focus away from this view; that makes
				// onWindowFocusChanged run once it goes away.
				lDialog.setFocusable(true);
				lDialog.setBackgroundDrawable(new ColorDrawable(0xb0000000));
				lst.setAdapter(myadapter);
				lst.setOnItemClickListener(new AdapterView.OnItemClickListener (){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						curindex = position;
						isSelectItem = true;
						curimg = image;
						if (fixshowtext == false)
							showtext = comboitemmap.get(position).get(0);
						lDialog.dismiss();
					}
				});
				int x[] = new int[2];
				MyImageCombo.this.getLocationOnScreen(x);
				lDialog.setWidth(MyImageCombo.this.getWidth());
				lDialog.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				// Placed at the view's left edge just below its bottom, in screen coordinates,
				// with the same width as the button.
				lDialog.showAtLocation(view, Gravity.TOP | Gravity.LEFT, x[0], x[1] + MyImageCombo.this.getHeight());
				isPop = true;
			}
        });
	}
	public int GetCurIndex()
	{
		return curindex;
	}
	public void SetItemsContext(String[]str,int[] imgid,int defId,int font,int mode)
	{
		// imgid, when given, needs an entry for each string, and defId must be a valid index into
		// str.
		comboitemmap = new HashMap<Integer,ArrayList<String>>(str.length);
		for(int i = 0; i < str.length; i++)
		{
			ArrayList<String> it = new ArrayList<String>(2);
			it.add(str[i]);
			if (imgid == null)
				it.add("0");
			else
				it.add("" + imgid[i]);
			comboitemmap.put(i,it);
		}
		curindex = defId;
		// Sets showtext and measures textwidth with the new font size, for centering.
		SetText(str[curindex],font);
		this.showmode = mode;
		this.imgarray = imgid;
		invalidate();
	}
	/**
	 * Entries hold the text and no image; showmode and imgarray keep their previous values.
	 */
	public void SetItemsContext(String[]str,int defId,int font)
	{
		comboitemmap = new HashMap<Integer,ArrayList<String>>(str.length);
		for(int i = 0; i < str.length; i++)
		{
			ArrayList<String> it = new ArrayList<String>(2);
			it.add(str[i]);
			it.add("0");
			comboitemmap.put(i,it);
		}
		curindex = defId;
		SetText(str[curindex],font);
		invalidate();
	}
	public String GetItemStrs(int id)
	{
		if (comboitemmap != null && id < comboitemmap.size())
			return comboitemmap.get(id).get(0);
		else
			return "";
	}
	public void SetItemColor(int color,int back)
	{
		this.itemcolor = color;
		this.itembackcolor = back;
	}
	/**
	 * Classifies characters by their GBK bytes. A byte above 127 starts a two-byte character, and
	 * its second byte is skipped. Bytes 48 to 127 count as narrow, and bytes below 48 as spaces.
	 * x[2] is the rest of the Java length, i.e. the wide characters: "ab 中" gives spaces 1, narrow
	 * 2, wide 4 - 2 - 1 = 1. On an encoding error x is left unchanged.
	 */
	private int GetLetterNum(String s,int x[])
	{
        int retNum = 0;
        try {
                byte[] bs = s.getBytes("GBK");
                int j = 0;
                int spaceNum = 0;
                for (int i = 0; i < bs.length; i++) {
                        if ((bs[i] & 0x0ff) > 127) {
                        	i++;
                        } else if ((bs[i] & 0x0ff) <= 127 && (bs[i] & 0x0ff) >= 48) {
                        	j++;
                                retNum = j;
                        } else if (((bs[i] & 0x0ff) < 48)) {
                        	spaceNum++;
                        }
                }
                x[0] = spaceNum;
                x[1] = retNum;
                x[2] = s.length() - retNum - spaceNum;
                return retNum;
        } catch (Exception e) {
                e.printStackTrace();
                Log.i("ScanBook", "Common, exception=" + e.getMessage());
        }
		return retNum;
	}
	public void SetPressDownImageId(int id)
	{
    	image1 = BitmapFactory.decodeResource(getResources(), id);
	}
	public void SetImageId(int id)
	{
    	image = BitmapFactory.decodeResource(getResources(), id);
    	curimg = image;
	}
	public void SetTextLayout(int l)
	{
		this.layout = l;
	}
	public void SetTextPadding(int pad)
	{
		this.padding = pad;
	}
	public void SetText(String text,int f)
	{
		showtext = text;	
    	fontsize = f;
    	GetLetterNum(showtext,textnum);
    	// Estimated width: a quarter of the font size per space, half per narrow character, the
    	// full size per wide one. With f = 28 and "ab 中": 1*7 + 2*14 + 1*28 = 63.
    	textwidth = textnum[0] * (fontsize / 4) + 
    	textnum[1] * (fontsize / 2) +
    	textnum[2] * fontsize;
	}
	public void SetText(String text,int color,int f)
	{
		showtext = text;	
		itemcolor = color;
    	fontsize = f;
    	GetLetterNum(showtext,textnum);
    	textwidth = textnum[0] * (fontsize / 4) + 
    	textnum[1] * (fontsize / 2) +
    	textnum[2] * fontsize;
	}
	public void SetText(String text,int color,int f,float r)
	{
		showtext = text;	
		itemcolor = color;
    	fontsize = f;
    	GetLetterNum(showtext,textnum);
    	textwidth = textnum[0] * (fontsize / 4) + 
    	textnum[1] * (fontsize / 2) +
    	textnum[2] * fontsize;
	}
	public void SetCurIndex(int t)
	{
		curindex = t;
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		int w = this.getWidth();
		int h = this.getHeight();
	    this.imageRect.left = 0;
		this.imageRect.top = 0;
		this.imageRect.right = this.imageRect.left + w;
		this.imageRect.bottom = this.imageRect.top + h;
		if (curimg != null) canvas.drawBitmap(curimg, null, imageRect, null);
		if (this.showmode == 2)
		{
			if (comboitemmap != null)
			{
				// Reads the current entry's image id; curindex must be a key of comboitemmap.
				int imgid = Integer.valueOf(comboitemmap.get(curindex).get(1));
				logo = BitmapFactory.decodeResource(getResources(), imgid);
				this.imageRect.left = this.padding;
				this.imageRect.top = 0;
				// The logo is a square of 1.5 times the font size, inset by padding from the left.
				this.imageRect.right = this.imageRect.left + this.fontsize * 1.5f;
				this.imageRect.bottom = this.imageRect.top + this.fontsize * 1.5f;
				if (logo != null) canvas.drawBitmap(logo, null, imageRect, null);
			}
		}
		else if (this.showmode == 1)
		{
			paint.setColor(itemcolor);
			paint.setTextSize(fontsize);
			paint.setStrokeWidth(3);
			// Line height from the font's top to its descent, plus 2; the baseline then centers
			// that line. With h = 60, fontsize 28 and s = 34: starty = 13 + 28 = 41.
			int s = (int) Math.ceil(( paint.getFontMetrics().descent - paint.getFontMetrics().top)) + 2;
			int startx = 0;
			if (layout == TextAlignLeft)
			{
				startx = padding;
			}
			else if (layout == TextAlignCenter)
			{
				// Centers with the estimate from SetText, not a measured width; layout values
				// other than the two constants leave startx at 0.
				startx = (w - textwidth)/2;
			}
			int starty = (h - s) / 2 + fontsize;
			canvas.drawText(showtext,startx,starty,paint);
		}
		else
		{
			if (fixshowtext == false)
			{
			if (comboitemmap != null && imgarray != null)
			{
				// The logo comes from imgarray, not the map, so it needs the array passed to the
				// first SetItemsContext overload.
				int imgid = imgarray[curindex];
				logo = BitmapFactory.decodeResource(getResources(), imgid);
				this.imageRect.left = this.padding;
				this.imageRect.top = 0;
				this.imageRect.right = this.imageRect.left + this.fontsize * 1.5f;
				this.imageRect.bottom = this.imageRect.top + this.fontsize * 1.5f;
				if (logo != null) canvas.drawBitmap(logo, null, imageRect, null);
			}
			}

			paint.setColor(itemcolor);
			paint.setTextSize(fontsize);
			paint.setStrokeWidth(3);
			int s = (int) Math.ceil(( paint.getFontMetrics().descent - paint.getFontMetrics().top)) + 2;
			int startx = 0;
			if (layout == TextAlignLeft)
			{
				// Text starts one font size right of the padding, leaving room for the logo; the
				// centered case subtracts the same amount.
				startx = fontsize + padding;
			}
			else if (layout == TextAlignCenter)
			{
				startx = (w - fontsize - textwidth)/2;
			}
			int starty = (h - s) / 2 + fontsize;
			canvas.drawText(showtext,startx,starty,paint);
		}
		// The arrow is a 2:1 box a quarter of the height tall, fontsize/2 from the right edge and
		// vertically centered. E.g. w = 200, h = 60 and fontsize 28 give ah 15, aw 30, left 156,
		// top 22.
		int ah = h / 4;
		int aw = ah * 2;
	    this.imageRect.left = w - aw - fontsize / 2;
		this.imageRect.top = (h - ah) / 2;
		this.imageRect.right = this.imageRect.left + aw;
		this.imageRect.bottom = this.imageRect.top + ah;
		canvas.drawBitmap(arrow, null, imageRect, null);
	}
	/**
	 * Rows for the popup list. hidemode receives showmode: 0 shows text and image, 1 text only, 2
	 * image only; any other value only sets the row background.
	 */
	private class MyComboAdapter extends BaseAdapter {

		private Map<Integer,ArrayList<String>>  map;
		private Context context;
		private int size;
		private int tcolor;
		private int bcolor;
		private int hidemode;
		public MyComboAdapter(Context t,Map<Integer,ArrayList<String>> value,int fontsize,int textcolor,int backcolor,int hideText)
		{
			map = value;
			context = t;
			size = fontsize;
			tcolor = textcolor;
			bcolor = backcolor;
			hidemode = hideText;
		}
		@Override
		public int getCount() {
			return map.size();
		}
		@Override
		public Object getItem(int pos) {
			return map.get(pos);
		}
		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			 ViewHolder viewholder = null;
			 if (convertView == null) {
                 viewholder = new ViewHolder();
                 final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                 convertView = inflater.inflate(R.layout.my_img_combo_listitem, null);
                 viewholder.pt1 = (TextView) convertView.findViewById(R.id.itemText_img_combo_text);
                 viewholder.img = (ImageView) convertView.findViewById(R.id.button_img_combo_img);
                 convertView.setTag(viewholder);
             } else {
                 viewholder = (ViewHolder) convertView.getTag();
             }
            if (pos < map.size()) {
            	if (this.hidemode == 0)
            	{
                    viewholder.pt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    viewholder.pt1.setText(map.get(pos).get(0));
                    viewholder.pt1.setTextColor(tcolor);
                    ViewGroup.LayoutParams params = viewholder.img.getLayoutParams();
            		// The image is square, 1.8 times the font size; e.g. 28 gives 50 px.
            		params.height = (int)(size * 1.8f);
            		params.width = params.height;
            		viewholder.img.setLayoutParams(params);
                    int n = Integer.valueOf(map.get(pos).get(1));
                    // "0" means no image, so a recycled row's background is cleared.
                    if (n != 0)
                    	viewholder.img.setBackgroundResource(n);
                    else
                    	viewholder.img.setBackground(null);
            	}
            	else if (this.hidemode == 1)
            	{
                    viewholder.pt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    viewholder.pt1.setText(map.get(pos).get(0));
                    viewholder.pt1.setTextColor(tcolor);
                    viewholder.img.setVisibility(View.GONE);            		
            	}
            	else if (this.hidemode == 2)
            	{
            		viewholder.pt1.setVisibility(View.GONE);
            		ViewGroup.LayoutParams params = viewholder.img.getLayoutParams();
            		params.height = (int)(size * 1.8f);
            		params.width = params.height;
            		viewholder.img.setLayoutParams(params);
                    int n = Integer.valueOf(map.get(pos).get(1));
                    if (n != 0)
                    	viewholder.img.setBackgroundResource(n);
                    else
                    	viewholder.img.setBackground(null);
            	}
            	convertView.setBackgroundColor(bcolor);
            }
            return convertView;
		}
		   private class ViewHolder {
			      TextView pt1;
			      ImageView img;
			    }

	}
}
