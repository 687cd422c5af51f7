/*
 * Decodes the done-list reply into WorkFlow items in server order. Each item's dealTime is stored
 * as its receive time. Results are appended to doneList.
 */
package com.dornemex.eas.wf.message;

import com.dravevex.utils.StringUtils;
import com.dornemex.eas.wf.model.wf.WorkFlow;
import com.dornemex.emp.net.EMPResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealedListResponse extends EMPResponse {

	private ArrayList<WorkFlow> doneList = new ArrayList<WorkFlow>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONArray dataArray = bodyJSON.getJSONArray("data");
		if (dataArray != null) {
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject wfOb = dataArray.getJSONObject(i);
				WorkFlow wfD = new WorkFlow();
				wfD.setAssignId(wfOb.getString("assignId"));
				wfD.setTitle(wfOb.getString("title"));
				//发起人字段可能为空
				String initiator = wfOb.isNull("initiator") ? null : wfOb.getString("initiator");
				wfD.setInitiator(StringUtils.emptyIfNull(initiator));
				
				wfD.setReceiveTime(wfOb.getString("dealTime"));
				wfD.setState(wfOb.getString("state"));
				wfD.setBillName(wfOb.getString("billName"));

				// seq is optional and defaults to 0. When it is present, getInt throws if the
				// value cannot be read as a number.
				if (wfOb.has("seq")) {
					wfD.setSeq(wfOb.getInt("seq"));
				} else {
					wfD.setSeq(0);
				}

				doneList.add(wfD);
			}
		}
	}

	public ArrayList<WorkFlow> getDoneList() {
		return doneList;
	}

	public void setDoneList(ArrayList<WorkFlow> doneList) {
		this.doneList = doneList;
	}

}
