package com.dornemex.eas.wf.message;

import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

public class FeedbackListRequest extends Request {

	@Override
	public Pair[] getParams() {
		// The action takes no parameters, so an empty pair array is sent.
		return Pair.EMPTY_PAIRS;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(0,"feedbackList.action");
	}

}
