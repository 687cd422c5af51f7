/*
 * Reads the customer name, the security flag and the two tokens from the data object of a
 * successful login reply.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.emp.net.Response;

import org.json.JSONObject;

/**
 * 登录应答：客户名称、安全标志和两个令牌。
 */
public class LoginResponse extends Response {
	private String customerName;
	private int security;
	private String ssoToken;
	private String accessToken;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = bodyJSON.getJSONObject("data");
		customerName = data.getString("customerName");
		// optInt gives 0 when security is absent. The other three keys are required, and a missing
		// one makes decoding fail.
		security = data.optInt("security");
		ssoToken = data.getString("ssoToken");
		accessToken = data.getString("accessToken");
	}

	public String getCustomerName() {
		return customerName;
	}

	public int getSecurity() {
		return security;
	}

	public String getSsoToken() {
		return ssoToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
