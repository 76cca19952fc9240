/*
 * Reads, writes and invokes non-public members of an object by name through Java reflection,
 * searching only the fields and methods declared directly on the target's runtime class. Each
 * lookup first checks the static memberCache, which maps a bare name to the Field or Method found
 * earlier on any class. On a hit it uses that member; otherwise it scans the declared members,
 * stores the match and uses it. Failures are printed as stack traces rather than thrown, so
 * callers get null or nothing back.
 */
package com.zenverex.utility;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReflectionHelper {

    /**
     * Used only as the log tag when listing method names.
     */
    private static String TAG = "ReflectionHelper";
    // Cache of looked-up fields and methods, keyed by member name only
    private static Map<String, Object> memberCache;

    /**
     * Returns the field's value boxed as Object, or null when no declared field matches or access
     * fails; a field that holds null also yields null, so the two cases look the same to the
     * caller.
     */
    public static Object getPrivateField(Object target, String fieldname) {
        // If the cached read throws, control falls through to the full scan below, which looks the
        // field up again and re-caches it.
        if (memberCache.containsKey(fieldname)) {
            Field cachedField = (Field) memberCache.get(fieldname);
            cachedField.setAccessible(true);
            try {
                return cachedField.get(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Field[] fields = target.getClass().getDeclaredFields();
        int i = 0;
        try {
            while (i < fields.length) {
                if (fieldname.equals(fields[i].getName())) {
                    // The entry is stored before access is opened, so it stays cached even if the
                    // read that follows fails.
                    memberCache.put(fieldname, fields[i]);
                    fields[i].setAccessible(true);
                    return fields[i].get(target);
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Picks a declared method whose name matches and whose parameter count equals params.length;
     * argument types are not compared and the return value is discarded. params must be non-null
     * once the scan runs, since its length is read there.
     */
    public static void invokePrivateMethod(Object target, String methodName,
            Object[] params) {
        if (memberCache.containsKey(methodName)) {
            Method cachedMethod = (Method) memberCache.get(methodName);
            cachedMethod.setAccessible(true);
            try {
                cachedMethod.invoke(target, params);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                // An InvocationTargetException means the method itself ran and threw, so it is not
                // retried; other failures, such as mismatched arguments, fall through to the scan,
                // which may invoke another overload.
                if (e instanceof InvocationTargetException) {
                    return;
                }
            }
        }
        Method[] methods = target.getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (methodName.equals(method.getName())) {
                if (method.getGenericParameterTypes().length == params.length) {
                    try {
                        memberCache.put(methodName, method);
                        method.setAccessible(true);
                        method.invoke(target, params);
                        // Stops after the first successful call; if invoking throws, the loop
                        // moves on to later methods with the same name and count, and the cache
                        // keeps the last one put.
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Logs each declared method name as a separate debug line, which helps find the exact name to
     * pass to the other methods.
     */
    public static void listPrivateMethod(Object target) {
        Method[] methods = target.getClass().getDeclaredMethods();
        for (Method method : methods) {
            Log.getLogger().d(TAG, method.getName());
        }
    }

    public static void setPrivateFieldFloat(Object target, String fieldName,
            float value) {
        if (memberCache.containsKey(fieldName)) {
            Field cachedField = (Field) memberCache.get(fieldName);
            cachedField.setAccessible(true);
            try {
                cachedField.setFloat(target, value);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Field[] fields = target.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (fieldName.equals(field.getName())) {
                try {
                    memberCache.put(fieldName, field);
                    field.setAccessible(true);
                    field.setFloat(target, value);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike the float setter, the cached path here catches only the two checked reflection
     * exceptions, so other runtime exceptions from setInt propagate to the caller.
     */
    public static void setPrivateFieldInt(Object target, String fieldName,
            int value) {
        if (memberCache.containsKey(fieldName)) {
            Field cachedField = (Field) memberCache.get(fieldName);
            cachedField.setAccessible(true);
            try {
                cachedField.setInt(target, value);
                return;
            } catch (IllegalArgumentException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        Field[] fields = target.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (fieldName.equals(field.getName())) {
                try {
                    memberCache.put(fieldName, field);
                    field.setAccessible(true);
                    field.setInt(target, value);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    static {
        // Created during class initialisation, before any static method can run, so the methods
        // need no null check on the cache.
        ReflectionHelper.memberCache = new HashMap<String, Object>();
    }
}
