/*
 * Text field that shows inline symbol tokens, four-character codes like {NN} matched against
 * PixSymbol.sym, as scaled bitmap images. SetMyText rebuilds the content, appending plain runs and
 * calling insertDrawable for each recognized token. The span covers the token text, so getText()
 * still returns the code. ClipMyText and GetStrLen both count such a token as one unit, and
 * ClipMyText writes its result back through SetMyText.
 */
package com.application.leddisplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

public class MyEditView extends EditText {

	/**
	 * Used twice: as the pixel text size set by SetMySize, and, after Common.dip2px, as the side
	 * length of each symbol image.
	 */
	private int size = 32;
	private Context savecontext;
	public MyEditView(Context t)
	{
		super(t);
		savecontext = t;
        init();
	}
	public MyEditView(Context context , AttributeSet attrs )
	{
		super(context,attrs);
		savecontext = context;
        init();
	}
	private void init()
	{
    	setBackgroundResource(android.R.drawable.editbox_dropdown_light_frame);
	}
	public void SetMySize(int size)
	{
		this.size = size;
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	public int GetStrLen()
	{
		String s = this.getText().toString();
		int n = PixSymbol.CheckSymbolNum(s);
		// Each token is four characters in the text but one unit here; e.g. "A{01}B" with
		// CheckSymbolNum returning 1 gives 6 - 3 = 3.
		return s.length() - n * 3;
	}
	/**
	 * Keeps the first n units, counting a recognized token as one; n below 0 leaves the text
	 * unchanged. Trace n = 2 on "A{01}B": 'A' makes num 1, the token makes num 2 and moves i to 5,
	 * then 'B' finds num == n and the text is cut to "A{01}".
	 */
	public void ClipMyText(int n)
	{
		if (n < 0) return;
		String str = getText().toString();
		int num = 0;
		// Cleared first; every exit path after this restores the content through SetMyText.
		setText("");
		int i = 0;
		while(i < str.length())
		{
			if ((str.charAt(i) == '{') && i + 3 <str.length() && 
				(str.charAt(i + 3) == '}') &&
				(str.charAt(i + 1) >= '0' && str.charAt(i + 1) <= '9') &&
				(str.charAt(i + 2) >= '0' && str.charAt(i + 2) <= '9'))
			{
				String ns = str.substring(i, i + 4);
				for(int k = 0; k < PixSymbol.symbol.length; k++)
				{
					if (ns.equals(PixSymbol.sym[k].GetIDStr()))
					{
						if (num >= n)
						{
							String sub = str.substring(0,i);
							this.SetMyText(sub);
							return;
						}
						i += 3;
					}
				}
			}
			if (num < n)
			{
				num++;
			}
			else
			{
				String sub = str.substring(0,i);
				this.SetMyText(sub);
				return;
			}
			i++;
		}
		// The text fits: put it back, as it was cleared above.
		this.SetMyText(str);
	}
	public void SetMyText(String str)
	{		
		int prepos = 0;
		this.setText("");
		int i = 0;
		while(i < str.length())
		{
			if ((str.charAt(i) == '{') && i + 3 <str.length() && 
				(str.charAt(i + 3) == '}') &&
				(str.charAt(i + 1) >= '0' && str.charAt(i + 1) <= '9') &&
				(str.charAt(i + 2) >= '0' && str.charAt(i + 2) <= '9'))
			{
				String s1 = str.substring(i + 1,i + 3); 
				int nid = Integer.valueOf(s1);
				
				String ns = str.substring(i, i + 4);
				for(int k = 0; k < PixSymbol.symbol.length; k++)
				{
					if (ns.equals(PixSymbol.sym[k].GetIDStr()))
					{
						// Plain text since the previous token; a code that matches no sym entry
						// leaves prepos unchanged, so it stays in the plain run.
						String ps = str.substring(prepos, i);
						append(ps);
						if (nid > 0 && nid - 1 < PixSymbol.symbol.length)
						{
							this.insertDrawable(PixSymbol.symbol[nid - 1], ns);
						}
						prepos = i + 4;
						i += 3;
					}
				}
			}
			i++;
		}
		if (prepos < str.length())
			append(str.substring(prepos, str.length()));
		this.setSelection(this.getText().toString().length());
	}
	public void insertDrawable(int id, String s1)
	{
		int sz = Common.dip2px(savecontext, size);
		SpannableString ss = new SpannableString(s1);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
		Bitmap newbit = Bitmap.createScaledBitmap(bitmap, sz, sz,true); 
		ImageSpan span = new ImageSpan(newbit,ImageSpan.ALIGN_BASELINE );
		ss.setSpan(span, 0, s1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		this.append(ss);
		this.setSelection(this.getText().toString().length());
	}
}
