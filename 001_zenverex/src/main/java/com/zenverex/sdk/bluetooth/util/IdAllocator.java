/*
 * Gives each key a slot from 1 to 4 in rotation and remembers it in a SparseIntArray until
 * release.
 */
package com.zenverex.sdk.bluetooth.util;

import android.util.SparseIntArray;

public class IdAllocator {
    public static SparseIntArray idMap = new SparseIntArray();
    public static int nextId = 1;

    public static int acquire(int key) {

        // A missing key reads as 0, so 0 means unassigned. nextId 1 to 4 yields 1, 2, 3, 4, and
        // nextId 5 wraps to 1.
        int value = idMap.get(key);
        if (value == 0) {
            value = ((nextId++) % 4);
            if (value % 4 == 0) {
                value = 4;
            }
            idMap.put(key, value);
        }

        return value;
    }

    public static int release(int key) {

        // An unknown key returns 0 and changes nothing.
        int value = idMap.get(key);

        if (value > 0) {
            // The returned value comes from nextId, not from the key's stored
            // slot. E.g. nextId 3 returns 3, and 4 returns 0.
            value = (nextId % 4);
            if (value % 4 == 0) {
                value = 0;
            }
            try {
                idMap.delete(key);
            } catch (Exception e) {

            }
        }

        return value;
    }
}
