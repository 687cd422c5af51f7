/*
 * Sends one signJson form field to addSign.action as an app request, so its URL is serverUrl
 * followed by appActionContext and then that action name.
 */
package com.dornemex.eas.wf.message;

import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

/**
 * 加签请求报文：前置或后置加签的 JSON 描述。
 */
public class AddSignRequest extends Request {
	private String signJson;

	@Override
	public Pair[] getParams() {
		return Pair.p("signJson", signJson).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_APP, "addSign.action");
	}

	public void setSignJson(String signJson) {
		this.signJson = signJson;
	}
}
