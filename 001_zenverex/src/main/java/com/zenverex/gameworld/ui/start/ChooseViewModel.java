package com.zenverex.gameworld.ui.start;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.zenverex.gameworld.activity.WebViewActivity;
import com.zenverex.gameworld.ui.home.HomeActivity;
import com.zenverex.gwlibrary.databinding.BasePresenter;
import com.zenverex.gwlibrary.utils.SpUtils;

/**
 * The start-mode page: open the app normally, or start the touch-injection helper first.
 * dialogType 0 shows the start choice, 1 the injection prompt.
 */
public class ChooseViewModel extends BasePresenter {

    public ObservableBoolean gTouchSupported = new ObservableBoolean();
    public ObservableBoolean promptShown = new ObservableBoolean();
    public ObservableBoolean enhanceChecked = new ObservableBoolean();
    public ObservableBoolean busy = new ObservableBoolean();
    public ObservableBoolean injectActive = new ObservableBoolean();
    public ObservableBoolean rememberChoice = new ObservableBoolean();
    public ObservableInt dialogType = new ObservableInt();

    public void closeActivity() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /** Opens the home screen; a ticked "remember" box keeps the choice for the next start. */
    public void onStartClicked() {
        if (rememberChoice.get()) {
            SpUtils.getInstance("config").putBoolean("start_choice_remembered", true);
        }
        getContext().startActivity(new Intent(getContext(), HomeActivity.class));
        closeActivity();
    }

    /** Shows the injection prompt, or starts it again when it is shown already. */
    public void onInjectButtonClicked() {
        if (dialogType.get() == 1) {
            restartInject();
        } else {
            dialogType.set(1);
            promptShown.set(true);
        }
    }

    public void restartInject() {
        busy.set(true);
        injectActive.set(false);
        busy.set(false);
        dialogType.set(0);
        promptShown.set(false);
    }

    public void openUseGuide() {
        WebViewActivity.startWebView(getContext(), "", "http://www.vendor.example/help/");
    }

    public void openOldVersionList() {
        getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.vendor.example/gsw/download/old-version-list.html")));
    }
}
