package com.zenverex.ota.thread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Named worker threads: each runs its BaseTask in a loop until stopTask is called for its name.
 */
public class TaskManager {
    private static TaskManager instance;
    private final Map<String, Worker> workers = new HashMap<>();

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public synchronized void startTaskWithBase(String name, BaseTask task) {
        Worker old = workers.get(name);
        if (old != null) {
            old.running = false;
        }
        Worker worker = new Worker(task);
        workers.put(name, worker);
        Thread thread = new Thread(worker, name);
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized BlockingQueue<Runnable> getQueue(String name) {
        Worker worker = workers.get(name);
        return worker != null ? worker.task.getQueue() : new LinkedBlockingQueue<Runnable>();
    }

    public synchronized void clearQueue(String name) {
        Worker worker = workers.get(name);
        if (worker != null) {
            worker.task.getQueue().clear();
        }
    }

    public synchronized void stopTask(String name) {
        Worker worker = workers.remove(name);
        if (worker != null) {
            worker.running = false;
        }
    }

    private static class Worker implements Runnable {
        final BaseTask task;
        volatile boolean running = true;

        Worker(BaseTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            while (running) {
                task.run();
            }
        }
    }
}
