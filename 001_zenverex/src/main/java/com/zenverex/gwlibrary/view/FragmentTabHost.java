package com.zenverex.gwlibrary.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab host whose tabs are fragments (the androidx FragmentTabHost).
 */
public class FragmentTabHost extends androidx.fragment.app.FragmentTabHost {

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
