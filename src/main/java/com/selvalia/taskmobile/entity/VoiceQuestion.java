/*
 * Builds the view for a voice question: getView inflates the voicetask layout, copies the question
 * title into it and tags the root with 17, using the question and context that the two-argument
 * constructor sets.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.bitmap.ImageResizer;

public class VoiceQuestion implements QuestionInterface {
	private Question question;
	private Context context;
	private ImageResizer mImageWorker;
	
	@Override
	public View getView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View item = inflater.inflate(R.layout.voicetask, null);
		TextView taskTitle = (TextView)item.findViewById(R.id.voiceTaskTitle);
		taskTitle.setText(question.getTitle());

		item.setTag(17);
			
		return item;
	}
	
	public VoiceQuestion() {
		
	}
	
	public VoiceQuestion(Question question,Context context){
		this.question=question;
		this.context=context;
	}

}
