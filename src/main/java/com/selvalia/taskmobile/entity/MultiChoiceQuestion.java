/*
 * Builds a multiple-choice question as a column of checkboxes, one for each backtick-separated
 * option. Without option media it uses a plain layout and may add checkbox-plus-text rows for
 * other answers. With option media every checkbox carries an icon and no such rows are added. The
 * tag, 7 or 11, records which layout was built.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

/**
 * 多项选择题
 * 
 * 
 */
public class MultiChoiceQuestion implements QuestionInterface {

	private Question question;
	private Context context;

	public MultiChoiceQuestion() {
	}

	public MultiChoiceQuestion(Question question, Context context) {
		this.question = question;
		this.context = context;
	}

	@Override
	public View getView() {

		View view;

		// 无logo任务
		if (question.getOptionMedia().equals("")) {
			view = LayoutInflater.from(context).inflate(R.layout.seventask,
					null);

			TextView sevenTaskTitle = (TextView) view
					.findViewById(R.id.sevenTaskTitle);


			// 设置题目
			sevenTaskTitle.setText(question.getTitle());

			LinearLayout sevenTaskContent = (LinearLayout) view
					.findViewById(R.id.sevenTaskContent);
			String[] options=question.getOptionValue().split("`");
			for (int i = 0; i < options.length; i++) {
				CheckBox checkBox=(CheckBox) LayoutInflater.from(context).inflate(R.layout.checkbox, null);
				checkBox.setText(options[i]);
				// The id is the option's position in the option text; once options are shuffled,
				// its place on screen may differ.
				checkBox.setId(i);
				if(question.getRandom()!=null&&question.getRandom().equals("1")){
					// This is a random-insertion shuffle in which j falls in 0..i-1. With options
					// "a`b`c", b always goes in front of a, and c lands at 0 or 1, giving c,b,a or
					// b,c,a. Without shuffling each box goes at position i, so the order is kept.
					int j=(int) (Math.random()*i);
					sevenTaskContent.addView(checkBox,j);
				}else{
					sevenTaskContent.addView(checkBox,i);
				}
			}
			// Other-answer rows are appended after every option, so they are never shuffled and
			// get no id. An inputNum of "1" makes their text box numeric.
			if(question.getOtherText()!=null&&!question.getOtherText().equals("")){
				String[] otherText=question.getOtherText().split("`");
				for (int i = 0; i < otherText.length; i++) {
					View view2=LayoutInflater.from(context).inflate(R.layout.checkboxplus, null);
					CheckBox checkBoxplus =(CheckBox) view2.findViewById(R.id.checkBoxPlus);
					checkBoxplus.setText(otherText[i]);
					EditText editTextPlus=(EditText) view2.findViewById(R.id.editTextPlus);
					if(question.getInputNum()!=null&&question.getInputNum().equals("1")){
						editTextPlus.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
					sevenTaskContent.addView(view2);
				}
			}


			view.setTag(7);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.logotask,
					null);

			TextView logoTaskTitle = (TextView) view
					.findViewById(R.id.logoTaskTitle);
			ImageView taskPhoto = (ImageView) view
					.findViewById(R.id.taskPhoto);


			// 设置题目
			logoTaskTitle.setText(question.getTitle());

			LinearLayout logoTaskContent = (LinearLayout) view
					.findViewById(R.id.logoTaskContent);
			String[] options=question.getOptionValue().split("`");
			for (int i = 0; i < options.length; i++) {
				CheckBox checkBox=(CheckBox) LayoutInflater.from(context).inflate(R.layout.checkbox, null);
				checkBox.setText(options[i]);
				checkBox.setId(i);
				// Places the launcher icon to the right of each option's text.
				checkBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_launcher, 0);
				if(question.getRandom()!=null&&question.getRandom().equals("1")){
					int j=(int) (Math.random()*i);
					logoTaskContent.addView(checkBox,j);
				}else{
					logoTaskContent.addView(checkBox,i);
				}
			}

			view.setTag(11);
		}

		return view;
	}

}
