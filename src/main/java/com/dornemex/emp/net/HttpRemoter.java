/*
 * Single shared HTTP client used for every request NetInterface sends. Its one BasicCookieStore
 * keeps all cookies the servers set, so they go out again with every later request. syncCookies
 * copies those cookies into the WebView CookieManager so that web pages share the same session.
 */
package com.dornemex.emp.net;

import android.content.Context;
import android.webkit.CookieManager;

import com.dornemex.emp.shell.module.ShellContextParamsModule;

import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.impl.client.BasicCookieStore;
import cz.msebera.android.httpclient.impl.client.HttpClients;

/**
 * 与 EMP 服务器通讯的 HttpClient：一个 Cookie 存储承载会话。
 */
public class HttpRemoter {
	private static final HttpRemoter empServerRemoter = new HttpRemoter();

	/**
	 * Declared before httpClient because the builder needs it, and field initializers run in
	 * order.
	 */
	private final CookieStore cookieStore = new BasicCookieStore();
	private final HttpClient httpClient = HttpClients.custom()
			.setDefaultCookieStore(cookieStore).build();

	public static HttpRemoter getEMPServerRemoter() {
		return empServerRemoter;
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * Read on each call, so it reflects ShellContextParamsModule after its initContext has run.
	 */
	public String getURL() {
		return ShellContextParamsModule.getInstance().getServerUrl();
	}

	/**
	 * 把会话 Cookie 同步到 WebView 的 CookieManager。
	 */
	public static void syncCookies(Context context) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		String url = empServerRemoter.getURL();
		for (Cookie cookie : empServerRemoter.cookieStore.getCookies()) {
			// Each cookie is set against the server URL. A cookie with name a, value b and no path
			// becomes "a=b; path=/".
			cookieManager.setCookie(url, cookie.getName() + "=" + cookie.getValue()
					+ "; path=" + (cookie.getPath() == null ? "/" : cookie.getPath()));
		}
		// Writes the cookies to storage so that a WebView opened right afterwards sees them.
		cookieManager.flush();
	}
}
