/*
 * Shows a popup grid of symbol buttons, one row per entry of symnum, with PixSymbol.symbol2
 * supplying each button's image. Each button is a square cell of buttonframe pixels placed by row
 * and column. A click dismisses the popup and reports the constructor's id with the button's
 * position through the BtnSelected set by SetBtFunc. With no callback set, clicks do nothing.
 */
package com.application.leddisplay;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class SymbolPopView extends PopupWindow implements View.OnClickListener
{
	private Context context;
	/**
	 * Side length in pixels of each square cell.
	 */
	private int buttonframe = 0;
	private View mMenuView;
	public static final int COL_NUM = 7;
	/**
	 * The row lengths must add up to no more than SYM_NUM, the size of img, and PixSymbol.symbol2
	 * needs that many entries.
	 */
	public static final int symnum[] = { 7,7,7,7,7,7,7 };
	private MyButton img[] = new MyButton[ PixSymbol.SYM_NUM ];
	/**
	 * Caller-supplied id returned unchanged as the first callback argument.
	 */
	private int index = 0;
	private BtnSelected btnfunc = null;
	private CustomLayout cLayout = null;
	
	public SymbolPopView( Context c, int id, int btnsize )
	{
		super( c );
		context = c;
		index = id;
		buttonframe = btnsize;
		// 布局填充器
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Xml to View
		mMenuView = inflater.inflate( R.layout.preview_led_layout, null );
		this.setContentView(mMenuView);
		// 设置宽度
		this.setWidth( ViewGroup.LayoutParams.MATCH_PARENT );
		// 设置高度
		this.setHeight( ViewGroup.LayoutParams.WRAP_CONTENT );

		// 获取焦点
		this.setFocusable(true);
		// 设置背景色透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 给布局文件设置颜色
		this.setBackgroundDrawable(dw);
		
		cLayout = (CustomLayout) mMenuView.findViewById( R.id.cslayout );
		
		int pos = 0;
		
		// pos counts in row-major order. With seven buttons per row, row 2 column 3 gets pos 17 at
		// offset (3*buttonframe, 2*buttonframe).
		for( int r = 0; r < symnum.length; r++ )
		{
			for( int c2 = 0; c2 < symnum[ r ]; c2++ )
			{
				
				ViewGroup.LayoutParams params = null;
				params = new ViewGroup.LayoutParams(buttonframe, buttonframe);
				// The position is passed to MyButton as its id, and onClick uses that id to find
				// the button again.
				img[pos] = new MyButton( context, pos );
				// The image is scaled to 70% of the cell, which leaves a margin inside each
				// button.
				img[ pos ].SetImageId( PixSymbol.symbol2[ pos ], (int)(buttonframe*0.7f), (int)(buttonframe*0.7f));
				img[ pos ].setOnClickListener( this );
				cLayout.addView( img[pos], params );
				int l = c2*buttonframe;
				int t = r*buttonframe;
				// Sets each button's bounds directly to its grid cell.
				img[pos].layout( l, t, l + buttonframe, t + buttonframe );
				img[ pos ].setBackgroundResource(  R.drawable.bg_alibuybutton3 );
				pos++;
			}
		}
		
	}
	
	@Override
	public void onClick(View v) 
	{
		MyButton b = ( MyButton )v;
		
		// Matching on id finds the pressed button's index, which equals its grid position.
		for( int i = 0; i < img.length; i++ )
		{
			if( b.id == img[ i ].id )
			{
				if( btnfunc != null )
				{
					// The popup closes before the callback runs, so a callback that opens another
					// window does not have to deal with this popup.
					dismiss();
					btnfunc.BtnSelected( index, i );
				}
				break;
			}
		}
		
	}
	
	public void SetBtFunc( BtnSelected f )
	{
		btnfunc = f;
	}
	
	@Override
	public void dismiss() 
	{
		super.dismiss();
	}
}
