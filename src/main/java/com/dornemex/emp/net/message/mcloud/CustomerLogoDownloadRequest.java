/*
 * Asks mCloud's customerLogo.action for the customer's logo, sending cust3gNo and the local logo's
 * lastUpdateTime.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

/**
 * 向 mCloud 请求客户的 LOGO；lastUpdateTime 为本地 LOGO 的更新时间，没有时为空串。
 */
public class CustomerLogoDownloadRequest extends Request {
	private String cust3gNo;
	private String lastUpdateTime;

	@Override
	public Pair[] getParams() {
		// Both values are sent as text in this order. A null field stays a null value rather than
		// becoming empty text.
		return Pair.p("cust3gNo", cust3gNo).p("lastUpdateTime", lastUpdateTime).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_MCLOUD, "customerLogo.action");
	}

	public void setCust3gNo(String cust3gNo) {
		this.cust3gNo = cust3gNo;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}
