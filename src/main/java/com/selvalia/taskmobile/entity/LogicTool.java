/*
 * Evaluates a small rule language against saved answers and fills a format string with the
 * results. getLogic turns each semicolon-separated rule into a String or a Boolean.
 * getStringFormat uses those values as String.format arguments only when none of them is null or
 * empty. getNO finds questions by questionNum, and the same index is used in both the question
 * list and the answers list.
 */
package com.selvalia.taskmobile.entity;

import java.util.ArrayList;

public class LogicTool {

	/**
	 * Returns "" when no rule gave a value or any value is empty. For example, rule
	 * "3.values.'red'" on options "blue`red`green" with answer "0,1" gives [true], so format
	 * "show=%s" becomes "show=true".
	 */
	public static String getStringFormat(String variables,
			ArrayList<Question> tasks, AllSaveQuestionAnswer allSaveQuestionAnswer,
			String format) {

		String js="";
		ArrayList ans = getLogic(variables, tasks, allSaveQuestionAnswer);
		if (ans.size() != 0&&!hasEmpty(ans)) {
			Object[] args = ans.toArray();
			js=String.format(format, args);
		}
		
		return js;
	}

	private static boolean hasEmpty(ArrayList ans) {
		boolean bool=false;
		for (int i = 0; i < ans.size(); i++) {
			if(ans.get(i)==null||ans.get(i).equals("")){
				bool=true;
				break;
			}
		}
		return bool;
	}

	/**
	 * Rules look like Q.index or Q.kind.'text'. Any other shape adds nothing, and later results
	 * then move up one argument position. One such shape is a quoted text containing a dot:
	 * "2.value.'a.b'" splits into four parts.
	 */
	private static ArrayList getLogic(String variables,
			ArrayList<Question> tasks, AllSaveQuestionAnswer allSaveQuestionAnswer) {
		String[] expressions = variables.split(";");
		ArrayList logics = new ArrayList();
		for (String expression : expressions) {
			if(expression.equals("")){
				continue;
			}
			String[] parts = expression.split("\\.");
			if (parts.length == 2) {
				if (parts[1].equals("index")) {
					logics.add(allSaveQuestionAnswer.getAnswers().get(getNO(tasks, parts[0]))
							.getAnswer());
				}

			} else {
				if (parts.length == 3) {

					// "Q.value.'x'" tests whether the chosen option text, plus any other-answer
					// text, contains x; an unanswered question adds an empty entry, so the whole
					// result is empty.
					if (parts[1].equals("value")) {
						
						if(allSaveQuestionAnswer.getAnswers().get(getNO(tasks, parts[0])).getAnswer()==null||allSaveQuestionAnswer.getAnswers().get(getNO(tasks, parts[0])).getAnswer().equals("")){
							logics.add("");
							continue;
						}
						// The answer here is a single option index. With options "yes`no`maybe"
						// and answer "1", the tested text is "no", or "noabc" when the
						// other-answer text is "abc".
						if(allSaveQuestionAnswer.getAnswers().get(getNO(tasks, parts[0])).getOtherAnswer()==null||allSaveQuestionAnswer.getAnswers().get(getNO(tasks, parts[0])).getOtherAnswer().equals("")){
							logics.add(tasks
									.get(getNO(tasks, parts[0]))
									.getOptionValue()
									.split("`")[Integer.parseInt(allSaveQuestionAnswer.getAnswers()
									.get(getNO(tasks, parts[0])).getAnswer())].contains(getQuoted(parts[2])));
						}else{
							logics.add((tasks
									.get(getNO(tasks, parts[0]))
									.getOptionValue()
									.split("`")[Integer.parseInt(allSaveQuestionAnswer.getAnswers()
									.get(getNO(tasks, parts[0])).getAnswer())]+allSaveQuestionAnswer.getAnswers()
									.get(getNO(tasks, parts[0])).getOtherAnswer()).contains(getQuoted(parts[2])));
						}

					} else if (parts[1].equals("choices")) {

						// Tests the raw option list, backticks included, whatever was answered.
						logics.add(tasks.get(getNO(tasks, parts[0]))
								.getOptionValue().contains(getQuoted(parts[2])));

					} else if (parts[1].equals("values")) {
						if(getValues(tasks, allSaveQuestionAnswer, parts[0])==null||getValues(tasks, allSaveQuestionAnswer, parts[0]).equals("")){
							logics.add("");
							continue;
						}
						logics.add(getValues(tasks, allSaveQuestionAnswer, parts[0]).contains(getQuoted(parts[2])));
					}
				}

			}
		}
		return logics;
	}

	/**
	 * Joins the text of every chosen option and then any other-answer text. Answer "0,2" with
	 * options "a`b`c" and other text "x" gives "acx". Empty pieces, as in "0,,2", are skipped, and
	 * a non-numeric piece makes parseInt throw NumberFormatException.
	 */
	private static String getValues(ArrayList<Question> tasks,
			AllSaveQuestionAnswer allSaveQuestionAnswer, String questionNum) {
		StringBuffer values = new StringBuffer();
		int num = getNO(tasks, questionNum);
		if(allSaveQuestionAnswer.getAnswers().get(num).getAnswer()!=null&&!allSaveQuestionAnswer.getAnswers().get(num).getAnswer().equals("")){
			String[] answers = allSaveQuestionAnswer.getAnswers().get(num).getAnswer()
					.split(",");
			String[] options = tasks.get(num).getOptionValue().split("`");
			if (answers.length > 0) {
				for (int i = 0; i < answers.length; i++) {
					if (!answers[i].equals("")) {
						values.append(options[Integer.parseInt(answers[i])]);
					}
				}
			}
		}
		if(allSaveQuestionAnswer.getAnswers().get(num).getOtherAnswer()!=null&&!allSaveQuestionAnswer.getAnswers().get(num).getOtherAnswer().equals("")){
			values.append(allSaveQuestionAnswer.getAnswers().get(num).getOtherAnswer());
		}
		return values.toString();
	}

	/**
	 * Returns the text between the first and the last single quote, so "'red'" gives "red". With
	 * no quote the indexes are 0 and -1, and substring throws.
	 */
	private static String getQuoted(String text) {

		return text.substring(text.indexOf("'")+1, text.lastIndexOf("'"));
	}

	/**
	 * Returns the index of the last question with a matching questionNum, or -1 when none matches.
	 * Callers pass the result straight to get, where -1 throws IndexOutOfBoundsException.
	 */
	private static int getNO(ArrayList<Question> tasks, String questionNum) {
		int no = -1;
		for (int i = 0; i < tasks.size(); i++) {
			String value = tasks.get(i).getQuestionNum();
			if (questionNum.equals(value)) {
				no = i;
			}
		}
		return no;
	}
}
