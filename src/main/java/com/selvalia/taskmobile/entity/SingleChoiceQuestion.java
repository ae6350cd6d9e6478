/*
 * Builds the Android view for a single-choice Question. It inflates the fivetask layout, sets the
 * title, adds one RadioButton per backtick-separated option, and can add an "other" option with a
 * visible text box. QuestionFactory creates it for type 1.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class SingleChoiceQuestion implements QuestionInterface {

	private Question question;
	private Context context;

	/**
	 * Leaves question and context null, but getView dereferences both, so only instances from the
	 * two-argument constructor can build a view.
	 */
	public SingleChoiceQuestion() {

	}

	public SingleChoiceQuestion(Question question, Context context) {
		this.question = question;
		this.context = context;
	}

	private WebChromeClient m_chromeClient = new WebChromeClient() {

		@Override
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
		}

	};

	@Override
	public View getView() {
		View view = LayoutInflater.from(context).inflate(R.layout.fivetask,
				null);
		TextView fiveTaskTitle = (TextView) view
				.findViewById(R.id.fiveTaskTitle);
		EditText otherAnswer = (EditText) view.findViewById(R.id.otherAnswer);
		fiveTaskTitle.setText(question.getTitle());
		// For "A`B`C" this gives three options with ids 0, 1 and 2; an empty optionValue gives one
		// empty option, and a null one throws.
		String[] options = question.getOptionValue().split("`");
		RadioGroup fiveTaskRadioGroup = (RadioGroup) view
				.findViewById(R.id.fiveTaskRadioGroup);
		for (int i = 0; i < options.length; i++) {
			RadioButton radiobutton = (RadioButton) LayoutInflater
					.from(context).inflate(R.layout.radiobutton, null);
			radiobutton.setText(options[i]);
			// Each button's id is its index in options, so a checked id maps straight back to
			// options[id].
			radiobutton.setId(i);
			if (question.getRandom() != null
					&& question.getRandom().equals("1")) {
				// For i of 1 or more, pos falls in 0 to i-1 among the i buttons already added; for
				// example, at i = 2 the third option goes at position 0 or 1, and at i = 0 pos is
				// 0.
				int pos = (int) (Math.random() * i);
				fiveTaskRadioGroup.addView(radiobutton, pos);
			} else {
				fiveTaskRadioGroup.addView(radiobutton, i);
			}

		}
		if (question.getOtherText() != null
				&& !question.getOtherText().equals("")) {
			RadioButton radiobutton = (RadioButton) LayoutInflater
					.from(context).inflate(R.layout.radiobutton, null);
			radiobutton.setText(question.getOtherText());
			// The "other" option takes the id just past the last regular option, e.g. 3 when there
			// are three options.
			radiobutton.setId(options.length);
			otherAnswer.setVisibility(View.VISIBLE);
			// Only the exact string "1" switches the text box to numeric input; otherwise the
			// input type set in the layout stays.
			if (question.getInputNum() != null
					&& question.getInputNum().equals("1")) {
				otherAnswer.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			// addView without an index appends, so the "other" option always comes last, after any
			// random placement.
			fiveTaskRadioGroup.addView(radiobutton);
		}
		
		view.setTag(5);
		return view;
	}

}
