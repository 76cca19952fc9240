package com.zenverex.utility;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReflectionHelper {

    private static String TAG = "ReflectionHelper";
    // Cache of looked-up fields and methods, keyed by member name only
    private static Map<String, Object> ObjectMap;

    public static Object getPrivateField(Object paramObject, String fieldname) {
        // On a cache hit the cached Field is read first; if that read throws, execution falls
        // through to a fresh scan of the object's class.
        if (ObjectMap.containsKey(fieldname)) {
            Field mField = (Field) ObjectMap.get(fieldname);
            mField.setAccessible(true);
            try {
                return mField.get(paramObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // getDeclaredFields covers only the runtime class itself, so inherited fields are never
        // matched; an unmatched name, or a read that throws, returns null.
        Field[] arrayOfField = paramObject.getClass().getDeclaredFields();
        int i = 0;
        try {
            while (i < arrayOfField.length) {
                if (fieldname.equals(arrayOfField[i].getName())) {
                    ObjectMap.put(fieldname, arrayOfField[i]);
                    // setAccessible lets get read private fields; without it the read throws
                    // IllegalAccessException.
                    arrayOfField[i].setAccessible(true);
                    return arrayOfField[i].get(paramObject);
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void invokePrivateMethod(Object _this, String methodName,
            Object[] params) {
        if (ObjectMap.containsKey(methodName)) {
            Method mMethod = (Method) ObjectMap.get(methodName);
            mMethod.setAccessible(true);
            try {
                mMethod.invoke(_this, params);
                return;
            } catch (Exception sde) {
                sde.printStackTrace();
                if (sde instanceof InvocationTargetException) {
                    return;
                }
            }
        }
        Method[] methods = _this.getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (methodName.equals(method.getName())) {
                // params must not be null, since its length is read here. Overloads are told apart
                // by parameter count only, and the first declared match is cached and invoked.
                if (method.getGenericParameterTypes().length == params.length) {
                    try {
                        ObjectMap.put(methodName, method);
                        method.setAccessible(true);
                        // The invoked method's return value is dropped.
                        method.invoke(_this, params);
                        // Stops after the first successful call; if invoke throws, later methods
                        // with the same name and count are still tried.
                        break;
                    } catch (Exception sde) {
                        sde.printStackTrace();
                    }
                }
            }
        }
    }

    public static void listPrivateMethod(Object _this) {
        Method[] methods = _this.getClass().getDeclaredMethods();
        for (Method method : methods) {
            Log.getLogger().d(TAG, method.getName());
        }
    }

    public static void setPrivateFieldFloat(Object _this, String fieldName,
            float value) {
        if (ObjectMap.containsKey(fieldName)) {
            Field mField = (Field) ObjectMap.get(fieldName);
            mField.setAccessible(true);
            try {
                mField.setFloat(_this, value);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Field[] fields = _this.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (fieldName.equals(field.getName())) {
                try {
                    ObjectMap.put(fieldName, field);
                    field.setAccessible(true);
                    // setFloat widens to a double field as well; an int field makes it throw.
                    field.setFloat(_this, value);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void setPrivateFieldInt(Object _this, String fieldName,
            int value) {
        if (ObjectMap.containsKey(fieldName)) {
            Field mField = (Field) ObjectMap.get(fieldName);
            mField.setAccessible(true);
            try {
                mField.setInt(_this, value);
                return;
            } catch (IllegalArgumentException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        Field[] fields = _this.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (fieldName.equals(field.getName())) {
                try {
                    ObjectMap.put(fieldName, field);
                    field.setAccessible(true);
                    field.setInt(_this, value);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    static {
        // Runs when the class is initialised, before any static method here, so the map is never
        // null when read.
        ReflectionHelper.ObjectMap = new HashMap<String, Object>();
    }
}
