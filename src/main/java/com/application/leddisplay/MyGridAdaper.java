/*
 * Grid adapter that fills each cell with a MyButton showing text and an image, taken from parallel
 * arrays indexed by position. The cell at curindex uses resid and color; every other cell uses
 * residback and color1. ShowHighlight moves that index, and a cell picks up the change when
 * getView next runs for it.
 */
package com.application.leddisplay;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class MyGridAdaper extends BaseAdapter{

	private String[] text = null;
	private int[] resid = null;
	private int[] residback = null;
	private View.OnClickListener[] items = null;
	private Context context;
	private int size;
	private int color = Color.WHITE,color1 = Color.GRAY;
	private int curindex = 0;
	private int width;
	public MyGridAdaper(Context t,String[] text,int[]resid,int[]residback,int size,int color,int color1,int w,View.OnClickListener []items)
	{
		this.text = text;
		this.resid = resid;
		this.size = size;
		this.residback = residback;
		this.color = color;
		this.color1 = color1;
		this.context = t;
		width = w;
		this.items = items;
	}
	@Override
	public int getCount() {
		return text != null ? text.length : 0;
	}

	@Override
	public Object getItem(int pos) {
		return text != null ? text[pos] : null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	/**
	 * An index at or beyond text.length is ignored, so the previous highlight stays.
	 */
	public void ShowHighlight(int index)
	{
		if (index < text.length)
			curindex = index;
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		 ViewHolder viewholder = null;
		 if (convertView == null) {
             viewholder = new ViewHolder();
             final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             convertView = inflater.inflate(R.layout.gridview_item_layout, null);
             viewholder.image = (MyButton) convertView.findViewById(R.id.button_grid_img);
             convertView.setTag(viewholder);
         } else {
             viewholder = (ViewHolder) convertView.getTag();
         }
		// resid, residback and items are also read at pos, so each must be at least as long as
		// text.
		if (text != null && pos < text.length && resid != null && residback != null && items != null) {
			convertView.setBackgroundColor(Color.TRANSPARENT);
			ViewGroup.LayoutParams params = viewholder.image.getLayoutParams();
			// Cell height is four times the font size, e.g. size 20 gives 80 px; width is the
			// fixed value from the constructor.
			params.height = size * 3 + size;
			params.width = width;
			viewholder.image.setLayoutParams(params);
			// Set in both branches because a recycled cell may still hold another position's
			// listener.
			if (items[pos] != null)
			{
				viewholder.image.setOnClickListener(items[pos]);
			}
			else
			{
				viewholder.image.setOnClickListener(null);
			}
			if (pos == curindex)
				viewholder.image.SetTextWithImg(text[pos], resid[pos], color, this.size, size/2);
			else
				viewholder.image.SetTextWithImg(text[pos], residback[pos], color1, this.size, size/2);
		}
		return convertView;
	}
	/**
	 * Caches the MyButton found in the inflated cell, so a recycled view skips the lookup.
	 */
	private static class ViewHolder {
		MyButton image;
    }
}
