package com.zenverex.gwlibrary.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable objects cached as files under filesDir/obj_cache, so the cache survives a cache clear.
 */
public class CacheUtils {

    private static File dir(Context context) {
        File d = new File(context.getFilesDir(), "obj_cache");
        d.mkdirs();
        return d;
    }

    public static boolean writeCache(Context context, Object obj, String key) {
        if (!(obj instanceof Serializable)) return false;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir(context), key)))) {
            out.writeObject(obj);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The cached object, or null when there is none or it cannot be read (writeCache keeps each copy in filesDir). */
    public static Object readCache(Context context, String key, boolean persistent) {
        File f = new File(dir(context), key);
        if (!f.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
