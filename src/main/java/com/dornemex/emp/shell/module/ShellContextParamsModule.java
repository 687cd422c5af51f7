/*
 * Process-wide singleton holding two kinds of state. The first is settings that initContext reads
 * once from the manifest's application meta-data. The second is the login session, which
 * ShellLoginActivity writes and MobileUtils.exit clears. Request builds every URL from serverUrl,
 * appActionContext and mCloudEndPoint, and ShellLoginActivity uses loadRequestType to choose which
 * app to open. initContext must run first, as ShellApplication arranges, because the context-based
 * getters need the stored context.
 */
package com.dornemex.emp.shell.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * 壳的上下文参数：manifest 中 meta-data 的设置，以及登录后的会话（当前客户、用户、令牌）。
 */
public class ShellContextParamsModule {
	/**
	 * Created eagerly when the class loads, so getInstance always returns this same object.
	 */
	private static ShellContextParamsModule instance = new ShellContextParamsModule();

	private Context context;
	private String serverUrl;
	private String mCloudEndPoint;
	private String appClientID;
	private String appActionContext;
	private int loadRequestType;
	private String homePage;
	private String startPage;

	private String curCust3gNo;
	private String curUserName;
	private String ssoToken;
	private String accessToken;

	public static ShellContextParamsModule getInstance() {
		return instance;
	}

	/**
	 * 读取 manifest 中 meta-data 的设置，方式同 ShellAppearanceControlModule。
	 */
	public ShellContextParamsModule initContext(Context context) {
		// Kept for getAppDataDir and getDeviceID. ShellApplication passes the application context.
		this.context = context;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			serverUrl = meta.getString("EMPServerURL");
			mCloudEndPoint = meta.getString("MCloudURL");
			appClientID = meta.getString("AppClientID");
			appActionContext = meta.getString("AppActionContext");
			// Bundle.getInt returns 0 for a missing key, and getString returns null.
			loadRequestType = meta.getInt("LoadRequestType");
			homePage = meta.getString("HomePage");
			startPage = meta.getString("StartPage");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return this;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public String getmCloudEndPoint() {
		return mCloudEndPoint;
	}

	public String getAppClientID() {
		return appClientID;
	}

	public String getAppActionContext() {
		return appActionContext;
	}

	public int getLoadRequestType() {
		return loadRequestType;
	}

	public String getHomePage() {
		return homePage;
	}

	public String getStartPage() {
		return startPage;
	}

	public String getAppDataDir() {
		// The app's private files directory, where ShellVersionModule saves downloaded packages.
		return context.getFilesDir().getAbsolutePath();
	}

	public String getDeviceID() {
		// Sent as deviceId at login.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getCurCust3gNo() {
		return curCust3gNo;
	}

	public void setCurCust3gNo(String curCust3gNo) {
		this.curCust3gNo = curCust3gNo;
	}

	public String getCurUserName() {
		return curUserName;
	}

	public void setCurUserName(String curUserName) {
		this.curUserName = curUserName;
	}

	public String getSsoToken() {
		return ssoToken;
	}

	/**
	 * Set after a successful login and set to null by MobileUtils.exit.
	 */
	public void setSsoToken(String ssoToken) {
		this.ssoToken = ssoToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
