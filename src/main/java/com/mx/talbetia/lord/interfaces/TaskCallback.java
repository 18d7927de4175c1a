/*
 * Result hooks that BaseTask calls on the main thread after a request.
 */
package com.mx.talbetia.lord.interfaces;

public interface TaskCallback {
	void onSucceed();

	void onFailed();
}
