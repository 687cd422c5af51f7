/*
 * Add-approver reply whose decodeBody reads nothing and keeps no body data.
 */
package com.dornemex.eas.wf.message;

import com.dornemex.emp.net.EMPResponse;

import org.json.JSONObject;

public class AddApproverOpinionSubmitResponse extends EMPResponse{

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		
	}
}
