package com.selvalia.taskmobile.module.task;

import java.io.File;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;

/**
 * 显示问题的标题图片：extra "uri"为图片地址前缀，"name"为图片名；点击关闭
 */
public class QuestionImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionimage);
		String name = getIntent().getStringExtra("name");
		File local = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.TITLE_IMAGE_PATH, name);
		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		QuestionActivity.mFinalBitmap.display(imageView,
				local.exists() ? local.getAbsolutePath() : getIntent().getStringExtra("uri") + name);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
