/*
 * Decodes the operations allowed on a workflow item. The shared header is read first; on success
 * the data block gives an activity type and a list of operation names. Parse errors reach the
 * caller.
 */
package com.dornemex.eas.wf.msg.wf;

import android.util.Log;

import com.dornemex.eas.wf.msg.IDecodeable;
import com.dornemex.eas.wf.msg.MsgHead;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WFOperationMessage implements IDecodeable {

	private MsgHead msgHead;
	private int activityType;
	/**
	 * Never cleared, so decoding twice on one instance appends to the earlier names.
	 */
	private List<String> operations = new ArrayList<String>();
	
	@Override
	public void decode(byte[] data) throws Exception {
		if (null == msgHead){
			msgHead = new MsgHead();
		}
		this.msgHead.decode(data);
		// The data block is parsed only when the header's success is true.
		if (!msgHead.isSuccess()){
			return;
		}
		//解析工作流的具体内容
		String message = new String(data, "UTF-8");
		// Logs the full response body at info level.
		Log.i("=WFOperationMessage=","" + message);
		JSONObject o = new JSONObject(message);
		JSONObject datas = o.getJSONObject("data");
		if(datas != null){
			// The key here is activityType, whereas WFNodeMessage reads type; a missing key or
			// operation array throws JSONException.
			activityType = datas.getInt("activityType");
			JSONArray jsa = datas.getJSONArray("operation");
			for(int i=0;i<jsa.length();i++){
				operations.add(jsa.getString(i));
			}
		}
	}

	@Override
	public void setHeader(MsgHead header) {
		this.msgHead = header;
	}
	
	@Override
	public MsgHead getMsgHead() {
		return this.msgHead;
	}

	public void setMsgHead(MsgHead msgHead) {
		this.msgHead = msgHead;
	}

	public int getActivityType() {
		return activityType;
	}

	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}

	public List<String> getOperations() {
		return operations;
	}

	public void setOperations(List<String> operations) {
		this.operations = operations;
	}
	
}
