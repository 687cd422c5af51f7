/*
 * Formats the current moment for display and, on exit, drops the client's session: the shared
 * workflow maps held by AppHomeActivity and both tokens kept in ShellContextParamsModule.
 */
package com.dornemex.eas.wf.commons;

import com.dornemex.eas.wf.ui.main.AppHomeActivity;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MobileUtils {

	/**
	 * 当前时间，如 2026-12-15 16:05:38。
	 */
	public static String getCurrentTime() {
		// A new SimpleDateFormat is built on each call because instances are not thread-safe. The
		// result uses the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 退出时丢弃客户端的会话：共享的流程列表和用户的令牌。
	 */
	public static void exit() {
		AppHomeActivity.wfMap.clear();
		AppHomeActivity.feedbackMap.clear();
		ShellContextParamsModule params = ShellContextParamsModule.getInstance();
		params.setSsoToken(null);
		params.setAccessToken(null);
	}
}
