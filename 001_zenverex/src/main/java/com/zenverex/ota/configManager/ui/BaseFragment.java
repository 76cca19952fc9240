package com.zenverex.ota.configManager.ui;

import androidx.fragment.app.Fragment;

/**
 * A tab of the config library; the pager asks the shown tab to refresh its data.
 */
public abstract class BaseFragment extends Fragment {

    public abstract void upData();
}
