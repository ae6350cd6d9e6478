/*
 * Builds the view for an image-upload question from the endtask layout: the title comes from the
 * question, two question flags adjust the text box, and the root view is tagged with 15.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class UploadImageQuestion implements QuestionInterface {
	private Question question;
	private Context context;
	
    @Override
	public View getView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View item = inflater.inflate(R.layout.endtask, null);
		TextView taskTitle = (TextView)item.findViewById(R.id.endTaskTitle);
		ImageView taskPhoto = (ImageView)item.findViewById(R.id.taskPhoto);
		taskTitle.setText(question.getTitle());
		EditText taskContent = (EditText)item.findViewById(R.id.endTaskContent);
		// Only the exact string "1" switches the box to numeric entry; null or any other value
		// keeps the layout's own input type.
		if (question.getInputNum() != null && question.getInputNum().equals("1")) {
			taskContent.setInputType(InputType.TYPE_CLASS_NUMBER);
		} 
		
		// A value of "1" forces the text box visible; otherwise it keeps whatever visibility the
		// layout declares.
		if (question.getExplainMedia() != null && question.getExplainMedia().equals("1")) {
			taskContent.setVisibility(View.VISIBLE);
		} 
		
		item.setTag(15);
			
		return item;
	}
	
	public UploadImageQuestion() {
		
	}
	
	public UploadImageQuestion(Question question,Context context){
		this.question = question;
		this.context = context;
	}

}
