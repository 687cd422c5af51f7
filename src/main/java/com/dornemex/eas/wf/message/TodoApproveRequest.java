package com.dornemex.eas.wf.message;

import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

/**
 * 待办审批请求报文接口定界
 *
 */
public class TodoApproveRequest extends Request{

	private String assignId;
	private boolean agree;		//用于存储用户选中的分枝条件
	private String opinion;
	private int decisionKey;	//用于存储用户选中的分枝条件Key
	private String decisionValue;
	private boolean isRapid;
	private int action;
	
	/**
	 * Values are read when this runs, so all setters must be called first; fields never set go out
	 * as Java defaults: null strings, 0 for action, false for isRapid.
	 */
	@Override
	public Pair[] getParams() {
		// agree and decisionKey are not sent; the action carries agree, and decisionValue the
		// chosen decision.
		return Pair.p("assignId", assignId).p("opinion", opinion).p("action", action).p("isRapid", isRapid)
				.p("decisionValue", decisionValue).get();
	}

	@Override
	public void genMetaData() {
		
		setTypeAndAction(TYPE_APP, "todoApprove.action");
	}



	public String getAssignId() {
		return assignId;
	}

	public void setAssignId(String assignId) {
		this.assignId = assignId;
	}

	public boolean isAgree() {
		return agree;
	}

	public void setAgree(boolean agree) {
		this.agree = agree;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public int getDecisionKey() {
		return decisionKey;
	}

	public void setDecisionKey(int decisionKey) {
		this.decisionKey = decisionKey;
	}

	public String getDecisionValue() {
		return decisionValue;
	}

	public void setDecisionValue(String decisionValue) {
		this.decisionValue = decisionValue;
	}

	public boolean isRapid() {
		return isRapid;
	}

	public void setRapid(boolean isRapid) {
		this.isRapid = isRapid;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}
	
	
}
