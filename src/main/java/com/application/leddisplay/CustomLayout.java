/*
 * Lets its owners place children wherever they like: measuring sizes each child from its
 * LayoutParams, and layout keeps every child at the bounds last given to it, so frames set from
 * outside survive later layout passes.
 */
package com.application.leddisplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Free layout: its owners place each child by hand with child.layout(l, t, r, b). It measures the
 * children by their LayoutParams and keeps the places they were given.
 */
public class CustomLayout extends ViewGroup {

	public CustomLayout(Context context) {
		super(context);
	}

	public CustomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// An AT_MOST or EXACTLY spec gives the group the spec's size; UNSPECIFIED gives it the
		// suggested minimum.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Laying a child out at its own current bounds moves nothing, but it still runs the
			// child's layout, so that child's own children get arranged.
			child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
		}
	}
}
