package com.zenverex.gameworld.ui.settings;

import android.app.Activity;

import com.zenverex.gwlibrary.databinding.BasePresenter;

/**
 * Presenter of the settings layout (activity_settings2): its back control closes the screen.
 */
public class SettingsViewModel extends BasePresenter {

    public void finishActivity() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
