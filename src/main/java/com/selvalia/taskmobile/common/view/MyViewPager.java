/*
 * A ViewPager whose touch paging can be switched off while code can still change pages.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关闭手势滑动的ViewPager，关闭后仍可由代码翻页
 */
public class MyViewPager extends ViewPager {

	/**
	 * Starts true, so swiping works until setFlipper(false) is called.
	 */
	private boolean flipper = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFlipper(boolean flipper) {
		this.flipper = flipper;
	}

	/**
	 * When flipper is false, both overrides return false without calling super, so touches pass to
	 * the children and no swipe starts.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return flipper && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return flipper && super.onTouchEvent(event);
	}
}
