package org.apache.cordova.api;

import org.json.JSONObject;

/**
 * Stand-in for the old Cordova plugin result, which is not served: a status and an optional JSON
 * message that DroidGap hands back to page script.
 */
public class PluginResult {
	/**
	 * Cordova's Status also has NO_RESULT, INVALID_ACTION and others.
	 */
	public enum Status {
		OK, ERROR, JSON_EXCEPTION
	}

	private final Status status;
	private final JSONObject message;

	public PluginResult(Status status) {
		this(status, null);
	}

	public PluginResult(Status status, JSONObject message) {
		this.status = status;
		this.message = message;
	}

	public Status getStatus() {
		return status;
	}

	public JSONObject getMessage() {
		return message;
	}
}
