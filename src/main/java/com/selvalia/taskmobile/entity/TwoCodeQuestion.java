/*
 * Builds the view for a two-code question: getView inflates the twocodetask layout, sets its title
 * from the stored question and tags the root with 16, a value distinct from the tags used by the
 * sibling question classes.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.bitmap.ImageResizer;

public class TwoCodeQuestion implements QuestionInterface {
	private Question question;
	private Context context;
	private ImageResizer mImageWorker;
	
	@Override
	public View getView() {
		// Needs the question and context from the two-argument constructor; the no-argument one
		// leaves both null.
		LayoutInflater inflater = LayoutInflater.from(context);
		View item = inflater.inflate(R.layout.twocodetask, null);
		TextView taskTitle = (TextView)item.findViewById(R.id.twoCodeTaskTitle);
		ImageView taskPhoto = (ImageView)item.findViewById(R.id.taskPhoto);
		
		taskTitle.setText(question.getTitle());
		item.setTag(16);
			
		return item;
	}
	
	public TwoCodeQuestion() {
		
	}
	
	public TwoCodeQuestion(Question question,Context context){
		this.question=question;
		this.context=context;
	}

}
