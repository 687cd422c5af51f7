/*
 * Builds the request that adds an approver activity to a task, routed to addLastActivity.action.
 * Callers fill the fields through the setters, and getParams turns them into name/value pairs.
 */
package com.dornemex.eas.wf.message;

import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

public class AddApproverOpinionSubmitRequest extends Request {
	/**
	 * Sent as it stands, and 0 if never set.
	 */
	private int iAcitivityOrder = 0;
	private String sNewActivyName = "";
	private String sDestUser;
	private String sActivyDestUserID;
	private String sActivyDestUserName;
	private String sTaskNO;

	@Override
	public Pair[] getParams() {
		// The sNewActivyName pair always carries a fixed literal, so setsNewActivyName does not
		// change what is sent. sDestUser is never sent. The task number goes out under the key
		// "sTaskNo".
		return Pair.p("iAcitivityOrder", iAcitivityOrder)
				.p("sNewActivyName", "增加审批人")
				.p("sActivyDestUserID", sActivyDestUserID)
				.p("sActivyDestUserName", sActivyDestUserName)
				.p("sTaskNo", sTaskNO).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_APP, "addLastActivity.action");
	}

	public int getiAcitivityOrder() {
		return iAcitivityOrder;
	}

	public void setiAcitivityOrder(int iAcitivityOrder) {
		this.iAcitivityOrder = iAcitivityOrder;
	}

	public String getsNewActivyName() {
		return sNewActivyName;
	}

	public void setsNewActivyName(String sNewActivyName) {
		this.sNewActivyName = sNewActivyName;
	}

	public String getsDestUser() {
		return sDestUser;
	}

	public void setsDestUser(String sDestUser) {
		this.sDestUser = sDestUser;
	}

	public String getsActivyDestUserID() {
		return sActivyDestUserID;
	}

	public void setsActivyDestUserID(String sActivyDestUserID) {
		this.sActivyDestUserID = sActivyDestUserID;
	}

	public String getsActivyDestUserName() {
		return sActivyDestUserName;
	}

	public void setsActivyDestUserName(String sActivyDestUserName) {
		this.sActivyDestUserName = sActivyDestUserName;
	}

	public String getsTaskNO() {
		return sTaskNO;
	}

	public void setsTaskNO(String sTaskNO) {
		this.sTaskNO = sTaskNO;
	}
}
