/*
 * Turns a Question's numeric type string into the matching QuestionInterface implementation,
 * passing the question and Context to its constructor.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;

public class QuestionFactory {
	
	/*
	 * 获取问题类型的实例
	 */
	public static QuestionInterface getQuestionInstance(Question question,Context context){
		QuestionInterface instance = null;		
		// A null or non-numeric type makes parseInt throw NumberFormatException; an integer
		// outside 0 to 7 matches no case, so the method returns null and callers must handle that.
		switch(Integer.parseInt(question.getType())){
			case 0:				
				instance = new CompletionQuestion(question,context);
				break;
			case 1:
				instance = new SingleChoiceQuestion(question,context);
				break;
			case 2:
				instance = new MultiChoiceQuestion(question,context);
				break;
			case 3:
				instance = new UploadImageQuestion(question, context);
				break;
			case 4:
				instance = new TwoCodeQuestion(question,context);
				break;
			case 5:
				instance = new VoiceQuestion(question, context);
				break;
			case 6:
				instance = new MediaQuestion(question,context);
				break;
			case 7:
				instance = new TextDescriptionQuestion(question,context);
		}
		
		return instance;
	}	

}
