package com.selvalia.taskmobile.module.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.TextView;

import com.selvalia.taskmobile.AppTest;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.view.MyViewPager;

public class QuestionActivityTest extends AppTest {

	static ActivityController<QuestionActivity> open(String taskId, String subTaskId, String upStatus, boolean needRefresh) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class);
		intent.putExtra("title", "超市货架调查_" + subTaskId);
		intent.putExtra("time", "2026-12-12 10:00:00");
		intent.putExtra("taskId", taskId);
		intent.putExtra("subTaskId", subTaskId);
		intent.putExtra("addressStatus", "1");
		intent.putExtra("reward", "5");
		intent.putExtra("radio", "0");
		intent.putExtra("upStatus", upStatus);
		intent.putExtra("range", "2000");
		intent.putExtra("executeNum", "3");
		intent.putExtra("workRange", "500");
		intent.putExtra("needRefresh", needRefresh);
		return Robolectric.buildActivity(QuestionActivity.class, intent).setup();
	}

	@Test
	public void loadsTheQuestionsOfATaskPoint() {
		final QuestionActivity a = open("2", "21", "1", true).get();
		final MyViewPager pager = (MyViewPager) a.findViewById(R.id.questionViewPager);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("2", ((TextView) a.findViewById(R.id.sumNO)).getText().toString());
		assertEquals("超市货架调查", ((TextView) a.findViewById(R.id.questionTitle)).getText().toString());
	}
}
