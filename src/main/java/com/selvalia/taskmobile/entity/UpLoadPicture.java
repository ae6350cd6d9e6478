/*
 * Plain data holder for one question's answer waiting to be uploaded: picture path, question id
 * and type, audio and video file names, recognised speech text and timing values. The
 * three-argument constructor fills the picture, id and type, and every other field is set through
 * its setter.
 */
package com.selvalia.taskmobile.entity;

public class UpLoadPicture {
	
	private String picName;//单个图片的地址(绝对路径)
	private String questionId;//每道题的id
	private String audioName;//音频文件的地址(应该是多个,用分号隔开)
	private String videoName;//视频文件的地址(应该是多个,用分号隔开)
	private long useTime;//答题时间
    private String string;//语音识别的内容
    /**
     * Kept as a long like useTime; this class fixes no unit or clock for it.
     */
    private long startTime;
    private String questionType;//题型
    
    public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public UpLoadPicture(String picName, String questionId,String qtype) {
		this.picName = picName;
		this.questionId = questionId;
		this.questionType=qtype;
	}
	/**
	 * Leaves every field null or zero until the setters are called.
	 */
	public UpLoadPicture(){};
	
    public String getString() {
		return string;
	}
	public void setString(String string) {
		this.string = string;
	}
	public long getUseTime() {
		return useTime;
	}
	public void setUseTime(long useTime) {
		this.useTime = useTime;
	}
	public String getQuestionId() {
		return questionId;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public String getPicName() {
		return picName;
	}
	public void setPicName(String picName) {
		this.picName = picName;
	}
	public String getAudioName() {
		return audioName;
	}
	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	public String getQuestionType() {
		return questionType;
	}
	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}
}
