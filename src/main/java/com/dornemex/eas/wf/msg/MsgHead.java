/*
 * Holds the common status of a response: a success flag, an error text and an error code, plus a
 * client-side error flag that decode never touches. decode reads the whole body as one UTF-8 JSON
 * object, so the message classes pass it the same bytes they later parse for their own data block.
 */
package com.dornemex.eas.wf.msg;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class MsgHead implements IDecodeable, Serializable {
	private boolean isClientError = false;
	private boolean success = false;
	private String error = "";
	private int errorCode;
	/**
	 * Used for failures raised on the client; success keeps its default of false.
	 */
	public MsgHead(boolean isClientError, String error) {
		this.isClientError = isClientError;
		this.error = error;
	}
	public MsgHead(boolean success, String error, int errorCode) {
		this.success = success;
		this.error = error;
		this.errorCode = errorCode;
	}

	public MsgHead() {
	}
	
	@Override
	public void decode(byte[] data) throws Exception {
		String content = new String(data, "UTF-8");
		Log.i("MsgHead", content);
		JSONObject jsn = new JSONObject(content);
		// getBoolean, getString and getInt throw if their key is absent, so a body lacking any of
		// the three keys fails the whole decode.
		this.success = jsn.getBoolean("success");
		this.error = jsn.getString("error");
		this.errorCode = jsn.getInt("errorCode");
		Log.i("MsgHead", this.success+"");
		Log.i("MsgHead", this.error+"");
		Log.i("MsgHead", this.errorCode+"");
		if (!this.success && this.error==null){
			this.error = "服务器返回未知错误！";
		}
	}

	@Override
	public void setHeader(MsgHead header) {
	}

	public boolean isClientError() {
		return isClientError;
	}

	public void setClientError(boolean isClientError) {
		this.isClientError = isClientError;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	@Override
	public MsgHead getMsgHead() {
		return null;
	}
}
