/*
 * Single-method callback; the boolean says whether the new marker shows.
 */
package com.dornemex.eas.wf.event;

/**
 * 此接口为发送tab首页刷新New！
 */
public interface ITabNotifier {
	public void sendNotify(boolean isNew);
}
