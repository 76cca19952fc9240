package com.zenverex.ota.Views;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The key-map screen's popup of choices.
 */
public class ConfigPopup extends PopupWindow {

    public ConfigPopup(Context context) {
        super(context);
    }
}
