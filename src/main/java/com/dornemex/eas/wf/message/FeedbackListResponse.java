/*
 * Decodes the feedback-list reply into two lists built from the same JSON objects. Feedback
 * entries carry the full question data. WorkFlow entries carry the process id, the inquiry time
 * and the feedback ids. Both lists are then sorted by their types' natural order, so an index in
 * one list need not point at the same item in the other.
 */
package com.dornemex.eas.wf.message;

import com.dornemex.eas.wf.model.wf.Feedback;
import com.dornemex.eas.wf.model.wf.WorkFlow;
import com.dornemex.emp.net.EMPResponse;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackListResponse extends EMPResponse {

	private ArrayList<Feedback> feedbackList = new ArrayList<Feedback>();
	private ArrayList<WorkFlow> wfList = new ArrayList<WorkFlow>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONArray dataArray = bodyJSON.getJSONArray("data");
		if (dataArray != null) {
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject wfOb = dataArray.getJSONObject(i);
				Feedback wfD = new Feedback();
				WorkFlow wf = new WorkFlow();
				wfD.setProcInstId(wfOb.getString("procInstId"));
				wfD.setProcDefName(wfOb.getString("procDefName"));
				wfD.setTitle(wfOb.getString("title"));
				wfD.setInitiateTime(wfOb.getString("initiateTime")); 
				wfD.setsInquireUser(wfOb.getString("SInquireUser")); 
				wfD.setsInquireTime(wfOb.getString("SInquireTime"));
				wfD.setsQuestion(wfOb.getString("SQuestion"));
				// IPendingFeedbackID must be numeric, because getInt throws otherwise, and the
				// same value is read again for the WorkFlow copy.
				wfD.setiPendingFeedbackID(wfOb.getInt("IPendingFeedbackID"));
				wfD.setiConsultID(wfOb.getString("IConsultID"));
				
				wf.setProcInstId(wfOb.getString("procInstId"));
				// The WorkFlow copy has no assign id, bill name, initiator or state. These are set
				// to empty strings, not left null, and seq is fixed at 0.
				wf.setAssignId("");
				wf.setBillName("");
				wf.setInitiator("");
				wf.setState("");
				// The inquiry time fills the receive-time slot.
				wf.setReceiveTime(wfOb.getString("SInquireTime"));
				wf.setSeq(0);
				wf.setiPendingFeedbackID(wfOb.getInt("IPendingFeedbackID"));
				wf.setiConsultID(wfOb.getString("IConsultID"));

				feedbackList.add(wfD);
				wfList.add(wf);
			}
			// Collections.sort needs both element types to be Comparable. Sorting runs only inside
			// the non-null branch, over everything added so far.
			Collections.sort(feedbackList);
			Collections.sort(wfList);
		}
	}

	public ArrayList<Feedback> getFeedbackList() {
		return feedbackList;
	}

	public void setFeedbackList(ArrayList<Feedback> feedbackList) {
		this.feedbackList = feedbackList;
	}

	public ArrayList<WorkFlow> getWfList() {
		return wfList;
	}

	public void setWfList(ArrayList<WorkFlow> wfList) {
		this.wfList = wfList;
	}

}
