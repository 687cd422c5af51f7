package com.dornemex.eas.wf.message;

import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

public class FeedbackListRequest extends Request {

	private int begin;
	private int count;

	@Override
	public Pair[] getParams() {
		// Like the done list, a page of count items from begin.
		return Pair.p("begin", begin).p("count", count).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_APP, "feedbackList.action");
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
