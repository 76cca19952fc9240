package com.zenverex.virtualtouchutil1.view;

/** Told when a left tab of the config browser is picked. */
public interface TabSelectListener {
    void onTabChanged(int index);
}
