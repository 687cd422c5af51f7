package com.dornemex.eas.wf.message;

import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

public class TodoActivityInfoRequest extends Request {
	private String assignId;
	
	@Override
	public Pair[] getParams() {
		// Only the assignment id is sent.
		return Pair.p("assignId", assignId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_APP, "todoActivityInfo.action");
	}

	public String getAssignId() {
		return assignId;
	}

	public void setAssignId(String assignId) {
		this.assignId = assignId;
	}
	
}
