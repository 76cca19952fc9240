/*
 * Warning screen reached on first boot or after a major-version upgrade. An uncancelable protocol
 * dialog must be accepted: accepting saves the current version to the "FirstBoot" preferences that
 * EntryActivity checks, and declining ends the process. If the floating-window permission is
 * missing, one button requests it and the start button reveals the guide at once. If the
 * permission is granted, a 10-second countdown on the start button gates the guide, and the
 * tutorial button opens a web page fetched for the "fwt" key. The guide is a four-page pager whose
 * last page opens HomeActivity.
 */
package com.zenverex.gameworld.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenverex.gameworld.ui.home.HomeActivity;
import com.zenverex.gameworld.view.PermissionDialog;
import com.zenverex.gwlibrary.base.BaseActivity;
import com.zenverex.gwlibrary.callback.ResponseCallback;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.overlay.PermissionManager;
import com.zenverex.gwlibrary.utils.SpUtils;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.sdk.net.api.GameApi;
import com.zenverex.virtualtouchutil1.SimpleWebActivity;
import com.zenverex.virtualtouchutil1.entity.Url;
import com.zenverex.xtouch.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FWindowWarnActivity extends BaseActivity {
  private static final String TAG = "FWindowWarnActivity";
  @BindView(R.id.open_fw_tutorial_btn)
  RoundButton openFwTutorialBtn;
  @BindView(R.id.start)
  RoundButton start;

  @BindView(R.id.pxcook_vpager)
  ViewPager pxcookVpager;
  @BindView(R.id.indicator)
  LinearLayout indicator;

  @BindView(R.id.vpager_layout)
  RelativeLayout vpagerLayout;

  @BindView(R.id.warn_layout)
  RelativeLayout warnLayout;
  private List<View> guidePages;
  private ImageView[] indicatorDots;
  /**
   * True when PermissionManager reports the floating-window permission as not granted. It relabels
   * the buttons, skips the countdown and lets start open the guide right away.
   */
  private boolean needsFloatWindowPermission = false;

  /**
   * One image per guide page. initEvents indexes it up to GUIDE_PAGE_COUNT - 1, so the array needs
   * at least that many entries.
   */
  private final int guideImages [] = new int[]{
          R.mipmap.sp_ba_1,
          R.mipmap.sp_ba_2,
          R.mipmap.sp_ba_3,
          R.mipmap.sp_ba_4,
  };

  private static final int GUIDE_PAGE_COUNT = 4;

  @Override
  protected void initViews() {
    // The start button has no click effect until the countdown reaches 0. Without the permission
    // it stays that way, although clicks still work.
    start.setClickEffect(false);
    needsFloatWindowPermission = !PermissionManager.getInstance(this)
            .checkPermission();
    Logger.log("FWindowWarnActivity", "checkPermission: " + needsFloatWindowPermission);
    if (needsFloatWindowPermission) {
      start.setText(getResources().getString(R.string.float_window_not));
      openFwTutorialBtn.setText(getResources().getString(R.string.float_window_now));
    }else {
      // The countdown thread runs only when the permission is already granted.
      countdownThread = new Thread(countdownRunnable);
      countdownThread.start();
    }
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  @Override
  protected void initEvents() {
    // The dots are still built and updated on page changes, but their row stays hidden.
    indicator.setVisibility(View.GONE);
    indicatorDots = new ImageView[GUIDE_PAGE_COUNT];

    guidePages = new ArrayList<View>(GUIDE_PAGE_COUNT);
    for (int i = 0; i < GUIDE_PAGE_COUNT; i++) {
      // Pages are inflated once and kept in guidePages, so the adapter reuses the same views
      // instead of creating new ones.
      View view = LayoutInflater.from(this).inflate(
              R.layout.activity_guide_item, null);
      view.setBackgroundResource(R.color.white);

      ImageView imageView = (ImageView) view.findViewById(R.id.guide_image);
      imageView.setImageResource(guideImages[i]);

      // Only the last page shows the open button. It starts HomeActivity with a MAIN/LAUNCHER
      // intent and finishes this screen.
      if (GUIDE_PAGE_COUNT - 1 == i) {
        view.findViewById(R.id.open_gw_btn).setVisibility(View.VISIBLE);
        view.findViewById(R.id.open_gw_btn).setOnClickListener(
                new View.OnClickListener() {

                  @Override
                  public void onClick(View v) {
                    Intent intent = new Intent(FWindowWarnActivity.this, HomeActivity.class);
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(intent);
                    FWindowWarnActivity.this.finish();
                  }
                });
      }

      guidePages.add(view);
      indicatorDots[i] = new ImageView(this);
      // The first dot starts focused to match the pager's first page; the others get a 20 px left
      // margin as spacing.
      if (i == 0) {
        indicatorDots[i]
                .setBackgroundResource(R.drawable.ic_page_indicator2_focused);
      } else {
        indicatorDots[i].setBackgroundResource(R.drawable.ic_page_indicator2);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 0, 0);
        indicatorDots[i].setLayoutParams(layoutParams);
      }
      indicator.addView(indicatorDots[i]);
    }

    // instantiateItem returns the page view itself as the key, so isViewFromObject can compare by
    // identity. destroyItem detaches the view so it can be added again later.
    pxcookVpager.setAdapter(new PagerAdapter() {
      @Override
      public int getCount() {
        return guidePages.size();
      }

      @Override
      public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(guidePages.get(position));
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        container.addView(guidePages.get(position));
        return guidePages.get(position);
      }
    });

    pxcookVpager.addOnPageChangeListener(new OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        updateIndicators(position);
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageScrollStateChanged(int arg0) {
      }

    });

    // cancelable(false) forces a button choice. Cancel ends the whole process. Confirm stores the
    // current version name, which stops EntryActivity from routing here again until the major
    // number rises.
    new PermissionDialog(this)
            .withTitle(R.string.protocol_title)
            .withMessageText(getText(R.string.protocol_content).toString())
            .withButtons(R.string.protocol_sure, R.string.protocol_cancel)
            .withCallback(new PermissionDialog.Callback2() {
              @Override
              public void onCancel() {
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
              }

              @Override
              public void onConfirm() {
                String version = GameApi.getVersionName(FWindowWarnActivity.this);
                SpUtils.getInstance("FirstBoot").putString("version", version, true);
              }
            })
            .cancelable(false)
            .show();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Every back release is consumed, so the back key can't leave this screen.
    if ((KeyEvent.KEYCODE_BACK == event.getKeyCode())
            && (KeyEvent.ACTION_UP == event.getAction())) {
      return true;
    }
    return super.dispatchKeyEvent(event);
  }

  @OnClick({R.id.open_fw_tutorial_btn, R.id.start})
  public void onClick(View v) {
    switch (v.getId()) {

      case R.id.open_fw_tutorial_btn:
        // Without the permission, this button asks PermissionManager to request it; with the
        // permission, it fetches the tutorial address.
        if (needsFloatWindowPermission) {
          PermissionManager.getInstance(FWindowWarnActivity.this)
                  .applyPermission();
        }else {

          GameApi.getInstance(this).requestUrl("fwt", new ResponseCallback<Url>() {

            @Override
            public void onError(Call call, Exception e, int id) {
              // On a network failure or a status of -1, SimpleWebActivity opens with its static
              // pageType set to "address" and no url extra. Otherwise it receives the fetched url
              // and a title.
              ToastUtils.show(FWindowWarnActivity.this,R.string.network_fail);
              SimpleWebActivity.pageType="address";
              Intent intent = new Intent(FWindowWarnActivity.this, SimpleWebActivity.class);
              startActivity(intent);
            }

            @Override
            public void onResponse(Url response, int id) {
              handleUrl(response, id);
            }

            public void handleUrl(Url url, int id) {
              if (url.getStatus() == -1) {
                ToastUtils.show(FWindowWarnActivity.this,R.string.havnt_url);
                SimpleWebActivity.pageType="address";
                Intent intent = new Intent(FWindowWarnActivity.this, SimpleWebActivity.class);
                startActivity(intent);
              } else {
                Intent intent = new Intent(FWindowWarnActivity.this, SimpleWebActivity.class);
                intent.putExtra("title", getString(R.string.open_fw_permission_tutorial));
                intent.putExtra("url", url.getUrl());
                startActivity(intent);
              }
            }
          });
        }
        break;

      case R.id.start:
        // start opens the guide only after the countdown has reached 0 or when the permission is
        // missing; earlier clicks do nothing.
        if (countdownSeconds <= 0 || needsFloatWindowPermission) {
          vpagerLayout.setVisibility(View.VISIBLE);
          warnLayout.setVisibility(View.GONE);
        }
        break;

      default:
        break;
    }
  }

  /**
   * Seconds left on the start button, written by the countdown thread and read by countdownHandler
   * and onClick.
   */
  private int countdownSeconds = 10;
  private Thread countdownThread;
  Runnable countdownRunnable = new Runnable() {
    // Sends one message per second for the values 10 down to 0, decrementing after each sleep, so
    // the loop ends at -1 after eleven passes. The handler reads countdownSeconds when it runs,
    // not a value carried in the message.
    @Override
    public void run() {

      // 每秒更新一次
      while (countdownSeconds >= 0 && !Thread.currentThread().isInterrupted()) {
        // 更新 TextView 的显示
        synchronized (countdownHandler){
          Message message = Message.obtain();
          message.what = 0X1;
          countdownHandler.sendMessage(message);
          // SystemClock.sleep doesn't end early on interrupt, so after onDestroy interrupts the
          // thread, the loop stops at its next check, up to a second later.
          SystemClock.sleep(1000);
          // 减小倒计时时间
          countdownSeconds--;
        }
      }
    }
  };

  private final Handler countdownHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {

      if (msg.what == 0X1) {
        // At 0 the button is recolored, gets its click effect back and shows the plain label.
        // Above 0 the label has the remaining seconds and "s" appended.
        if (countdownSeconds == 0) {
          start.setClickEffect(true);
          start.setRoundButtonBackground(getResources().getColor(R.color.colorPrimary));
          start.setRoundButtonCircleColor(getResources().getColor(R.color.colorPrimary));
          start.setText(getResources().getString(R.string.start_gamesirworld));
        }else {
          start.setText(getResources().getString(R.string.start_gamesirworld) + countdownSeconds + "s");
        }
      }

      super.handleMessage(msg);
    }

  };

  @Override
  protected void onDestroy() {
    if (countdownThread != null) {
      countdownThread.interrupt();
    }
    // Dropping queued messages keeps countdownHandler from updating the button after the activity
    // is destroyed.
    countdownHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  /**
   * Sets every dot to focused, then reverts all but selectedIndex, so only that dot stays focused.
   */
  public void updateIndicators(int selectedIndex) {
    for (int i = 0; i < indicatorDots.length; i++) {
      indicatorDots[i]
              .setBackgroundResource(R.drawable.ic_page_indicator2_focused);
      if (selectedIndex != i) {
        indicatorDots[i].setBackgroundResource(R.drawable.ic_page_indicator2);
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_floatingwindow_warning;
  }

}
