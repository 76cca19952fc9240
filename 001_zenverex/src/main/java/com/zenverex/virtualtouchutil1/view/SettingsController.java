package com.zenverex.virtualtouchutil1.view;

import android.view.View;
import android.view.ViewGroup;

/** Shows the editor's settings section; any click on its background closes it again. */
public class SettingsController {

    private final ViewGroup settingsContainer;

    public SettingsController(ViewGroup settingsContainer) {
        this.settingsContainer = settingsContainer;
        if (settingsContainer != null) {
            settingsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        }
    }

    public void show() {
        if (settingsContainer != null) {
            settingsContainer.setVisibility(View.VISIBLE);
            settingsContainer.bringToFront();
        }
    }

    public void hide() {
        if (settingsContainer != null) {
            settingsContainer.setVisibility(View.GONE);
        }
    }

    public boolean isShown() {
        return settingsContainer != null && settingsContainer.getVisibility() == View.VISIBLE;
    }
}
