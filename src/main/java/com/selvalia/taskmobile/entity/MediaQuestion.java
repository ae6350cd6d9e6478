/*
 * Builds the view for an audio or video question. It inflates the media layout, sets the question
 * title and tags the view with 18, a value no other question layout here uses.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

/**
 * 音频和视频题
 * 
 * 
 */
public class MediaQuestion implements QuestionInterface {

	private Question question;
	private Context context;

	public MediaQuestion() {
	}

	public MediaQuestion(Question question, Context context) {
		this.question = question;
		this.context = context;
	}

	@Override
	public View getView() {

		View view = LayoutInflater.from(context).inflate(R.layout.mediatask,
				null);

		TextView mediaTaskTitle = (TextView) view
				.findViewById(R.id.mediaTaskTitle);
		ImageView taskPhoto = (ImageView) view
				.findViewById(R.id.taskPhoto);

		// 设置题目
		mediaTaskTitle.setText(question.getTitle());
		view.setTag(18);
		return view;
	}
}
