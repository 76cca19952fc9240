/*
 * Serves as the header of a pull-to-refresh layout from the ptr library, driven by its
 * PtrUIHandler callbacks. While the user pulls, RefreshFirstStepView shows a progress value capped
 * at 1, and the sub text switches between pull and release hints depending on whether the pull has
 * passed the refresh offset. When the refresh begins, that view is swapped for an image running a
 * frame animation, which is stopped when the refresh completes.
 */
package com.zenverex.gwlibrary.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.gwlibrary.R;
import com.zenverex.gwlibrary.log.Logger;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class MyLoadHeaderView extends LinearLayout implements PtrUIHandler {

    private ImageView pullToRefreshEgg;
    private RefreshFirstStepView pullToRefreshJi;
    private TextView pullToRefreshSubText;
    private AnimationDrawable refreshAnimation;

    public MyLoadHeaderView(Context context) {
        super(context);
        init(context);
    }

    public MyLoadHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyLoadHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View headView = LayoutInflater.from(context).inflate(R.layout.header_loadinglayout, this, true);
        assignViews(headView);
    }

    private void assignViews(View headView) {
        pullToRefreshSubText = headView.findViewById(R.id.pull_to_refresh_sub_text);
        pullToRefreshEgg = headView.findViewById(R.id.pull_to_refresh_egg);
        pullToRefreshJi = headView.findViewById(R.id.pull_to_refresh_ji);
    }

    /**
     * 0 means refreshing and shows the animated image; any other value shows the pull-progress
     * view.
     */
    private void changeState(int refreshIng) {
        if (refreshIng==0){//刷新
            pullToRefreshJi.setVisibility(View.GONE);
            pullToRefreshEgg.setVisibility(View.VISIBLE);
        } else {
            pullToRefreshJi.setVisibility(View.VISIBLE);
            pullToRefreshEgg.setVisibility(View.GONE);
        }
    }


    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        // Only logs, so both views keep their last state until the next prepare call.
        Logger.log("jdoe","onUIReset----------");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        Logger.log("jdoe","onUIRefreshPrepare----------");
        // Brings back the progress view, which may have been hidden by the last refresh.
        changeState(1);
        //可以下拉开始刷新的状态。
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        Logger.log("jdoe","onUIRefreshBegin---------");
        changeState(0);
        pullToRefreshSubText.setText(R.string.refreshing);
        //开始刷新时执行的动画。
        if (null==refreshAnimation){
            // Loaded once and reused; refreshing_anim must inflate to an AnimationDrawable, or the
            // cast throws ClassCastException.
            pullToRefreshEgg.setImageResource(R.drawable.refreshing_anim);
            refreshAnimation = (AnimationDrawable) pullToRefreshEgg.getDrawable();
        }
        refreshAnimation.start();
    }


    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        //停止动画。
        if (refreshAnimation != null) {
            // The image stays visible and stopped until the next onUIRefreshPrepare swaps the
            // views.
            refreshAnimation.stop();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        Logger.log("jdoe","status" + status);
        Logger.log("jdoe","ptrIndicator.isOverOffsetToRefresh()" + ptrIndicator.isOverOffsetToRefresh());
        float progress = ptrIndicator.getCurrentPercent();
        // The percent goes above 1 when the pull passes the refresh offset; capping it keeps the
        // progress view in the 0 to 1 range.
        if (progress > 1){
            progress = 1;
        }
        pullToRefreshJi.setCurrentProgress(progress);
        //下拉准备状态
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE){
            if (ptrIndicator.isOverOffsetToRefresh()){
                pullToRefreshSubText.setText(R.string.refresh_release);
            }else {
                pullToRefreshSubText.setText(R.string.refresh_pull_down);
            }
        }
    }
}
