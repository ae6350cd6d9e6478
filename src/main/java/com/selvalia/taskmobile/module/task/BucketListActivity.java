package com.selvalia.taskmobile.module.task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;

/**
 * 从手机的图片文件夹中选图，最多QuestionActivity.limit_uploadimage_count张
 */
public class BucketListActivity extends Activity {

	private final ArrayList<String> paths = new ArrayList<String>();
	private ListView listView;
	private TextView choseCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bucketlist);
		List<String> names = new ArrayList<String>();
		for (Map.Entry<String, List<String>> bucket : ImageManager.bucketList.entrySet()) {
			for (String path : bucket.getValue()) {
				paths.add(path);
				names.add(bucket.getKey() + "/" + new File(path).getName());
			}
		}
		choseCount = (TextView) findViewById(R.id.chose_count);
		listView = (ListView) findViewById(R.id.bucket_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listView.getCheckedItemCount() > QuestionActivity.limit_uploadimage_count) {
					listView.setItemChecked(position, false);
					Toast.makeText(BucketListActivity.this, getString(R.string.picture_limit), Toast.LENGTH_SHORT).show();
				}
				choseCount.setText(String.valueOf(listView.getCheckedItemCount()));
			}
		});
		findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> chosen = new ArrayList<String>();
				SparseBooleanArray checked = listView.getCheckedItemPositions();
				for (int i = 0; i < paths.size(); i++) {
					if (checked.get(i)) {
						chosen.add(paths.get(i));
					}
				}
				Intent data = new Intent();
				data.putStringArrayListExtra("img_path_list", chosen);
				data.putExtra("image_count", chosen.size());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
