/*
 * Login message posted to Constants.PORTAL_LOGIN joined to serverUrl. It carries the customer
 * number, user name, password, device id and app client id as form fields.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.wf.commons.Constants;
import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

/**
 * 登录 EMP 服务器。
 */
public class LoginRequest extends Request {
	private String cust3gNo;
	private String userName;
	private String password;
	private String deviceId;
	private String appClientId;

	@Override
	public Pair[] getParams() {
		// Fields are sent in this order. ShellLoginActivity sets all five before sending.
		return Pair.p("cust3gNo", cust3gNo).p("userName", userName).p("password", password)
				.p("deviceId", deviceId).p("appClientId", appClientId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP_SERVER, Constants.PORTAL_LOGIN);
	}

	public void setCust3gNo(String cust3gNo) {
		this.cust3gNo = cust3gNo;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setAppClientId(String appClientId) {
		this.appClientId = appClientId;
	}
}
