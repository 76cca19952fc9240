package com.zenverex.virtualtouchutil1.listener;

/** Callback slot of the key-map editor for the pad's axes. */
public interface AxisListener {
}
