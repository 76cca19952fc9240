package com.zenverex.gwlibrary.queue;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * Named work queues, each drained by its worker on its own thread. Producers add to
 * getQueue(name); the first worker registered under a name stays.
 */
public class QueueManager {

    private static QueueManager instance;

    private final Map<String, QueueWorker> workers = new HashMap<>();
    private final Map<String, Thread> threads = new HashMap<>();

    public static synchronized QueueManager getInstance() {
        if (instance == null) {
            instance = new QueueManager();
        }
        return instance;
    }

    public synchronized void register(String name, final QueueWorker worker) {
        if (workers.containsKey(name)) {
            return;
        }
        workers.put(name, worker);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        worker.run();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, name);
        thread.setDaemon(true);
        threads.put(name, thread);
        thread.start();
    }

    public void addQueue(String name, QueueTask task) {
        register(name, task);
    }

    /** The named queue, or null when no worker was registered under that name. */
    @SuppressWarnings("unchecked")
    public synchronized BlockingQueue<Object> getQueue(String name) {
        QueueWorker worker = workers.get(name);
        return worker == null ? null : (BlockingQueue<Object>) worker.getQueue();
    }

    /** Stops the named worker's thread and forgets the queue. */
    public synchronized void unregister(String name) {
        workers.remove(name);
        Thread thread = threads.remove(name);
        if (thread != null) {
            thread.interrupt();
        }
    }
}
