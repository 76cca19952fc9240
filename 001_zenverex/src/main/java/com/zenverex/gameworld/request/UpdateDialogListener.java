/*
 * Handles the buttons of the update dialog built by UpdateCallback. Confirm acts on the
 * UpdateApk's upgrade type, dismisses the dialog, and finishes MineActivity when that is the
 * checker's context. Cancel only dismisses.
 */
package com.zenverex.gameworld.request;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.zenverex.gameworld.activity.WebViewActivity;
import com.zenverex.gameworld.entity.UpdateApk;
import com.zenverex.gameworld.ui.account.MineActivity;
import com.zenverex.gwlibrary.utils.DialogUtils;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.xtouch.R;

class UpdateDialogListener implements DialogUtils.OnDialogClickListener {
    final UpdateCallback callback;
    final UpdateApk apk;

    UpdateDialogListener(UpdateCallback callback, UpdateApk apk) {
        this.callback = callback;
        this.apk = apk;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        // Type 1 downloads in the background, type 2 opens the path in a web view, and any other
        // type just closes the dialog.
        if (apk.getUpgrade_type() == 1) {
            callback.startDownload(apk);
            ToastUtils.showToast(callback.updateChecker.
                            context,R.string.backgroundDownloadPrompt
                    ,Toast.LENGTH_LONG);
        } else if (apk.getUpgrade_type() == 2) {
            WebViewActivity.startWebView(callback.updateChecker.context,"",apk.getPath());
        }
        dialog.dismiss();

        try {
            // The cast throws when the checker was built with a non-Activity context; the catch
            // keeps that from breaking the confirm handling.
            Activity activity = (Activity) callback.updateChecker.context;
            if (activity instanceof MineActivity) {
                activity.finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
