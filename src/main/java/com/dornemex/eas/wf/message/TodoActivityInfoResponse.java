/*
 * Decodes the reply describing a pending activity: an int type, the decision choices split into
 * agree and disagree lists, and a list of further operations. decodeBody appends into lists
 * created with the object, and the getters return those same list objects, so callers see decoded
 * entries directly. Every failure inside decodeBody is caught and printed, so the caller gets a
 * normal return with whatever was filled before the error.
 */
package com.dornemex.eas.wf.message;

import android.util.Log;

import com.dornemex.emp.net.EMPResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待办活动类型+判断选择项目返回报文接口定界
 *
 */
public class TodoActivityInfoResponse extends EMPResponse{
	private int activityType;
	/**
	 * Created empty so that, until a setter replaces them, a body with no decision or otherOps
	 * entries still leaves non-null lists.
	 */
	private List<String> agreeDecisionList=new ArrayList<String>();
	private List<String> disagreeDecisionList=new ArrayList<String>();
	private List<String> otherOpList=new ArrayList<String>();
	
	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		try{
			JSONObject datas=bodyJSON.getJSONObject("data");
			if(datas!=null){
				activityType=datas.getInt("type");
				// decision holds arrays of strings. Entry 0 goes to the agree list and entry 1, when
				// there is one, to the disagree list.
				JSONArray decisionArr=datas.getJSONArray("decision");
				if(decisionArr.length()>=1){	//agree
					JSONArray decisionArr_1=decisionArr.getJSONArray(0);
					for(int i=0;i<decisionArr_1.length();i++){
						agreeDecisionList.add(decisionArr_1.getString(i));
					}
				}
				if(decisionArr.length()>1){	//disagree
					JSONArray decisionArr_2=decisionArr.getJSONArray(1);
					for(int i=0;i<decisionArr_2.length();i++){
						disagreeDecisionList.add(decisionArr_2.getString(i));
					}
				}
				// otherOps is read with getJSONArray, so a body without it throws into the catch
				// after the decision lists are already filled.
				JSONArray opArr=datas.getJSONArray("otherOps");
				Log.i("test", "opArr.length==="+opArr.length());
				for(int i=0;i<opArr.length();i++){
					otherOpList.add(opArr.getString(i));
				}
					
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	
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
