/*
 * Declares private request fields, among them an opinion, a decision key and value, and a JSON
 * array, with only an empty constructor and no accessors.
 */
package com.dornemex.eas.wf.msg.wf;

import org.json.JSONArray;

public class AddSignReqMssage {
	
	private String assignId;
	private String opinion;
	private int decisionKey;
	private String decisionValue;
	private boolean approve;
	private String routeMode;
	private String appendMode;
	private JSONArray actDefs;
	public AddSignReqMssage(){
		
	}
}
