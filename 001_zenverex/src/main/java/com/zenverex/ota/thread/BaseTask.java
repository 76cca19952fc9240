package com.zenverex.ota.thread;

import java.util.concurrent.BlockingQueue;

/**
 * A task that TaskManager runs again and again on its own thread; each run takes its work from queue.
 */
public abstract class BaseTask implements Runnable {
    protected final BlockingQueue<Runnable> queue;

    public BaseTask(BlockingQueue<Runnable> queue) {
        this.queue = queue;
    }

    public BlockingQueue<Runnable> getQueue() {
        return queue;
    }
}
