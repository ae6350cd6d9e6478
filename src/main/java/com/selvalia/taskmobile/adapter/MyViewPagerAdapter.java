/*
 * Pages a ViewPager over a caller-supplied list of views and uses each view itself as the page
 * key, so isViewFromObject is an identity check.
 */
package com.selvalia.taskmobile.adapter;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 以一组View为页面的PagerAdapter
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private final List<View> views;

	public MyViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Adds the page at child index 0 and returns that same view, which comes back later as object
	 * in isViewFromObject and destroyItem.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	/**
	 * Removes the view by its position in the list, so the list must not change while its pages
	 * are attached.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}
}
