/*
 * Sends cust3gNo to checkVersion.action on the mCloud endpoint.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

/**
 * 向 mCloud 查询客户端的最新版本。
 */
public class CheckVersionRequest extends Request {
	private String cust3gNo;

	@Override
	public Pair[] getParams() {
		// The builder's single link is itself a Pair, so it goes directly into the array without
		// calling get.
		return new Pair[] { Pair.p("cust3gNo", cust3gNo) };
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_MCLOUD, "checkVersion.action");
	}

	public void setCust3gNo(String cust3gNo) {
		this.cust3gNo = cust3gNo;
	}
}
