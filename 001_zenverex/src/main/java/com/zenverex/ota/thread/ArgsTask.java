package com.zenverex.ota.thread;

/**
 * A Runnable that carries the values it was created with, for work posted to another thread.
 */
public abstract class ArgsTask implements Runnable {
    protected final Object[] args;

    public ArgsTask(Object... args) {
        this.args = args;
    }
}
