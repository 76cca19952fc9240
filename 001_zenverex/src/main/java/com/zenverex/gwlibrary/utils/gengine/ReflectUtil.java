package com.zenverex.gwlibrary.utils.gengine;

import java.lang.reflect.Constructor;

/**
 * Fluent reflection: ReflectUtil.on(SomeClass.class).create().get() builds an instance through
 * the no-argument constructor.
 */
public class ReflectUtil {

    private final Object object;
    private final boolean isClass;

    private ReflectUtil(Object object, boolean isClass) {
        this.object = object;
        this.isClass = isClass;
    }

    public static ReflectUtil on(Class<?> clazz) {
        return new ReflectUtil(clazz, true);
    }

    public static ReflectUtil on(String className) throws ClassNotFoundException {
        return on(Class.forName(className));
    }

    public static ReflectUtil on(Object object) {
        return new ReflectUtil(object, false);
    }

    public ReflectUtil create(Object... args) throws Exception {
        Class<?> type = isClass ? (Class<?>) object : object.getClass();
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (c.getParameterTypes().length == args.length) {
                c.setAccessible(true);
                return on(c.newInstance(args));
            }
        }
        throw new NoSuchMethodException(type.getName() + ".<init>");
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }
}
