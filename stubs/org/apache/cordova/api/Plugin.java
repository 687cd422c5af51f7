package org.apache.cordova.api;

import android.content.Context;

/**
 * Stand-in for the old Cordova plugin base class, which is not served: DroidGap sets ctx to itself
 * and hands each call from page script to execute.
 */
public abstract class Plugin {
	public Context ctx;

	/**
	 * Cordova's Plugin also declares isSynch and lifecycle callbacks.
	 */
	public abstract PluginResult execute(String action, org.json.JSONArray args, String callbackId);
}
