/*
 * Feedback-submit reply; decodeBody ignores the body and stores nothing.
 */
package com.dornemex.eas.wf.message;

import com.dornemex.emp.net.EMPResponse;

import org.json.JSONObject;

public class FeedbackSubmitResponse extends EMPResponse{

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
	}

}
