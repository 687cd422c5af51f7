/*
 * Base class of outgoing messages. Subclasses supply the form pairs and, in genMetaData, their
 * type and action. NetInterface then calls getURL, which builds the address from the
 * ShellContextParamsModule settings.
 */
package com.dornemex.emp.net;

import com.dornemex.emp.shell.module.ShellContextParamsModule;

/**
 * 请求报文：参数以表单方式提交。类型决定地址：0 为 EMP 服务器上的应用（serverUrl + appActionContext + action），
 * 1 为 EMP 服务器（serverUrl + "/" + action），2 为 mCloud（mCloudUrl + "/" + action）。
 */
public abstract class Request {
	public static final int TYPE_APP = 0;
	public static final int TYPE_EMP_SERVER = 1;
	public static final int TYPE_MCLOUD = 2;

	private int type;
	private String action;

	public abstract Pair[] getParams();

	public abstract void genMetaData();

	protected void setTypeAndAction(int type, String action) {
		this.type = type;
		this.action = action;
	}

	String getURL() {
		// Called here so the type and action are set before they are read. Subclasses need not
		// call genMetaData themselves.
		genMetaData();
		ShellContextParamsModule params = ShellContextParamsModule.getInstance();
		switch (type) {
		case TYPE_APP:
			// Plain concatenation with no separator added, so appActionContext must carry its own
			// slashes.
			return params.getServerUrl() + params.getAppActionContext() + action;
		case TYPE_MCLOUD:
			return join(params.getmCloudEndPoint(), action);
		// Covers TYPE_EMP_SERVER and any other type value.
		default:
			return join(params.getServerUrl(), action);
		}
	}

	private static String join(String base, String action) {
		// Adds a slash only when the action lacks one, so base b with either "x.action" or
		// "/x.action" gives b/x.action.
		return action.startsWith("/") ? base + action : base + "/" + action;
	}
}
