package com.zenverex.gwlibrary.task;

/**
 * Runs a task in the background through TaskDispatcher.
 */
public class TaskRunner {

    public static void execute(String name, Runnable task) {
        TaskDispatcher.post(name, task);
    }
}
