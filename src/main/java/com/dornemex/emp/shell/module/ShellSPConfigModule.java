/*
 * Persists the customers the user has logged into, in the private SharedPreferences file
 * shell_config. Each customer's name and security flag are stored under keys suffixed with its
 * number, and lastCust3gNo points at the latest one. ShellLoginActivity saves after each
 * successful login and reads the latest customer to prefill the screen.
 */
package com.dornemex.emp.shell.module;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 壳的 SharedPreferences 设置：最近登录的客户（名称、编码、安全标志）。
 */
public class ShellSPConfigModule {
	private static final String SP_NAME = "shell_config";
	private static final String KEY_LAST_CUST_NO = "lastCust3gNo";
	private static ShellSPConfigModule instance = new ShellSPConfigModule();

	private SharedPreferences sp;

	public static ShellSPConfigModule getInstance() {
		return instance;
	}

	public ShellSPConfigModule initContext(Context context) {
		// Must run before any other method, because they all use sp.
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return this;
	}

	/**
	 * 客户的设置。
	 */
	public static class CustSP {
		public String customerName;
		public String customerNumber;
		public int security;

		public CustSP(String customerName, String customerNumber, int security) {
			this.customerName = customerName;
			this.customerNumber = customerNumber;
			this.security = security;
		}
	}

	/**
	 * 保存客户并记为最近登录的客户。
	 */
	public void saveLatestCustSP(CustSP cust) {
		// One editor writes all three keys and commit stores them together and synchronously, so
		// the pointer and the customer data change as one. Customer A1 gives the keys
		// customerName_A1 and security_A1.
		sp.edit().putString(KEY_LAST_CUST_NO, cust.customerNumber)
				.putString("customerName_" + cust.customerNumber, cust.customerName)
				.putInt("security_" + cust.customerNumber, cust.security).commit();
	}

	public String getLastCust3gNo() {
		return sp.getString(KEY_LAST_CUST_NO, null);
	}

	/**
	 * @return 最近登录的客户，没有时为 null
	 */
	public CustSP getLatestCustSP() {
		String no = getLastCust3gNo();
		if (no == null) {
			return null;
		}
		// A customer saved without a name reads back as "", and a missing security flag reads back
		// as 0.
		return new CustSP(sp.getString("customerName_" + no, ""), no, getSecurity(no));
	}

	public int getSecurity(String cust3gNo) {
		return sp.getInt("security_" + cust3gNo, 0);
	}
}
