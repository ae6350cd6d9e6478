/*
 * Carries one question of a task as a set of string fields, and moves it between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel each handle all 24 fields
 * in one fixed sequence that differs from the declaration order, so both lists must change
 * together. Other entity classes read some fields directly: QuestionFactory parses type to pick a
 * view class, and SingleChoiceQuestion splits optionValue and checks random, otherText and
 * inputNum.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Question implements Parcelable {

	private String explainMedia;
	private String endCondition;
	private String id;
	private String indexOwner;
	/**
	 * SingleChoiceQuestion compares this with "1" to switch the "other" text box to numeric input.
	 */
	private String inputNum;
	private String logic;
	private String maxValue;
	private String minValue;
	private String multiText;
	private String mustAnswer;
	/**
	 * Holds every choice label in one string separated by backticks; for example "Red`Green`Blue"
	 * gives three options.
	 */
	private String optionValue;
	private String optionMedia;
	/**
	 * When non-null and non-empty, SingleChoiceQuestion adds an extra option with this text and
	 * shows an input box.
	 */
	private String otherText;
	private String questionOrder;
	private String questionNum;
	/**
	 * The value "1" makes SingleChoiceQuestion insert options at random positions; null or any
	 * other value keeps the given order.
	 */
	private String random;
	private String standardScore;
	private String taskid;
	private String title;
	private String titleMedia;
	private String titleMediaType;
	/**
	 * Must hold a decimal integer string: QuestionFactory passes it to Integer.parseInt, which
	 * throws NumberFormatException on null or non-numeric text, and maps 0 through 7 to a view
	 * class.
	 */
	private String type;
	private String uploadNum;
	private String variables;
	/**
	 * Android finds this public static field by the name CREATOR when rebuilding instances from a
	 * Parcel, so the name and modifiers must stay.
	 */
	public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {

		@Override
		public Question createFromParcel(Parcel in) {

			return new Question(in);
		}

		@Override
		public Question[] newArray(int size) {
			// Returns an array of the requested length with every slot null.
			return new Question[size];
		}
	};

	/**
	 * Reads the strings back in exactly the sequence writeToParcel writes them; a string written
	 * as null comes back as null.
	 */
	private Question(Parcel in) {
		explainMedia = in.readString();
		id = in.readString();
		indexOwner = in.readString();
		inputNum = in.readString();
		maxValue = in.readString();
		minValue = in.readString();
		multiText = in.readString();
		mustAnswer = in.readString();
		optionValue = in.readString();
		optionMedia = in.readString();
		otherText = in.readString();
		questionOrder = in.readString();
		logic = in.readString();
		questionNum = in.readString();
		random = in.readString();
		standardScore = in.readString();
		taskid = in.readString();
		title = in.readString();
		titleMedia = in.readString();
		titleMediaType = in.readString();
		type = in.readString();
		uploadNum = in.readString();
		variables = in.readString();
		// Read last although declared second, matching its last position in writeToParcel.
		endCondition = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the 24 fields in the sequence the Parcel constructor reads them; adding a field
		// to only one list shifts every later value into the wrong field.
		dest.writeString(explainMedia);
		dest.writeString(id);
		dest.writeString(indexOwner);
		dest.writeString(inputNum);
		dest.writeString(maxValue);
		dest.writeString(minValue);
		dest.writeString(multiText);
		dest.writeString(mustAnswer);
		dest.writeString(optionValue);
		dest.writeString(optionMedia);
		dest.writeString(otherText);
		dest.writeString(questionOrder);
		dest.writeString(logic);
		dest.writeString(questionNum);
		dest.writeString(random);
		dest.writeString(standardScore);
		dest.writeString(taskid);
		dest.writeString(title);
		dest.writeString(titleMedia);
		dest.writeString(titleMediaType);
		dest.writeString(type);
		dest.writeString(uploadNum);
		dest.writeString(variables);
		dest.writeString(endCondition);
	}

	public String getExplainMedia() {
		return explainMedia;
	}

	public void setExplainMedia(String explainMedia) {
		this.explainMedia = explainMedia;
	}

	public String getEndCondition() {
		return endCondition;
	}

	public void setEndCondition(String endCondition) {
		this.endCondition = endCondition;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIndexOwner() {
		return indexOwner;
	}

	public void setIndexOwner(String indexOwner) {
		this.indexOwner = indexOwner;
	}

	public String getInputNum() {
		return inputNum;
	}

	public void setInputNum(String inputNum) {
		this.inputNum = inputNum;
	}

	public String getLogic() {
		return logic;
	}

	public void setLogic(String logic) {
		this.logic = logic;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public String getMultiText() {
		return multiText;
	}

	public void setMultiText(String multiText) {
		this.multiText = multiText;
	}

	public String getMustAnswer() {
		return mustAnswer;
	}

	public void setMustAnswer(String mustAnswer) {
		this.mustAnswer = mustAnswer;
	}

	public String getOptionValue() {
		return optionValue;
	}

	public void setOptionValue(String optionValue) {
		this.optionValue = optionValue;
	}

	public String getOptionMedia() {
		return optionMedia;
	}

	public void setOptionMedia(String optionMedia) {
		this.optionMedia = optionMedia;
	}

	public String getOtherText() {
		return otherText;
	}

	public void setOtherText(String otherText) {
		this.otherText = otherText;
	}

	public String getQuestionOrder() {
		return questionOrder;
	}

	public void setQuestionOrder(String questionOrder) {
		this.questionOrder = questionOrder;
	}

	public String getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(String questionNum) {
		this.questionNum = questionNum;
	}

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	public String getStandardScore() {
		return standardScore;
	}

	public void setStandardScore(String standardScore) {
		this.standardScore = standardScore;
	}

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleMedia() {
		return titleMedia;
	}

	public void setTitleMedia(String titleMedia) {
		this.titleMedia = titleMedia;
	}

	public String getTitleMediaType() {
		return titleMediaType;
	}

	public void setTitleMediaType(String titleMediaType) {
		this.titleMediaType = titleMediaType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVariables() {
		return variables;
	}

	public void setVariables(String variables) {
		this.variables = variables;
	}

	public String getUploadNum() {
		return uploadNum;
	}

	public void setUploadNum(String uploadNum) {
		this.uploadNum = uploadNum;
	}

	/**
	 * Leaves every field null until a setter assigns it.
	 */
	public Question() {
	}

	/**
	 * Returns the shared CREATOR instance rather than a new one.
	 */
	public static Parcelable.Creator<Question> getCreator() {
		return CREATOR;
	}

}
