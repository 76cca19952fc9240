package com.zenverex.virtualtouchutil1.view;

import android.view.View;
import android.view.ViewGroup;

import com.zenverex.virtualtouchutil1.R;

/**
 * The "advanced" tab of the editor's menu. The editor shows or hides its sections by what the
 * connected pad supports: touch modes, the recoil (press gun) setting, the G5 touch pad section
 * and the extra buttons.
 */
public class AdvPanel {

    private final ViewGroup root;
    private final KeyboardViewNew keyboardView;

    public AdvPanel(ViewGroup root, KeyboardViewNew keyboardView) {
        this.root = root;
        this.keyboardView = keyboardView;
    }

    private void setSectionVisibility(int id, int visibility) {
        View section = root == null ? null : root.findViewById(id);
        if (section != null) {
            section.setVisibility(visibility);
        }
    }

    public void setModeSectionVisibility(int visibility) {
        setSectionVisibility(R.id.adv_mode_section, visibility);
    }

    public void setPressGunVisibility(int visibility) {
        setSectionVisibility(R.id.adv_press_gun_section, visibility);
    }

    public void setG5SectionVisibility(int visibility) {
        setSectionVisibility(R.id.adv_g5_section, visibility);
    }

    public void setExtraSectionVisibility(int visibility) {
        setSectionVisibility(R.id.adv_extra_section, visibility);
    }
}
