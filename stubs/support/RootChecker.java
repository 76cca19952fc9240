// Stand-in for the support library of the overlay (support.*, not served by Maven): tells whether the phone is rooted, the level the privileged injection helper runs at: an su binary where rooted phones keep it, or a build whose shell runs as root (ro.secure 0, a device fact in the host's system properties).
package support;

import android.os.SystemProperties;

import java.io.File;

public class RootChecker {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

    public static boolean check() {
        if ("0".equals(SystemProperties.get("ro.secure"))) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
