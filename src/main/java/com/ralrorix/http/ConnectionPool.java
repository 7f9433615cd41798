/*
 * Spreads HTTP requests over a list of ConnectionQueue objects. submit marks each request pending,
 * drops finished entries from every queue, and adds the request to the queue with the fewest
 * entries, whose QueueWorker thread then runs it. The constructor fills the list first, so submit
 * always finds a queue.
 */
package com.ralrorix.http;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Http连接池
 * 
 */
public final class ConnectionPool {

	private boolean closed = false;

	private List connections = new ArrayList();

	public ConnectionPool() {
		this.ensureQueue();
	}

	/**
	 * Adds queues only while the list is empty, up to the count in queue (1), so the pool ends up
	 * holding one queue.
	 */
	private void ensureQueue() {
		int queue = 1;
		if (this.connections.size() <= 0) {
			int index = queue - this.connections.size();
			for (int i = 0; i < index; i++) {
				this.connections.add(new ConnectionQueue(this));
			}
		}
	}

	public final void submit(HttpRequest paramHttpRequest) {
		// State -1 is the pending mark that QueueWorker checks before it executes a request.
		paramHttpRequest.setState(-1);

		if (this.closed) {
			paramHttpRequest.execute();
		} else {
			Iterator localIterator = this.connections.iterator();
			ConnectionQueue localHttpConnectionQueue1;
			ConnectionQueue localHttpConnectionQueue2 = null;
			// 选出待处理请求最少的队列
			for (; localIterator
					.hasNext(); localHttpConnectionQueue2 = localHttpConnectionQueue1) {
				localHttpConnectionQueue1 = (ConnectionQueue) localIterator
						.next();
				localHttpConnectionQueue1.removeClosed();
				// On equal sizes the earlier queue is kept: sizes 3, 1, 1 pick the second queue.
				if ((localHttpConnectionQueue2 != null)
						&& (localHttpConnectionQueue1.size() >= localHttpConnectionQueue2
								.size()))
					localHttpConnectionQueue1 = localHttpConnectionQueue2;
			}
			if (localHttpConnectionQueue2 != null) {
				localHttpConnectionQueue2.enqueue(paramHttpRequest);
			}
		}

	}
}
