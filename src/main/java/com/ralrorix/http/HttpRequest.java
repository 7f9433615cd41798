/*
 * Base for work queued on a connection pool: subclasses supply execute, and the volatile state
 * marks pending or closed requests.
 */
package com.ralrorix.http;

/**
 * Http请求: 由连接池的调用者实现execute
 * 
 */
public abstract class HttpRequest {

	/**
	 * -1 pending (set by ConnectionPool.submit), -3 closed; the queue drops closed requests.
	 */
	private volatile int state;

	public final int getState() {
		return this.state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public abstract void execute();
}
