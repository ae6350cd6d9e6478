/*
 * Builds the screen item for a text-description question: getView inflates the textdescriptiontask
 * layout, copies the question title into it and tags the root view with 19; it needs the question
 * and context that only the two-argument constructor sets.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.bitmap.ImageResizer;

public class TextDescriptionQuestion implements QuestionInterface {
	
	private Question question;
	private Context context;
	private ImageResizer mImageWorker;
	
	@Override
	public View getView() {
		// Each call inflates a fresh view with no parent, so the caller must attach it to a
		// container.
		LayoutInflater inflater = LayoutInflater.from(context);
		View item = inflater.inflate(R.layout.textdescriptiontask, null);
		TextView taskTitle = (TextView)item.findViewById(R.id.textDescriptionTaskTitle);
		taskTitle.setText(question.getTitle());

		item.setTag(19);
			
		return item;
	}
	
	
	public TextDescriptionQuestion() {
		
	}
	
	public TextDescriptionQuestion(Question question,Context context){
		this.question=question;
		this.context=context;
	}

}
