/*
 * Holds one reply to an inquiry: who gave it, when, the reply text and its status, all strings
 * filled through setters after the no-argument constructor. FeedbackInfo keeps a list of these for
 * each inquiry.
 */
package com.dornemex.eas.wf.model.wf;

import java.io.Serializable;

/**
 * 反馈信息
 *
 */
public class FeedbackDetail implements Serializable{

	private static final long serialVersionUID = 1L;

	private String sFeedBackUser;	//反馈人
	private String sFeedBackTime;	//反馈时间
	private String sFeedBackCommon;//反馈意见
	private String status;	//反馈状态
	
	/**
	 * All fields start null until their setters run.
	 */
	public FeedbackDetail() {
		super();
	}

	public String getsFeedBackUser() {
		return sFeedBackUser;
	}

	public void setsFeedBackUser(String sFeedBackUser) {
		this.sFeedBackUser = sFeedBackUser;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getsFeedBackTime() {
		return sFeedBackTime;
	}

	public void setsFeedBackTime(String sFeedBackTime) {
		this.sFeedBackTime = sFeedBackTime;
	}

	public String getsFeedBackCommon() {
		return sFeedBackCommon;
	}

	public void setsFeedBackCommon(String sFeedBackCommon) {
		this.sFeedBackCommon = sFeedBackCommon;
	}
	
	
	

}
