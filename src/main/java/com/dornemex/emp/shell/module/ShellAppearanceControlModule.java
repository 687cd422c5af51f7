/*
 * Holds app-wide login settings read from the application meta-data in the manifest. These cover a
 * demo account, whether to search for a customer or use a default one, the APK download URL and
 * whether auto-login is forbidden. The single shared instance must get a Context through
 * initContext before load, because loadAppMetaData reaches the package manager through it. After
 * that, callers read the values through getters, may override them with setters, and use
 * isDemoMode to compare a login attempt against the demo account.
 */
package com.dornemex.emp.shell.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * app外观控制，读取manifest中的meta-data参数进行设置。
 * 
 */
public class ShellAppearanceControlModule {
	/**
	 * 单例实例
	 */
	public static ShellAppearanceControlModule instance = new ShellAppearanceControlModule();
	/**
	 * Android API 上下文
	 */
	private Context context;
	/**
	 * 是否要推广窗口
	 */
	private boolean needDemo;
	/**
	 * 客户编码
	 */
	private String cust3gNo;
	/**
	 * 客户名称
	 */
	private String custName;
	/**
	 * 用户名
	 */
	private String userName;
	/**
	 * 密码
	 */
	private String password;
	/**
	 * 是否需要查找客户， 否则使用默认客户。
	 */
	private boolean needSearchCustomer = true;
	/**
	 * 默认的客户名称
	 */
	private String defaultCustomerName;
	/**
	 * 默认的客户号码
	 */
	private String defaultCustomerNumber;
	/** 是否强制禁止自动登录 */
	private boolean forbidAutoLogin;
	
	/**
	 * Read from the "DownloadApkUrl" meta-data key; it stays null when that key is missing.
	 */
	private String downloadUrl;
	

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * @return 返回ShellAppearanceControlModule 实例
	 */
	public static ShellAppearanceControlModule getInstance() {
		return instance;
	}

	
	/**
	 * 初始化
	 * @param context
	 * @return ShellAppearanceControlModule 实例
	 */
	public ShellAppearanceControlModule initContext(Context context) {
		this.context = context;
		return this;
	}
	/**
	 * 是否是推广模式
	 * @param curCustNo
	 * @param curUserName
	 * @param curPassword
	 * 
	 * @return
	 */
	public boolean isDemoMode(String curCustNo, String curUserName,
			String curPassword) {
		// Returns true only when all three stored demo fields are non-null and equal the given
		// values exactly, including case. Before load has run, the fields are null, so the result
		// is always false. A matching customer and user with a different password also gives
		// false.
		if (this.cust3gNo != null && this.cust3gNo.equals(curCustNo)
				&& this.userName != null && this.userName.equals(curUserName)
				&& this.password != null && this.password.equals(curPassword))
			return true;
		return false;
	}
	/**
	 * 加载参数信息
	 */
	public void load() {
		loadAppMetaData();
	}

	/**
	 * 加载App的 manifest中的meta-data参数元素
	 * @return
	 */
	public boolean loadAppMetaData() {
		// Returns false only when the package lookup fails. If the application declares no
		// meta-data at all, info.metaData is null, and the resulting NullPointerException is not
		// caught here.
		boolean bLoad = false;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			downloadUrl = info.metaData.getString("DownloadApkUrl");
			// Only "NO", in any case, turns the demo button off. A missing key reads as null and
			// leaves needDemo true.
			this.needDemo = !"NO".equalsIgnoreCase(info.metaData
					.getString("HasDemoButton"));
			// Bundle.getInt returns 0 when the key is missing or does not hold an int. The stored
			// number is therefore "0" in that case and is never null after loading; a value of
			// 10086 becomes "10086".
			this.cust3gNo = info.metaData.getInt("DemoCustomerNumber") + "";
			this.custName = info.metaData.getString("DemoCustomerName");
			this.userName = info.metaData.getString("DemoUserName");
			this.password = info.metaData.getString("DemoPassword");
			// This comparison is case-sensitive, unlike HasDemoButton, so "no" or a missing key
			// keeps customer search on.
			this.needSearchCustomer = !"NO".equals(info.metaData.getString("NeedSearchCustomer"));
			this.defaultCustomerName = info.metaData.getString("DefaultCustomerName");
			// As with the demo number, a missing or non-int value is stored as "0".
			this.defaultCustomerNumber = info.metaData.getInt("DefaultCustomerNumber") +"";
			// Only the exact string "YES" forbids auto-login; a missing key leaves it allowed.
			this.forbidAutoLogin = "YES".equals(info.metaData.getString("ForbidAutoLogin"));
			bLoad = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return bLoad;
	}
	
	
	public boolean isNeedSearchCustomer() {
		return needSearchCustomer;
	}

	public void setNeedSearchCustomer(boolean needSearchCustomer) {
		this.needSearchCustomer = needSearchCustomer;
	}

	public String getDefaultCustomerNumber() {
		return defaultCustomerNumber;
	}

	public void setDefaultCustomerNumber(String defaultCustomerNumber) {
		this.defaultCustomerNumber = defaultCustomerNumber;
	}

	public String getDefaultCustomerName() {
		return defaultCustomerName;
	}

	public void setDefaultCustomerName(String defaultCustomerName) {
		this.defaultCustomerName = defaultCustomerName;
	}

	public boolean isNeedDemo() {
		return needDemo;
	}

	public void setNeedDemo(boolean needDemo) {
		this.needDemo = needDemo;
	}

	public String getCustNo() {
		return this.cust3gNo;
	}

	public void setCustNo(String custNo) {
		this.cust3gNo = custNo;
	}

	public String getCustName() {
		return this.custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isForbidAutoLogin() {
		return forbidAutoLogin;
	}

	public void setForbidAutoLogin(boolean forbidAutoLogin) {
		this.forbidAutoLogin = forbidAutoLogin;
	}
}
