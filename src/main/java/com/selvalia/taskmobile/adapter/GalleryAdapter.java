/*
 * Supplies three fixed tab images to an adapter view. The constructor builds one ImageView per
 * drawable, and getItem and getView both return those same instances by position.
 */
package com.selvalia.taskmobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selvalia.taskmobile.R;

/**
 * 账户页顶部的三个标签图片，getItem返回该位置的ImageView本身
 */
public class GalleryAdapter extends BaseAdapter {

	/**
	 * Sized three to match the three drawables in the constructor, and getCount reads its length.
	 */
	private final ImageView[] images = new ImageView[3];

	public GalleryAdapter(Context context) {
		int[] res = { R.drawable.counter_tab1_press, R.drawable.counter_tab2_press,
				R.drawable.counter_tab3_press };
		for (int i = 0; i < images.length; i++) {
			images[i] = new ImageView(context);
			images[i].setImageResource(res[i]);
		}
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Ignores convertView and returns the prebuilt view, so a position outside 0 to 2 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return images[position];
	}
}
