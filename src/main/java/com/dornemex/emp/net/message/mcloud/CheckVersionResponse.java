/*
 * Reads newVersion and message from the data object of a successful reply.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.emp.net.Response;

import org.json.JSONObject;

/**
 * 最新版本应答：版本号及其说明。
 */
public class CheckVersionResponse extends Response {
	private String newVersion;
	private String message;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// getJSONObject and getString throw when a key is missing, and NetInterface reports that
		// as unparsable data.
		JSONObject data = bodyJSON.getJSONObject("data");
		newVersion = data.getString("newVersion");
		message = data.getString("message");
	}

	public String getNewVersion() {
		return newVersion;
	}

	public String getMessage() {
		return message;
	}
}
