/*
 * A Gallery with only the attribute-set constructor, so it can only be created from layout XML.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 标签栏，在布局中使用
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
