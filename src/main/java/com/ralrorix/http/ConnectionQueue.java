/*
 * A thread-safe FIFO of HttpRequest objects. It starts a QueueWorker whenever a request arrives
 * and no worker is running, and that worker clears the field once it finds the queue empty.
 */
package com.ralrorix.http;

import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Http连接队列
 * 
 */
final class ConnectionQueue extends ConcurrentLinkedQueue {

	final ConnectionPool pool;

	Thread worker;

	private int id = new Random().nextInt();

	public ConnectionQueue(ConnectionPool paramHttpConnectionPool) {
		this.pool = paramHttpConnectionPool;
	}

	public final void removeClosed() {

		Iterator localIterator = iterator();
		while (localIterator.hasNext()) {
			HttpRequest localHttpRequest = ((HttpRequest) localIterator.next());
			int i = localHttpRequest.getState();
			// State -3 marks a request to drop. Removal through the iterator is allowed on this
			// concurrent queue.
			if (i == -3) {
				localIterator.remove();
			}
		}
	}

	/**
	 * Synchronized on the queue, the same lock QueueWorker holds while it clears worker, so the
	 * null check and the start cannot interleave with that step.
	 */
	public final synchronized boolean enqueue(HttpRequest paramHttpRequest) {
		boolean result = super.add(paramHttpRequest);
		if ((result == true) && (this.worker == null)) {
			this.worker = new QueueWorker(this);
			this.worker.start();
		}
		return result;
	}

	/**
	 * Routes plain add calls through enqueue so that they also start a worker.
	 */
	@Override
	public final boolean add(Object paramObject) {
		return enqueue((HttpRequest) paramObject);
	}

	@Override
	public final String toString() {
		return "HttpConnectionQueue@" + this.id;
	}

}
