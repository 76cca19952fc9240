package com.zenverex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenverex.virtualtouchutil1.R;

/**
 * Records a plan's hotkey from the pad: the key code, or "first_second" when a second key is
 * pressed while the first is held (the form the plan switch looks keys up by). A tap clears it.
 */
public class HotKeyEditView extends TextView {

    private String hotkey = "";
    private int heldKey = -1;

    public HotKeyEditView(Context context) {
        this(context, null);
    }

    public HotKeyEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHotkey("");
            }
        });
        show();
    }

    public void setHotkey(String hotkey) {
        this.hotkey = hotkey == null ? "" : hotkey;
        show();
    }

    public String getHotkey() {
        return hotkey;
    }

    private void show() {
        setText(hotkey.isEmpty() ? getContext().getString(R.string.map_hotkey_hint) : hotkey);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (heldKey == -1) {
            heldKey = keyCode;
            setHotkey(String.valueOf(keyCode));
        } else if (heldKey != keyCode) {
            setHotkey(heldKey + "_" + keyCode);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == heldKey) {
            heldKey = -1;
        }
        return keyCode != KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
    }
}
