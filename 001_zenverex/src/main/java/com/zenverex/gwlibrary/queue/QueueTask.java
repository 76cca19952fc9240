package com.zenverex.gwlibrary.queue;

import java.util.concurrent.BlockingQueue;

/**
 * A QueueWorker, under the name that QueueManager.addQueue takes.
 */
public abstract class QueueTask extends QueueWorker {

    public QueueTask(BlockingQueue queue) {
        super(queue);
    }
}
