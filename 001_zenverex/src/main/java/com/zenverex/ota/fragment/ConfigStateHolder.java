package com.zenverex.ota.fragment;

/**
 * Set by the key-map screens whenever a config is saved, deleted or written to the pad, so that
 * the config lists know their stored configs have changed.
 */
public class ConfigStateHolder {
    public static boolean configChanged;
}
