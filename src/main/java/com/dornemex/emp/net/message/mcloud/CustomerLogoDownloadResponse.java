/*
 * Reads logo and updateTime from the data object of a successful reply.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.emp.net.Response;

import org.json.JSONObject;

/**
 * 客户 LOGO 应答：logo 为 Base64 编码的图片（本地已是最新时为空），updateTime 为其更新时间。
 */
public class CustomerLogoDownloadResponse extends Response {
	private String logo;
	private String updateTime;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = bodyJSON.getJSONObject("data");
		// optString gives an empty string when logo is absent, which covers the up-to-date case. A
		// missing updateTime still makes decoding fail.
		logo = data.optString("logo");
		updateTime = data.getString("updateTime");
	}

	public String getLogo() {
		return logo;
	}

	public String getUpdateTime() {
		return updateTime;
	}
}
