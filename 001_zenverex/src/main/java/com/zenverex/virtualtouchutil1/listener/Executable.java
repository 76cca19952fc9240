package com.zenverex.virtualtouchutil1.listener;

/** A callback the key-map editor runs, e.g. to close its window. */
public interface Executable {
    void execute();
}
