/*
 * Sends an opinion for one assignment and one person to submitOpnion.action. The pairs go out as
 * assignId, personId, then opinion, and each is null if its setter was never called.
 */
package com.dornemex.eas.wf.message;

import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

public class FeedbackOpinionSubmitRequest extends Request {
	private String assignId;
	private String opinion;
	private String personId;

	@Override
	public Pair[] getParams() {
		return Pair.p("assignId", assignId).p("personId", personId).p("opinion", opinion).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_APP, "submitOpnion.action");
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
