package com.selvalia.taskmobile.module.task;

import java.util.ArrayList;
import java.util.Arrays;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;

/**
 * 查看已选的图片（extra "image"，以";"分隔的文件名），可删除其中一张，返回剩下的"image"
 */
public class ImagesShow extends Activity {

	private final ArrayList<String> names = new ArrayList<String>();
	private int current = 0;
	private ImageView image;
	private TextView imageNow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshow);
		String extra = getIntent().getStringExtra("image");
		if (!TextUtils.isEmpty(extra)) {
			names.addAll(Arrays.asList(extra.split(";")));
		}
		image = (ImageView) findViewById(R.id.image);
		imageNow = (TextView) findViewById(R.id.imageNow);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!names.isEmpty()) {
					current = (current + 1) % names.size();
					show();
				}
			}
		});
		findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!names.isEmpty()) {
					names.remove(current);
					if (current >= names.size()) {
						current = 0;
					}
					show();
				}
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		show();
	}

	private void show() {
		if (names.isEmpty()) {
			image.setImageDrawable(null);
			imageNow.setText("0/0");
			return;
		}
		image.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ SysCons.CUT_PICTURES + names.get(current)));
		imageNow.setText((current + 1) + "/" + names.size());
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("image", TextUtils.join(";", names));
		setResult(RESULT_OK, data);
		finish();
	}
}
