/*
 * Builds a mapping-service screen and opens one of two bottom popups from its buttons: a
 * handle-search popup, or a mapping popup with start, success and failed sections. Both popups
 * share the single popupWindow field, which the exit icons inside them dismiss through the
 * activity-wide onClick. Each show method inflates a fresh layout and replaces popupWindow, so
 * only the latest popup can be dismissed through it. In the shown code neither popup runs a scan
 * or a mapping. Each one only displays its layout with a pulsing alpha animation, and the mapping
 * popup's search_mapping_open text starts StartRootActivity.
 */
package com.zenverex.gameworld.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.virtualtouchutil1.BaseActivity;
import com.zenverex.xtouch.R;

public class TestActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIcon;
    private Toolbar toolbar;
    private LinearLayout scannerLayout;
    private GridView gameGrid;
    private TextView scannerTitle;
    Button startServiceButton, searchHandleButton, restartServiceButton, handleButton;
    private LinearLayout normalServiceLayout, restartServiceLayout, mainTouchLayout;
    SimpleDraweeView serviceIcon, handleIcon, restartServiceIcon, haveHandleIcon;
    private SimpleDraweeView scannerAvatar, mappingAvatar;
    private TextView scannerTimeText;
    private RoundButton changeOnceMoreButton;

    //搜索手柄dialog
    private RelativeLayout scannerDialogLayout;
    private RelativeLayout mappingStartDialog, mappingSuccessDialog, mappingFailedDialog;
    private RelativeLayout scannerAvatarLayout, mappingAvatarLayout;
    private RelativeLayout mappingSuccessAvatarLayout;
    private RelativeLayout mappingFailedAvatarLayout;
    private ImageView scannerAvatarBg, mappingAvatarBg, mappingSuccessAvatarBg, mappingFailedAvatarBg;
    private ImageView mappingDownIcon;
    private TextView mappingNickname, mappingSuccessNickname, mappingFailedNickname;
    private TextView searchMappingOpenText;
    private ImageView mappingExitIcon, mappingSuccessExitIcon, mappingFailedExitIcon, scannerExitIcon;
    private ImageView scannerMsgIcon;
    /**
     * Shared by both popups: each show method replaces it, and every exit icon dismisses whatever
     * it holds at that moment. It stays null until a popup is first shown, but the exit ids exist
     * only inside popups, so dismiss is reached only after that.
     */
    private PopupWindow popupWindow;
    private View rootView;
    private TextView startServiceTitle, startServiceDesc;
    private TextView searchHandleTitle, searchHandleDesc, handleRootDesc;
    private TextView restartServiceTitle, restartServiceDesc, handleTitleText, handleDescText, handleRootDeleteDesc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initViews, because its lookups search this layout.
        setContentView(R.layout.activity_main_tocuh2);
        initViews();
        // Must follow initViews, which assigns the two icons used here.
        setServiceIcons();
    }

    private void setServiceIcons() {
        // setBackgroundResource sets the view's background rather than loading an image through
        // the drawee.
        serviceIcon.setBackgroundResource(R.drawable.list_icon_mapping_servince);
        handleIcon.setBackgroundResource(R.drawable.list_icon_search_handle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backIcon = (ImageView) findViewById(R.id.back);
        normalServiceLayout = (LinearLayout) findViewById(R.id.main_service_hangler_normal);
        restartServiceLayout = (LinearLayout) findViewById(R.id.main_service_hangler);
        mainTouchLayout = (LinearLayout) findViewById(R.id.main_touch);
        // These lookups search only the two service layouts, so each id is resolved inside its own
        // layout; if a layout were missing, the call would fail here with a NullPointerException.
        startServiceTitle = (TextView) normalServiceLayout.findViewById(R.id.start_service_title);
        startServiceDesc = (TextView) normalServiceLayout.findViewById(R.id.start_service_desc);
        searchHandleTitle = (TextView) normalServiceLayout.findViewById(R.id.search_handle_title);
        searchHandleDesc = (TextView) normalServiceLayout.findViewById(R.id.search_handle_desc);
        handleRootDesc = (TextView) normalServiceLayout.findViewById(R.id.handle_root_desc);
        restartServiceTitle = (TextView) restartServiceLayout.findViewById(R.id.restart_service_title);
        restartServiceDesc = (TextView) restartServiceLayout.findViewById(R.id.restart_service_desc);
        handleTitleText = (TextView) restartServiceLayout.findViewById(R.id.handle_title_tv);
        handleDescText = (TextView) restartServiceLayout.findViewById(R.id.handle_desc_tv);
        handleRootDeleteDesc = (TextView) restartServiceLayout.findViewById(R.id.handle_root_delete_desc);

        serviceIcon = (SimpleDraweeView) findViewById(R.id.service_icon);
        handleIcon = (SimpleDraweeView) findViewById(R.id.hangle_icon);
        restartServiceIcon = (SimpleDraweeView) findViewById(R.id.restartservice_icon);
        haveHandleIcon = (SimpleDraweeView) findViewById(R.id.have_hangle_icon);

        startServiceButton = (Button) findViewById(R.id.start_service_btn);
        searchHandleButton = (Button) findViewById(R.id.search_handle_btn);
        restartServiceButton = (Button) findViewById(R.id.restartservice_btn);
        handleButton = (Button) findViewById(R.id.handle_btn);
        gameGrid = (GridView) findViewById(R.id.game_view);


        // Only these five views get the activity as listener here; the popup views are registered
        // each time a popup is built.
        backIcon.setOnClickListener(this);
        startServiceButton.setOnClickListener(this);
        searchHandleButton.setOnClickListener(this);
        restartServiceButton.setOnClickListener(this);
        handleButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but the ids differ, so at most one branch runs per click.
        int vid = v.getId();
        if (vid == R.id.start_service_btn) {
            // Starting and restarting the service both open the same mapping popup.
            showMappingDialog();
        }
        if (vid == R.id.restartservice_btn) {
            showMappingDialog();
        }
        if (vid == R.id.search_handle_btn) {
            showScannerDialog();
        }
        // The four exit icons belong to the popups; each dismisses the popup currently held in
        // popupWindow.
        if (vid == R.id.exit_iv) {
            popupWindow.dismiss();
        }
        if (vid == R.id.exit_iv_success) {
            popupWindow.dismiss();
        }
        if (vid == R.id.exit_failed_iv) {
            popupWindow.dismiss();
        }
        if (vid == R.id.exit_hangler_iv) {
            popupWindow.dismiss();
        }
        if (vid == R.id.search_mapping_open){
            // The mapping popup stays open while StartRootActivity starts.
            startActivity(new Intent(this,StartRootActivity.class));
        }
        if (vid == R.id.back) {
            finish();
        }

    }

    private void showScannerDialog() {
        // Inflating with a null parent ignores the root's layout params, so the popup's width and
        // height come from the PopupWindow constructor instead.
        View popView = LayoutInflater.from(this).inflate(R.layout.dialog_handler, null);

        scannerDialogLayout = (RelativeLayout) popView.findViewById(R.id.dialog_starting_handler);
        scannerAvatarLayout = (RelativeLayout) popView.findViewById(R.id.avatar_scanner_layout);
        scannerLayout = (LinearLayout) popView.findViewById(R.id.scanner_handler);
        scannerAvatar = (SimpleDraweeView) popView.findViewById(R.id.avatar_scanner);
        scannerAvatarBg = (ImageView) popView.findViewById(R.id.avatar_scanner_bg);
        scannerMsgIcon = (ImageView) popView.findViewById(R.id.msg_search_handle);
        scannerExitIcon = (ImageView) popView.findViewById(R.id.exit_hangler_iv);
        scannerExitIcon.setOnClickListener(this);
        scannerTitle = (TextView) popView.findViewById(R.id.scanner_handler_tv);
        scannerTimeText = (TextView) popView.findViewById(R.id.time_scanner_tv);


        // Full width and content height; passing true makes the popup focusable, so it receives
        // key events such as back.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // Returning false lets every touch continue to the popup's own handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //返回false代表不拦截，true为拦截；
                return false;
            }
        });

        // Fades from 10% to full opacity over 2000 ms. With REVERSE and INFINITE it then fades
        // back, so each pulse lasts 4 seconds and repeats while the view is shown.
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
//设置动画参数
        animation.setDuration(2000);
//重复的次数
        animation.setRepeatCount(Animation.INFINITE);
//动画重复的模式
        animation.setRepeatMode(Animation.REVERSE);
//添加动画
        scannerAvatarLayout.setAnimation(animation);

//开始动画
        animation.start();

        // Set before showing, because a background change on a popup that is already showing takes
        // effect only on its next show or update.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // Bottom gravity with zero offsets places the popup centred and flush with the bottom
        // edge.
        popupWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void showMappingDialog() {
        // Each call inflates a new tree, so the fields below always refer to the newest mapping
        // popup's views.
        View popView = LayoutInflater.from(this).inflate(R.layout.dialog_mapping_handler, null);

        mappingStartDialog = (RelativeLayout) popView.findViewById(R.id.dialog_starting_mapping);
        mappingAvatarLayout = (RelativeLayout) popView.findViewById(R.id.avatar_layout);
        mappingSuccessDialog = (RelativeLayout) popView.findViewById(R.id.dialog_success_mapping);
        mappingSuccessAvatarLayout = (RelativeLayout) popView.findViewById(R.id.avatar_success_layout);
        mappingFailedDialog = (RelativeLayout) popView.findViewById(R.id.dialog_failed_mapping);
        mappingFailedAvatarLayout = (RelativeLayout) popView.findViewById(R.id.avatar_failed_layout);


        mappingAvatar = (SimpleDraweeView) popView.findViewById(R.id.avatar);
        changeOnceMoreButton = (RoundButton) popView.findViewById(R.id.change_oncemore);
        // The activity's own listener also serves these popup views, so onClick tells them apart
        // by id.
        changeOnceMoreButton.setOnClickListener(this);

        mappingAvatarBg = (ImageView) popView.findViewById(R.id.avatar_bg);
        mappingExitIcon = (ImageView) popView.findViewById(R.id.exit_iv);
        mappingExitIcon.setOnClickListener(this);
        mappingSuccessAvatarBg = (ImageView) popView.findViewById(R.id.avatar_success_bg);
        mappingSuccessExitIcon = (ImageView) popView.findViewById(R.id.exit_iv_success);
        mappingSuccessExitIcon.setOnClickListener(this);
        mappingFailedAvatarBg = (ImageView) popView.findViewById(R.id.avatar_failed_bg);
        mappingDownIcon = (ImageView) popView.findViewById(R.id.dowm_mapping);
        mappingFailedExitIcon = (ImageView) popView.findViewById(R.id.exit_failed_iv);
        mappingFailedExitIcon.setOnClickListener(this);

        mappingNickname = (TextView) popView.findViewById(R.id.nickname);
        mappingSuccessNickname = (TextView) popView.findViewById(R.id.success_nickname);
        mappingFailedNickname = (TextView) popView.findViewById(R.id.failed_nickname);
        searchMappingOpenText = (TextView)popView.findViewById(R.id.search_mapping_open);
        searchMappingOpenText.setOnClickListener(this);


        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //返回false代表不拦截，true为拦截；
                return false;
            }
        });

        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
//设置动画参数
        animation.setDuration(2000);
//重复的次数
        animation.setRepeatCount(Animation.INFINITE);
//动画重复的模式
        animation.setRepeatMode(Animation.REVERSE);
//添加动画
        mappingAvatarLayout.setAnimation(animation);
        // Both views share one animation object, so they pulse in step on the same timeline.
        mappingDownIcon.setAnimation(animation);
//开始动画
        animation.start();

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        popupWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


}
