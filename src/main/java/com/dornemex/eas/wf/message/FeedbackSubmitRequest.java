/*
 * Submits a feedback answer to feedback.action. It names the process instance and the
 * pending-feedback id. iPendingFeedbackID is an int, so a skipped setter sends 0, while the two
 * strings are sent as null.
 */
package com.dornemex.eas.wf.message;

import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

public class FeedbackSubmitRequest extends Request {
	private String procInstId;
	private String opinion;
	private int iPendingFeedbackID;

	@Override
	public Pair[] getParams() {
		return Pair.p("procInstId", procInstId).p("iPendingFeedbackID", iPendingFeedbackID)
				.p("opinion", opinion).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_APP, "feedback.action");
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public int getiPendingFeedbackID() {
		return iPendingFeedbackID;
	}

	public void setiPendingFeedbackID(int iPendingFeedbackID) {
		this.iPendingFeedbackID = iPendingFeedbackID;
	}

}
