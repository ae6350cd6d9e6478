package com.selvalia.taskmobile.module.setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.selvalia.taskmobile.R;

/**
 * 帮助：常见问题及解答
 */
public class HelpActivity extends Activity {

	private static final int[][] HELP = {
			{ R.string.help_group1, R.string.help_group1_item1 },
			{ R.string.help_group2, R.string.help_group2_item1, R.string.help_group2_item2, R.string.help_group2_item3,
					R.string.help_group2_item4, R.string.help_group2_item5 },
			{ R.string.help_group3, R.string.help_group3_item1 },
			{ R.string.help_group4, R.string.help_group4_item1 },
			{ R.string.help_group5, R.string.help_group5_item1 },
			{ R.string.help_group6, R.string.help_group6_item1 },
			{ R.string.help_group7, R.string.help_group7_item1 } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
		for (int[] help : HELP) {
			groups.add(text(help[0]));
			List<Map<String, String>> answers = new ArrayList<Map<String, String>>();
			for (int i = 1; i < help.length; i++) {
				answers.add(text(help[i]));
			}
			children.add(answers);
		}
		String[] from = { "text" };
		int[] to = { android.R.id.text1 };
		((ExpandableListView) findViewById(R.id.expandableListView)).setAdapter(new SimpleExpandableListAdapter(this,
				groups, android.R.layout.simple_expandable_list_item_1, from, to, children,
				android.R.layout.simple_list_item_1, from, to));
		findViewById(R.id.help_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private Map<String, String> text(int id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("text", getString(id));
		return map;
	}
}
