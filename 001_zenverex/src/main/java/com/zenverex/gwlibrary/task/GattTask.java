package com.zenverex.gwlibrary.task;

/**
 * A Runnable that carries the values it works on in args, so a task made in a callback keeps
 * them when it runs later on another thread.
 */
public abstract class GattTask implements Runnable {

    public final Object[] args;

    public GattTask(Object... args) {
        this.args = args;
    }
}
