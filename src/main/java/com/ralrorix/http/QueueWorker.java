package com.ralrorix.http;

/**
 * Http请求队列线程
 * 
 */
final class QueueWorker extends Thread {

	final ConnectionQueue queue;

	QueueWorker(ConnectionQueue paramHttpConnectionQueue) {
		this.queue = paramHttpConnectionQueue;
	}

	@Override
	public final void run() {
		while (true) {
			// The head stays queued while it runs and is polled only afterwards, so it still
			// counts toward size().
			HttpRequest request = (HttpRequest) queue.peek();
			if (request == null) {
				break;
			}
			// Requests whose state is no longer -1 are removed without running.
			if (request.getState() == -1) {
				request.execute();
			}
			queue.poll();
		}
		queue.worker = null;
	}
}
