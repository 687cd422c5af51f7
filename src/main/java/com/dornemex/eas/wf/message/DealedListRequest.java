/*
 * Paging request for the dealt list. begin and count are sent as decimal text to dealedList.action
 * under the app context.
 */
package com.dornemex.eas.wf.message;

import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

/**
 * 已办列表请求报文：从 begin 起取 count 条。
 */
public class DealedListRequest extends Request {
	private int begin;
	private int count;

	@Override
	public Pair[] getParams() {
		// Unset fields go out as "0". With begin 20 and count 10 the form is begin=20&count=10.
		return Pair.p("begin", begin).p("count", count).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_APP, "dealedList.action");
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
