package com.zenverex.virtualtouchutil1.cloudconfig;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zenverex.gwlibrary.utils.ToastUtil2;
import com.zenverex.virtualtouchutil1.R;

/**
 * The shared-config page: the list of configs shared for the current game. Its arguments say
 * whether the recommendation part is hidden ("isHideRecomend") and which list shows ("category",
 * "all" unless given). Inside an Activity it becomes the screen's content.
 */
public class ShareController extends RelativeLayout {
    private Bundle arguments = new Bundle();
    private ShareListView listView;

    /** Takes the QQ login and share results that the hosting screen forwards. */
    public IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            ToastUtil2.makeRes(getContext(), R.string.share_success, 3000L).show();
        }

        @Override
        public void onError(UiError error) {
            ToastUtil2.makeRes(getContext(), R.string.share_fail, 3000L).show();
        }

        @Override
        public void onCancel() {
        }
    };

    public ShareController(Context context) {
        super(context);
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments == null ? new Bundle() : arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public boolean isRecommendHidden() {
        return arguments.getBoolean("isHideRecomend", false);
    }

    public void show() {
        if (listView == null) {
            listView = new ShareListView(getContext());
            // The list loads its first page as soon as the page shows.
            Bundle listArguments = new Bundle(arguments);
            listArguments.putBoolean("isStartLoad", true);
            listView.setArguments(listArguments);
            listView.setCategory(arguments.getString("category", "all"));
            addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (getParent() == null && getContext() instanceof Activity) {
            ((Activity) getContext()).setContentView(this);
        }
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /** Takes the page away; a hosting screen closes with it. */
    public void close() {
        hide();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
