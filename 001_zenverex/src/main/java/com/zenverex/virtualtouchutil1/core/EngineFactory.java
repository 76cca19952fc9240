package com.zenverex.virtualtouchutil1.core;

import com.zenverex.gwlibrary.utils.gengine.ReflectUtil;
import com.zenverex.virtualtouchutil1.monitor.AppWatchTask;

public class EngineFactory {

    private static Class<? extends AppWatchTask> engineClass;
    private static AppWatchTask engine;

    /**
     * Every call builds a new task, through ReflectUtil when engineClass is set. Any exception is
     * swallowed and null is returned.
     */
    public static AppWatchTask createEngine() {
        AppWatchTask engine = null;
        try {
            if (engineClass != null) {
                engine = ReflectUtil.on(engineClass).create().get();
            } else {
                engine = new AppWatchTask();
            }
        } catch (Exception ex) {}
        return engine;
    }

    @Deprecated
    public static void setEngineClass(Class<? extends AppWatchTask> eng) {
        engineClass = eng;
    }
}
