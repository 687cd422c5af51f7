/*
 * Reply to a task handover; decodeBody reads nothing from the body, so no fields are kept here.
 */
package com.dornemex.eas.wf.message;

import com.dornemex.emp.net.EMPResponse;

import org.json.JSONObject;

/**
 * 任务转交结果返回报文接口定界
 *
 */
public class TodoDeliverResponse extends EMPResponse{

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
	}

}
