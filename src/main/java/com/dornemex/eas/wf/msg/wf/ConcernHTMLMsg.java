/*
 * Decodes a reply that is either an HTML page or a JSON status. A body whose first non-blank
 * character is '<' is kept as HTML and success is forced true; anything else is decoded as the
 * header and the HTML is cleared.
 */
package com.dornemex.eas.wf.msg.wf;

import com.dornemex.eas.wf.msg.IDecodeable;
import com.dornemex.eas.wf.msg.MsgHead;

public class ConcernHTMLMsg implements IDecodeable {
	private MsgHead msgHead;
	private String htmlContent;
	
	@Override
	public void decode(byte[] data) throws Exception {
    	if (null == msgHead){
			msgHead = new MsgHead();
		}
		// Uses the platform default charset; an empty or all-blank body makes charAt(0) throw.
		htmlContent = new String(data).trim();
		if (htmlContent.charAt(0) != '<'){
			this.msgHead.decode(data);
			htmlContent = null;
		}else{
			msgHead.setSuccess(true);
		}
	}

	@Override
	public MsgHead getMsgHead() {
		return msgHead;
	}

	@Override
	public void setHeader(MsgHead header) {
		this.msgHead = header;
	}

	public String getHtmlContent() {
		return htmlContent;
	}

	public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
	}

	public void setMsgHead(MsgHead msgHead) {
		this.msgHead = msgHead;
	}

}
