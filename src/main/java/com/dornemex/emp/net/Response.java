/*
 * Base of incoming messages. decode parses the header from the raw bytes and keeps it, and only on
 * success passes the whole JSON object to the subclass's decodeBody. NetInterface replaces the
 * header through setHeader when the call or the parsing fails.
 */
package com.dornemex.emp.net;

import com.dornemex.eas.wf.msg.IDecodeable;
import com.dornemex.eas.wf.msg.MsgHead;

import org.json.JSONObject;

/**
 * 应答报文：JSON 对象 {"success","error","errorCode","data"}。报文头由 MsgHead 解析，
 * 仅当服务器返回成功时才把整个对象交给 decodeBody。
 */
public abstract class Response implements IDecodeable {
	/**
	 * Starts as an empty MsgHead so that getMsgHead has a value before any decode or setHeader.
	 */
	private MsgHead msgHead = new MsgHead();

	protected abstract void decodeBody(JSONObject bodyJSON) throws Exception;

	@Override
	public void decode(byte[] data) throws Exception {
		MsgHead head = new MsgHead();
		head.decode(data);
		// The header is stored before decodeBody runs. If decodeBody throws, NetInterface's catch
		// replaces it with a parse-error header.
		msgHead = head;
		if (head.isSuccess()) {
			decodeBody(new JSONObject(new String(data, "UTF-8")));
		}
	}

	@Override
	public void setHeader(MsgHead header) {
		this.msgHead = header;
	}

	@Override
	public MsgHead getMsgHead() {
		return msgHead;
	}

	/**
	 * 服务器返回成功时为 true；网络、HTTP 或解析错误均为客户端错误。
	 */
	public boolean isOk() {
		return !msgHead.isClientError() && msgHead.isSuccess();
	}
}
