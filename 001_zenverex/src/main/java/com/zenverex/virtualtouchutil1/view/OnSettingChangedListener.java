package com.zenverex.virtualtouchutil1.view;

/** Told when a device setting changed in the editor, so the editor can redraw its layout. */
public interface OnSettingChangedListener {
    void onChanged();
}
