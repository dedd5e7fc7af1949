package com.mob;

/**
 * Stand-in for MobSDK, the member the SDK calls: it keeps the privacy-policy answer for a run or test to read.
 */
public class MobSDK {
    public static Boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted, Runnable callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.run();
        }
    }
}
