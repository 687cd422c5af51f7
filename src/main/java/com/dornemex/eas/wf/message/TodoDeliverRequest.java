package com.dornemex.eas.wf.message;

import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

/**
 * 任务转交请求报文接口定界
 *
 */
public class TodoDeliverRequest extends Request{

	
	private String assignId;
	private String personId;
	private String opinion;
	
	/**
	 * Hands the task identified by assignId to the person in personId, along with the opinion
	 * text.
	 */
	@Override
	public Pair[] getParams() {
		
		return Pair.p("assignId", assignId).p("personId", personId).p("opinion", opinion).get();
	}

	@Override
	public void genMetaData() {
		
		setTypeAndAction(TYPE_APP, "todoDeliver.action");
		
	}

	public String getAssignId() {
		return assignId;
	}

	public void setAssignId(String assignId) {
		this.assignId = assignId;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}
	
	
}
