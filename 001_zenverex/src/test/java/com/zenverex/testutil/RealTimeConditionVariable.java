package com.zenverex.testutil;

import android.os.ConditionVariable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * ConditionVariable's timed wait on the real clock: under Robolectric the SystemClock it counts
 * with stands still, so a timed block (the SDK waits 500 ms for its BLE service) would never end.
 * Use with @Config(shadows = RealTimeConditionVariable.class).
 */
@Implements(ConditionVariable.class)
public class RealTimeConditionVariable {
    @RealObject
    private ConditionVariable real;

    @Implementation
    protected boolean block(long timeoutMs) {
        if (timeoutMs == 0) {
            real.block();
            return true;
        }
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (real) {
            while (!(Boolean) ReflectionHelpers.getField(real, "mCondition")) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    real.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            return (Boolean) ReflectionHelpers.getField(real, "mCondition");
        }
    }
}
