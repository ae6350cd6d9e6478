package com.selvalia.taskmobile.module;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.MyViewPagerAdapter;

/**
 * 首次启动的引导页：四张图片，最后一页的按钮进入登录
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		List<View> pages = new ArrayList<View>();
		for (int picture : new int[] { R.drawable.p1, R.drawable.p2, R.drawable.p3, R.drawable.p4 }) {
			ImageView page = new ImageView(this);
			page.setImageResource(picture);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			pages.add(page);
		}
		final View start = findViewById(R.id.button);
		final ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new MyViewPagerAdapter(pages));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				start.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
			}
		});
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSharedPreferences("first_pref", MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
				startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				finish();
			}
		});
	}
}
