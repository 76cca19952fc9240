package com.zenverex.gameworld.view;

import android.app.Dialog;
import android.content.Context;

import com.zenverex.xtouch.R;

/**
 * The tip about the enhanced input mode: a "don't show again" box and a confirm button.
 */
public class TipsDialog extends Dialog {

    public TipsDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_enhance_tips);
    }
}
