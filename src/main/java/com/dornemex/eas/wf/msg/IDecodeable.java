/*
 * Contract for messages that fill themselves from response bytes and expose a header.
 */
package com.dornemex.eas.wf.msg;

public interface IDecodeable {
	public void decode(byte[] data)throws Exception;
	public void setHeader(MsgHead header);
	public MsgHead getMsgHead();
}
