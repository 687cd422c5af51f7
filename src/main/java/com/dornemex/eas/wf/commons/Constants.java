/*
 * Shared constants for the workflow client: portal action paths, stored-setting keys, the
 * event-log ids sent when screens open or decisions are made, and integer codes for workflow node
 * types and add-sign routing. Most members are compile-time constants. ALL_WF_CATEGORY_NAME,
 * SCREEN_WIDTH and SCREEN_HEIGHT are plain statics, so they act as global state that any code can
 * change.
 */
package com.dornemex.eas.wf.commons;

public final class Constants {
	public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	/**
	 * Standard MIME type for Android package archives.
	 */
	public static final String MIME_APK = "application/vnd.android.package-archive";
	public static final String PATH_BROWSER_PREFIX = "content://com.dornemex.eas.htmlfileprovider";
	/**
	 * Relative paths starting with '/', so a host part must go in front of them.
	 */
	public static final String PORTAL_LOGIN = "/login.action";
	public static final String PORTAL_LOGOUT = "/logout.action";
	public static final String SETTING_DEFAULT_WORK_FLOW_MAX_COUNT = "kingdee_eas_default_workflow_count";
	public static final String CLIENT_SESSION = "kingdee_eas_client_session";
	public static final String USER_SETTING_DEFAULT_GUIDE_APP = "kingdee_eas_default_guide_app";
	/**
	 * Not final, so code can replace this label at runtime, and readers see whatever value was
	 * last assigned.
	 */
	public static String ALL_WF_CATEGORY_NAME = "全部待办流程";

	/**
	 * These stay 0 until some code assigns the real size, so any layout math or division that uses
	 * them must run after that.
	 */
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;
	/**
	 * 1024 * 1024 = 1,048,576 bytes, one mebibyte.
	 */
	public static final int FILE_DOWNLOAD_BYTE_MARK = 1024 * 1024;

	// 事件日志
	public static final String DEVICE_EVENT_ID_LOGIN = "login";// 登录
	public static final String DEVICE_EVENT_ID_LOGOUT = "logout";// 登出
	public static final String DEVICE_EVENT_ID_TODOLIST = "todolist";// 待办流程列表
	public static final String DEVICE_EVENT_ID_TODODETAIL = "tododetail";// 待办流程详细页
	public static final String DEVICE_EVENT_ID_TODOATTDETAIL = "todoattdetail"; // 待办附件
	public static final String DEVICE_EVENT_ID_TODOATTLIST = "todoattlist"; // 待办附件列表
	public static final String DEVICE_EVENT_ID_TODOAPPRHISTORY = "todoapprhistory"; // 待办审批历史
	public static final String DEVICE_EVENT_ID_FINISHLIST = "finishlist";// 已办列表
	public static final String DEVICE_EVENT_ID_FINISHDETAIL = "finishdetail";// 已办详情页
	public static final String DEVICE_EVENT_ID_FINISHATTDETAIL = "finishattdetail";
	public static final String DEVICE_EVENT_ID_FINISHATTLIST = "finishattlist";
	public static final String DEVICE_EVENT_ID_FINISHAPPHISTORY = "finishapprhistory";
	public static final String DEVICE_EVENT_ID_AGREE = "agree";// 同意
	public static final String DEVICE_EVENT_ID_DISAGREE = "disagree";// 不同意
	public static final String DEVICE_EVENT_ID_RETURN = "return";// 驳回
	public static final String DEVICE_EVENT_ID_DECISION = "decision";// 决策
	public static final String DEVICE_EVENT_ID_APPROVE_RAPID = "rapidagree";// 快速批准
	public static final String DEVICE_EVENT_ID_SUSPECT = "suspect"; // 存疑
	public static final String DEVICE_EVENT_ID_FEEDBACK = "feedback"; // 反馈
	
	public static final String DEVICE_EVENT_ID_FEEDBACKLIST = "feedbacklist";
	public static final String DEVICE_EVENT_ID_FEEDBACKDETAIL = "feedbackdetail";
	public static final String DEVICE_EVENT_ID_FEEDBACKATTDETAIL = "feedbackattdetail";
	public static final String DEVICE_EVENT_ID_FEEDBACKATTLIST = "feedbackattlist";
	public static final String DEVICE_EVENT_ID_FEEDBACKAPPHISTORY = "feedbackapprhistory";
	public static final String DEVICE_EVENT_ID_FEEDBACK_SUBMIT = "feedbacksubmit";
	
	public static final String DEVICE_EVENT_ID_FORWARD = "forward";// 会签
	
	

	/**
	 * These codes start at 2, and no constant here is defined for 0 or 1.
	 */
	public static final int WF_DECISION_TYPE_COMMON_HUMAN_NODE = 2; // 普通人工节点
	public static final int WF_DECISION_TYPE_APPROVE_NODE = 3; // 跳转审批界面的节点
	public static final int WF_DECISION_TYPE_DECISION_NODE = 4; // 跳转决策界面的节点
	public static final int WF_DECISION_TYPE_WEBBILL_NODE = 5; // 打开单据的节点

	// 加签路由 1,串行 2,并行
	public static final int WF_ADD_SIGN_ROUTE_SERIAL = 1;
	public static final int WF_ADD_SIGN_ROUTE_PARALLEL = 2;
	// 加签模式 1,审批后加签 2,审批前加签
	public static final int WF_ADD_SIGN_MODE_AFTER = 1;
	public static final int WF_ADD_SIGN_MODE_BEFOR = 2;

}
