/*
 * Decodes the actions available at a workflow node. Once the shared header reports success, the
 * data block gives an activity type, a list of agree decisions, an optional list of disagree
 * decisions and a list of other operations. Every failure inside the try is caught and printed, so
 * callers get no exception and must check the header and the lists instead.
 */
package com.dornemex.eas.wf.msg.wf;

import com.dornemex.eas.wf.msg.IDecodeable;
import com.dornemex.eas.wf.msg.MsgHead;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WFNodeMessage implements IDecodeable{
	private int activityType;
	private MsgHead msgHead;
	private List<String> agreeDecisionList = new ArrayList<String>();
	private List<String> disagreeDecisionList = new ArrayList<String>();
	private List<String> otherOpList = new ArrayList<String>();
	
	@Override
	public void decode(byte[] data) throws Exception {
		// Clearing first makes each decode replace, not extend, the previous results; activityType
		// is not reset and keeps its old value if parsing stops early.
		agreeDecisionList.clear();
		disagreeDecisionList.clear();
		otherOpList.clear();
		try {
			if (null == msgHead) {
				msgHead = new MsgHead();
			}
			this.msgHead.decode(data);
			// On a failed header the three lists stay empty.
			if (!msgHead.isSuccess()) {
				return;
			}
			String message = new String(data, "UTF-8");
			
			JSONObject o = new JSONObject(message);
			JSONObject datas = o.getJSONObject("data");
			if(datas != null){
				
				activityType = datas.getInt("type");
				//解析同意操作，即第一组参数
				JSONArray decisionsNode = datas.getJSONArray("decisions");
				// Example: decisions [["a","b"],["c"]] gives agree [a, b] and disagree [c], while
				// [["a"]] leaves disagree empty; an empty decisions array throws here and the
				// catch ends parsing.
				JSONArray agreeDecisionNode = decisionsNode.getJSONArray(0);
				for (int i = 0; i < agreeDecisionNode.length(); i++) {
					agreeDecisionList.add(agreeDecisionNode.getString(i));
				}
				if (decisionsNode.length() > 1) {
					//解析不同意的操作，即第二组数据，有可能没有
					JSONArray disagreeDecisionNode = decisionsNode.getJSONArray(1);
					for (int i = 0; i < disagreeDecisionNode.length(); i++) {
						disagreeDecisionList.add(disagreeDecisionNode.getString(i));
					}
				}
				//解析其他的操作按钮列表，如加签，转签等操作
				JSONArray otherOp = datas.getJSONArray("otherOps");
				for (int i = 0; i < otherOp.length(); i++) {
					otherOpList.add(otherOp.getString(i));
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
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

	public List<String> getAgreeDecisionList() {
		return agreeDecisionList;
	}

	public void setAgreeDecisionList(List<String> agreeDecisionList) {
		this.agreeDecisionList = agreeDecisionList;
	}

	public List<String> getDisagreeDecisionList() {
		return disagreeDecisionList;
	}

	public void setDisagreeDecisionList(List<String> disagreeDecisionList) {
		this.disagreeDecisionList = disagreeDecisionList;
	}

	public List<String> getOtherOpList() {
		return otherOpList;
	}

	public void setOtherOpList(List<String> otherOpList) {
		this.otherOpList = otherOpList;
	}
	
}
