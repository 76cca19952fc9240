// Stand-in for the support library of the overlay (support.*, not served by Maven): the window type an overlay over other apps takes.
package support;

import android.os.Build;
import android.view.WindowManager;

public class WindowTypes {
    public static int getOverlayType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }
}
