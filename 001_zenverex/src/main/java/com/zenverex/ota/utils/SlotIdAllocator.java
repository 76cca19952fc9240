/*
 * Assigns each id a slot from 1 to 4 in round-robin order from a shared static counter, and keeps
 * it in slotMap until released.
 */
package com.zenverex.ota.utils;

import android.util.SparseIntArray;

public class SlotIdAllocator {

    public static int counter = 1;
    public static SparseIntArray slotMap = new SparseIntArray();

    public static int acquireSlot(int id){
        int slot = slotMap.get(id);
        // SparseIntArray.get returns 0 for an absent id, so 0 means unassigned. Counter values 1
        // to 4 give slots 1 to 4, and 5 wraps back to 1.
        if (slot == 0){
            slot = (counter ++) % 4;
            if (slot % 4 == 0){
                slot = 4;
            }
            slotMap.put(id,slot);
        }
        return slot;
    }

    public static int releaseSlot(int id){
        int slot = slotMap.get(id);
        if (slot > 0){
            slot = counter % 4;
            if (slot % 4 == 0){
                slot = 0;
            }
            try{
                slotMap.delete(id);
            }catch (Exception e){

            }
        }
        return slot;
    }

}
