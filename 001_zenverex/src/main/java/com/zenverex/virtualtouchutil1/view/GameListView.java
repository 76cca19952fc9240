package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zenverex.virtualtouchutil1.R;

/** A list with a "loading more" footer for paged lists. */
public class GameListView extends ListView {
    private View loadingFooter;

    public GameListView(Context context) {
        super(context);
    }

    public GameListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLoadingFooter() {
        if (loadingFooter == null) {
            loadingFooter = LayoutInflater.from(getContext()).inflate(R.layout.list_loading_footer, this, false);
        }
        addFooterView(loadingFooter, null, false);
    }

    public void setFooterVisibility(int visibility) {
        if (loadingFooter != null) {
            loadingFooter.setVisibility(visibility);
        }
    }

    /** A page has arrived: the footer goes away until the next one is asked for. */
    public void loadComplete() {
        setFooterVisibility(View.GONE);
    }
}
