/*
 * Holds one pending-feedback item, a question raised on a process instance, as strings plus an int
 * pending-feedback ID. compareTo lets a list of these be sorted by inquiry time with the latest
 * first. The eight-argument constructor leaves iConsultID null, and the no-argument one leaves
 * every field at its Java default, with iPendingFeedbackID 0.
 */
package com.dornemex.eas.wf.model.wf;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 待反馈Model
 *
 */
public class Feedback implements Serializable,Comparable<Feedback>{

	private static final long serialVersionUID = 1L;

	private String procInstId;		//实例ID
	private String procDefName;		//单据名称
	private String sQuestion;		//质询问题
	private String title;			//标题
	private String initiateTime;		//发起时间
	private String sInquireUser;	//质询人
	private String sInquireTime;	//质询时间
	private String iConsultID;		//质询ID
	/**
	 * An int rather than a string, so an item built with the no-argument constructor has ID 0
	 * until it is set.
	 */
	private int iPendingFeedbackID;		//待反馈ID
	
	
	public Feedback() {
		super();
	}
	

	/**
	 * Takes every field except iConsultID, which must be set separately.
	 */
	public Feedback(String procInstId, String procDefName, String sQuestion,
			String title, String initiateTime, String sInquireUser,
			String sInquireTime, int iPendingFeedbackID) {
		super();
		this.procInstId = procInstId;
		this.procDefName = procDefName;
		this.sQuestion = sQuestion;
		this.title = title;
		this.initiateTime = initiateTime;
		this.sInquireUser = sInquireUser;
		this.sInquireTime = sInquireTime;
		this.iPendingFeedbackID = iPendingFeedbackID;
	}



	/**
	 * Orders by sInquireTime, newest first. Example: this at 03-01 09:00 against 03-02 08:00 is
	 * earlier, so it returns 1 and sorts after. Equal times and any parse failure give 0.
	 */
	@Override
	public int compareTo(Feedback another) {
		int flag = 0;
		try {
			String rTime = another.getsInquireTime();
			// Only month, day, hour and minute take part; the pattern has no year, so items are
			// compared as if they were in the same year.
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
			
			// A null argument throws at the getter call above and is caught the same way, which
			// also gives 0.
			Date d_another = dateFormat.parse(rTime);
			Date d_this = dateFormat.parse(sInquireTime);
			
			flag = d_another.compareTo(d_this);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}


	public String getProcInstId() {
		return procInstId;
	}


	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}


	public int getiPendingFeedbackID() {
		return iPendingFeedbackID;
	}


	public void setiPendingFeedbackID(int iPendingFeedbackID) {
		this.iPendingFeedbackID = iPendingFeedbackID;
	}


	public String getProcDefName() {
		return procDefName;
	}



	public void setProcDefName(String procDefName) {
		this.procDefName = procDefName;
	}



	public String getTitle() {
		return title;
	}



	public void setTitle(String title) {
		this.title = title;
	}



	public String getInitiateTime() {
		return initiateTime;
	}



	public void setInitiateTime(String initiateTime) {
		this.initiateTime = initiateTime;
	}


	public String getsInquireUser() {
		return sInquireUser;
	}



	public void setsInquireUser(String sInquireUser) {
		this.sInquireUser = sInquireUser;
	}



	public String getsInquireTime() {
		return sInquireTime;
	}



	public void setsInquireTime(String sInquireTime) {
		this.sInquireTime = sInquireTime;
	}



	public String getsQuestion() {
		return sQuestion;
	}



	public void setsQuestion(String sQuestion) {
		this.sQuestion = sQuestion;
	}


	public String getiConsultID() {
		return iConsultID;
	}


	public void setiConsultID(String iConsultID) {
		this.iConsultID = iConsultID;
	}
	
	
	

}
