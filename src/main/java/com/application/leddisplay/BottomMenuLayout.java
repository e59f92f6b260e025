/*
 * Hosts a bottom menu bar: init inflates the menu layout into this view, and SetParams then fills
 * its grid with one equal-width column per label through a MyGridAdaper. RefreshData records the
 * chosen index in the shared Common.CurMenuIndex and asks the adapter to highlight that item.
 * SetParams must run before RefreshData has any effect.
 */
package com.application.leddisplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

public class BottomMenuLayout extends LinearLayout {

	private GridView gridview;
	private Context context;
	private View mMenuView;
	private MyGridAdaper myadpter = null;

	public BottomMenuLayout(Context context) {
		super(context);
		init(context);
	}

	public BottomMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Column width is (w / str.length) - 1, for example w=720 with 4 labels gives 179. An empty
	 * str array throws ArithmeticException. mMenuView must already be inflated by init.
	 */
	public void SetParams(int w, String str[], int i[], int []j,
			int Size, int color1, int color2, OnClickListener[] func,
			boolean swLeft) {
		gridview = (GridView) mMenuView.findViewById(R.id.gridview);
		int colw = w / str.length - 1;
		gridview.setColumnWidth(colw);
		gridview.setNumColumns(str.length);

		myadpter = new MyGridAdaper(context, str, i, j, Size,
				color1, color2, colw, func);
		gridview.setAdapter(myadpter);
	}

	public void init(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.bottom_menu_pop_layout, this);
	}

	/**
	 * Does nothing until SetParams has created the adapter, so Common.CurMenuIndex also stays
	 * unchanged before then.
	 */
	public void RefreshData(int index) {
		if (myadpter != null) {
			Common.CurMenuIndex = index;

			myadpter.ShowHighlight(index);
			myadpter.notifyDataSetChanged();
		}
	}

}
