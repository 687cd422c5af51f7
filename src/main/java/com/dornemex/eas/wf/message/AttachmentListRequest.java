/*
 * Requests the attachment list of one workflow item from attachmentList.action. It sends assignId
 * and procInstId as they stand, so each is null if never set.
 */
package com.dornemex.eas.wf.message;

import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

/**
 * 附件获取列表
 *
 */

public class AttachmentListRequest extends Request {
	private String assignId;
	private String procInstId;
	@Override
	public Pair[] getParams() {
		return Pair.p("assignId", assignId).p("procInstId", procInstId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_APP, "attachmentList.action");
	}

	public String getAssignId() {
		return assignId;
	}

	public void setAssignId(String assignId) {
		this.assignId = assignId;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}
	
}
