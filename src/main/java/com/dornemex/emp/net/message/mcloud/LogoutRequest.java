/*
 * Logout message with no form fields, posted to Constants.PORTAL_LOGOUT on the EMP server. The
 * session goes with HttpRemoter's cookies.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.wf.commons.Constants;
import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

/**
 * 注销 EMP 服务器上的会话。
 */
public class LogoutRequest extends Request {

	@Override
	public Pair[] getParams() {
		return Pair.EMPTY_PAIRS;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP_SERVER, Constants.PORTAL_LOGOUT);
	}
}
