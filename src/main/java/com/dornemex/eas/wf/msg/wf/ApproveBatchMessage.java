/*
 * Decodes the reply to a batch approval. The shared header is read first, and when it reports
 * failure the data block supplies a fail count, a list of ids and one reason string per entry. A
 * header given through setHeader is reused, and decode overwrites its fields.
 */
package com.dornemex.eas.wf.msg.wf;

import com.dornemex.eas.wf.msg.IDecodeable;
import com.dornemex.eas.wf.msg.MsgHead;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApproveBatchMessage implements IDecodeable, Serializable{
	private MsgHead msgHead;
	private int failCount;
	/**
	 * Neither list is ever cleared, so decoding twice on one instance appends to the earlier
	 * entries.
	 */
	private List<String> successIds = new ArrayList<String>();
	private List<String> failReasons = new ArrayList<String>();
	@Override
	public void decode(byte[] data) throws Exception {
		if (null == msgHead){
			msgHead = new MsgHead();
		}
		this.msgHead.decode(data);
		// Batch details are read only when success is false; a successful reply leaves the count
		// at 0 and both lists as they were.
		if (!msgHead.isSuccess()){
			String message = new String(data, "UTF-8");
			JSONObject o = new JSONObject(message);
			JSONObject datas = o.getJSONObject("data");
			if(datas != null){
				failCount = datas.getInt("failCount");
				JSONArray jsa = datas.getJSONArray("successIds");
				for(int i=0;i<jsa.length();i++){
					successIds.add(jsa.getString(i));
				}
				JSONArray jsaf = datas.getJSONArray("failReasons");
				for(int j=0;j<jsaf.length();j++){
					failReasons.add(jsaf.getString(j));
				}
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
	public List<String> getSuccessIds() {
		return successIds;
	}
	public void setSuccessIds(List<String> successIds) {
		this.successIds = successIds;
	}
	public List<String> getFailReasons() {
		return failReasons;
	}
	public void setFailReasons(List<String> failReasons) {
		this.failReasons = failReasons;
	}
	public int getFailCount() {
		return failCount;
	}
	public void setFailCount(int failCount) {
		this.failCount = failCount;
	}
}
