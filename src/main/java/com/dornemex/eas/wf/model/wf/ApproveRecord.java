/*
 * Holds one step of an approval history: node name, result, handler and approver opinions,
 * approver and time, all as strings. It also holds a consultation ID and the inquiries raised,
 * with their replies. The six-argument constructor fills only the text fields, leaving iConsultID
 * and feedbackInfoList null until set. The list getter returns the stored list itself, so changes
 * made through it show in the record.
 */
package com.dornemex.eas.wf.model.wf;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 审批记录Model
 *
 */
public class ApproveRecord implements Serializable{

	/**
	 * Fixed at 1; Java serialization rejects previously stored records with InvalidClassException
	 * if this value changes.
	 */
	private static final long serialVersionUID = 1L;

	private String actdefname;	//节点名称
	private String result;	//审批结果
	private String handlerOpinion;	//经办意见
	private String opinion;	//审批意见
	private String approver;	//审批人
	private String appTime;	//审批时间
	private String iConsultID;	//质询咨询单ID
	
	//質詢信息
	private ArrayList<FeedbackInfo> feedbackInfoList;
	
	public ApproveRecord() {
		super();
	}
	
	/**
	 * Feedback data is attached later through setFeedbackInfoList and setiConsultID.
	 */
	public ApproveRecord(String actdefname, String result,
			String handlerOpinion, String opinion, String approver,
			String appTime) {
		super();
		this.actdefname = actdefname;
		this.result = result;
		this.handlerOpinion = handlerOpinion;
		this.opinion = opinion;
		this.approver = approver;
		this.appTime = appTime;
	}

	public String getActdefname() {
		return actdefname;
	}

	public void setActdefname(String actdefname) {
		this.actdefname = actdefname;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public String getApprover() {
		return approver;
	}

	public void setApprover(String approver) {
		this.approver = approver;
	}

	public String getAppTime() {
		return appTime;
	}

	public void setAppTime(String appTime) {
		this.appTime = appTime;
	}

	public String getHandlerOpinion() {
		return handlerOpinion;
	}

	public void setHandlerOpinion(String handlerOpinion) {
		this.handlerOpinion = handlerOpinion;
	}

	public ArrayList<FeedbackInfo> getFeedbackInfoList() {
		return feedbackInfoList;
	}

	public void setFeedbackInfoList(ArrayList<FeedbackInfo> feedbackInfoList) {
		this.feedbackInfoList = feedbackInfoList;
	}

	public String getiConsultID() {
		return iConsultID;
	}

	public void setiConsultID(String iConsultID) {
		this.iConsultID = iConsultID;
	}
	
	
	

}
