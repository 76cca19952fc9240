// Stand-in for the support library of the overlay (support.*, not served by Maven): keeps the overlay dialog view shown now.
package support;

import android.view.View;

public class DialogManager {
    private static DialogManager instance;
    private View currentDialog;

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public View getCurrentDialog() {
        return currentDialog;
    }

    public void setCurrentDialog(View dialog) {
        currentDialog = dialog;
    }
}
