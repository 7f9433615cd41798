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
			HttpRequest request;
			// Finding the queue empty and clearing the field is one step under the queue's lock, as
			// is enqueue's check, so a request added meanwhile either is seen here or starts a worker.
			synchronized (queue) {
				request = (HttpRequest) queue.peek();
				if (request == null) {
					queue.worker = null;
					break;
				}
			}
			// Requests whose state is no longer -1 are removed without running.
			if (request.getState() == -1) {
				request.execute();
			}
			queue.poll();
		}
	}
}
