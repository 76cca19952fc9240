// Stand-in for the MobTech SDK (not served by Maven): keeps the user's answer to the SDK's privacy consent.
package com.mob;

public class MobSDK {
    private static volatile Boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }

    /** The answer given, or null while the user has not answered. */
    public static Boolean getPolicyGrantResult() {
        return policyGranted;
    }
}
