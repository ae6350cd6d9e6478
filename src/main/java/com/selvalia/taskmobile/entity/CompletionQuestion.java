/*
 * Builds the input view for a fill-in question and picks one of three layouts from the question
 * data. A question flagged multi-text gets a free text box. A title of four or more lines gets a
 * layout showing three numbers taken from the title, and anything else gets a single text box. The
 * tag on the returned view records which layout was built: 3, 1 or 2.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.bitmap.ImageResizer;

/**
 * 填空题
 * 
 * 
 */
public class CompletionQuestion implements QuestionInterface {

	private ImageResizer mImageWorker;
	private Question question;
	private Context context;

	public CompletionQuestion() {
	}

	public CompletionQuestion(Question question, Context context) {
		this.question = question;
		this.context = context;
	}

	@Override
	public View getView() {

		View view;

		// multiText is dereferenced without a null check, so it must be set. inputNum, by
		// contrast, is null-checked and may be absent.
		if (question.getMultiText().equals("1")) {
			view = LayoutInflater.from(context).inflate(R.layout.thirdtask,
					null);
			TextView thirdTaskTitle = (TextView) view
					.findViewById(R.id.thirdTaskTitle);
			EditText thirdTaskContent = (EditText) view
					.findViewById(R.id.thirdTaskContent);
			// An inputNum of "1" limits the box to digits; any other value, or null, keeps the
			// layout's own input type.
			if (question.getInputNum() != null
					&& question.getInputNum().equals("1")) {
				thirdTaskContent.setInputType(InputType.TYPE_CLASS_NUMBER);
			}

			// 设置题目
			thirdTaskTitle.setText(question.getTitle());
			view.setTag(3);
		} else if (question.getTitle().split("\n").length > 3) {
			view = LayoutInflater.from(context).inflate(R.layout.firsttask,
					null);
			TextView firstTaskTitle = (TextView) view
					.findViewById(R.id.firstTaskTitle);
			TextView firstTaskNumber = (TextView) view
					.findViewById(R.id.firstTaskNumber);
			TextView secondTaskNumber = (TextView) view
					.findViewById(R.id.secondTaskNumber);
			TextView thirdTaskNumber = (TextView) view
					.findViewById(R.id.thirdTaskNumber);

			// A title of four or more lines; for "Title\nA***\nB\nC" the numbers shown are "A",
			// "B", "C".
			String[] one = question.getTitle().split("\n");

			// 设置题目
			firstTaskTitle.setText(one[0]);
			firstTaskNumber.setText(one[1].replace("***", ""));
			secondTaskNumber.setText(one[2].replace("***", ""));
			thirdTaskNumber.setText(one[3].replace("***", ""));
			view.setTag(1);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.secondtask,
					null);
			TextView secondTaskTitle = (TextView) view
					.findViewById(R.id.secondTaskTitle);
			EditText secondTaskEdit = (EditText) view
					.findViewById(R.id.secondTaskEdit);
			if (question.getInputNum() != null
					&& question.getInputNum().equals("1")) {
				secondTaskEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			}

			// 设置题目
			secondTaskTitle.setText(question.getTitle());
			view.setTag(2);
		}
		return view;
	}
}
