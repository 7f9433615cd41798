/*
 * Checks ConnectionPool from outside. Requests run one at a time on a thread other than the
 * caller's, and requests whose state is no longer pending are skipped. A request submitted just as
 * the pool's thread finds its queue empty is not lost. The first test holds the pool's thread
 * inside the first request with a latch, so later requests can be changed while they are still
 * queued.
 */
package com.ralrorix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ConnectionPoolTest {
    /**
     * Thread-safe list, because the pool's thread adds to it and the test thread reads it; each
     * entry is name@thread.
     */
    final List<String> ran = new CopyOnWriteArrayList<>();
    final CountDownLatch gate = new CountDownLatch(1);

    class Request extends HttpRequest {
        final String name;

        Request(String name) {
            this.name = name;
        }

        @Override
        public void execute() {
            ran.add(name + "@" + Thread.currentThread().getName());
            if (name.equals("first")) {
                try {
                    gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    @Test
    public void requestsRunInTurnOnThePoolsThreadAndClosedOrHandledOnesAreSkipped() throws Exception {
        ConnectionPool pool = new ConnectionPool();
        Request first = new Request("first");
        Request closed = new Request("closed");
        Request handled = new Request("handled");
        Request last = new Request("last");
        pool.submit(first);
        pool.submit(closed);
        pool.submit(handled);
        // Changed after submit, while first still blocks the pool's thread: -3 is closed and 0 is
        // no longer pending, so neither may run.
        closed.setState(-3);
        handled.setState(0);
        pool.submit(last);
        gate.countDown();
        // Waits up to about 2 s (100 × 20 ms) for two runs, then 100 ms more so that a third run
        // would be caught.
        for (int i = 0; i < 100 && ran.size() < 2; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        assertEquals(2, ran.size());
        assertEquals("first", ran.get(0).split("@")[0]);
        assertEquals("last", ran.get(1).split("@")[0]);
        assertNotEquals(Thread.currentThread().getName(), ran.get(0).split("@")[1]);
    }

    @Test
    public void aRequestSubmittedAsThePoolsThreadFindsItsQueueEmptyStillRuns() {
        ConnectionPool pool = new ConnectionPool();
        AtomicInteger ran = new AtomicInteger();
        // Each request goes in the moment the one before has run, while the pool's thread may be
        // finding its queue empty; a few thousand rounds reach that moment.
        for (int i = 0; i < 50000; i++) {
            pool.submit(new HttpRequest() {
                public void execute() {
                    ran.incrementAndGet();
                }
            });
            long deadline = System.nanoTime() + 1000000000L;
            while (ran.get() <= i && System.nanoTime() < deadline) {
            }
            assertEquals(i + 1, ran.get());
        }
    }
}
