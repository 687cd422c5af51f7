/*
 * A one-method callback that receives the result of an asynchronous operation.
 */
package com.dravevex.common.async;

/**
 * 异步操作完成时的回调。
 */
public interface AsynCallback<T> {
	void callback(T result);
}
