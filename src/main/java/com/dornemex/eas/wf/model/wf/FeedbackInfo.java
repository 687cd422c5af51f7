/*
 * Holds one inquiry raised on an approval step: the question, who asked, when and the consultation
 * ID, plus the replies as FeedbackDetail objects. ApproveRecord keeps a list of these.
 */
package com.dornemex.eas.wf.model.wf;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 質詢信息
 *
 */
public class FeedbackInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	private String sQuestion;	//质询问题
	private String sConsultant;	//质询人
	private String sConsTime;	//质询时间
	private String iConsultID;	//质询咨询单ID
	
	//反馈任务
	private ArrayList<FeedbackDetail> feedbackDetailList;
	
	/**
	 * Every field, the reply list included, starts null.
	 */
	public FeedbackInfo() {
		super();
	}


	public String getsConsultant() {
		return sConsultant;
	}

	public void setsConsultant(String sConsultant) {
		this.sConsultant = sConsultant;
	}

	public String getsConsTime() {
		return sConsTime;
	}

	public void setsConsTime(String sConsTime) {
		this.sConsTime = sConsTime;
	}

	public String getsQuestion() {
		return sQuestion;
	}

	public void setsQuestion(String sQuestion) {
		this.sQuestion = sQuestion;
	}

	/**
	 * Returns the stored list itself, or null when none was set; edits through it change this
	 * object.
	 */
	public ArrayList<FeedbackDetail> getFeedbackDetailList() {
		return feedbackDetailList;
	}

	public void setFeedbackDetailList(
			ArrayList<FeedbackDetail> feedbackDetailList) {
		this.feedbackDetailList = feedbackDetailList;
	}


	public String getiConsultID() {
		return iConsultID;
	}


	public void setiConsultID(String iConsultID) {
		this.iConsultID = iConsultID;
	}
	
	
	

}
