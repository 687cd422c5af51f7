/*
 * Reply to an approval; decodeBody ignores the body, so this type adds no fields of its own.
 */
package com.dornemex.eas.wf.message;

import com.dornemex.emp.net.EMPResponse;

import org.json.JSONObject;

/**
 * 待办审批结果返回报文接口定界
 *
 */
public class TodoApproveResponse extends EMPResponse{

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
	}

}
