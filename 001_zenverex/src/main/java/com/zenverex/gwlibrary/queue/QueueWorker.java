package com.zenverex.gwlibrary.queue;

import java.util.concurrent.BlockingQueue;

/**
 * The consumer of one named queue. QueueManager calls run() again and again on the queue's own
 * thread; each run takes what it needs from queue.
 */
public abstract class QueueWorker implements Runnable {

    protected final BlockingQueue queue;

    public QueueWorker(BlockingQueue queue) {
        this.queue = queue;
    }

    public BlockingQueue getQueue() {
        return queue;
    }
}
