/*
 * Splash screen that, once storage and fine-location permissions are granted, starts analytics and
 * sends first-time or major-version-upgrade launches to FWindowWarnActivity. Other launches load
 * the home-page promotion and the app config while a background thread counts ticks toward opening
 * HomeActivity. The tick thread posts each count to uiHandler, which updates the countdown text
 * and navigates at tick 300. The promotion response can retime the ticks. A skip click, a double
 * back press or a click on the promotion image stops or redirects that timed navigation through
 * the shared countdownCancelled and hasClickAction flags.
 */
package com.zenverex.gameworld.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.zenverex.gameworld.account.AppStoreServiceImpl;
import com.zenverex.gameworld.account.GameListService;
import com.zenverex.gameworld.entity.BaseInfo;
import com.zenverex.gameworld.entity.Generalize;
import com.zenverex.gameworld.entity.HomePage;
import com.zenverex.gameworld.request.GeneralizeNavigator;
import com.zenverex.gameworld.ui.home.HomeActivity;
import com.zenverex.gameworld.view.PermissionDialog;
import com.zenverex.gwlibrary.base.BaseActivity;
import com.zenverex.gwlibrary.callback.ResponseCallback;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.gwlibrary.utils.SpUtils;
import com.zenverex.gwlibrary.view.CircularProgressBar;
import com.zenverex.sdk.net.api.GameApi;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.gwlibrary.utils.ChannelUtils;
import com.zenverex.xtouch.R;

import okhttp3.Call;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class EntryActivity extends BaseActivity {
    private static final long EXIT_INTERVAL_MS = 2000;
    private static final int REQUEST_CODE = 0X2;

    /**
     * Time of the last back-key release; only a second release within EXIT_INTERVAL_MS (2000 ms)
     * of it closes the screen.
     */
    private long lastBackPressTime;
    GameListService dataLoader;
    @BindView(R.id.loader_imgae)
    SimpleDraweeView loader_imgae;
    @BindView(R.id.circular_progress_bar)
    CircularProgressBar mProgress;

    /**
     * Milliseconds the countdown thread sleeps per tick. It is read on every loop pass, so a
     * change made by loadHomePage applies to the ticks still to come. At the default of 10 ms, the
     * 300 ticks before navigation take about 3 s.
     */
    private int tickInterval = 10;

    @BindView(R.id.tv_countdown)
    TextView countdown;
    /**
     * Set when the promotion image is clicked and its entry has an action other than "static" or
     * empty. It blocks the timed navigation and makes a later onResume go home instead.
     */
    private boolean hasClickAction = false;
    /**
     * Counts onResume calls; the first is the initial display, so a value above 1 means the user
     * has come back from elsewhere.
     */
    private int resumeCount = 0;
    private int progress = 0;
    private final Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each message carries the tick count as obj. Tick 300 navigates unless a click action
            // or a cancellation happened; every other tick refreshes the label.
            if (msg.what == 0X1) {
                int progress = (int) msg.obj;
                if (progress == 300) {
                    if (!hasClickAction && !countdownCancelled) {
                        goToHome();
                    }
                } else {
                    // Integer division turns ticks into whole seconds left: tick 1 gives
                    // (360-1)/100 = 3, tick 61 gives 2, tick 161 gives 1, and ticks from 261 on
                    // give 0, so the label reads 0 just before tick 300 navigates.
                    countdown.setText(getString(R.string.countdown, ((360 - progress) / 100)));
                }
            }

        }

    };
    private boolean countdownCancelled = false;
    private Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs on its own thread, posting one message per tick and sleeping tickInterval ms.
            // It stops once a skip or back exit sets countdownCancelled, or after tick 361; an
            // interrupted sleep only prints the trace and the loop goes on.
            while (!countdownCancelled && progress != 361) {
                synchronized (uiHandler) {
                    progress++;
                    Message message = Message.obtain();
                    message.what = 0X1;
                    message.obj = progress;
                    uiHandler.sendMessage(message);
                    try {
                        Thread.sleep(tickInterval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Shared service instance that loadHomePage and loadBaseInfo send their requests through.
        dataLoader = AppStoreServiceImpl.getInstance(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Hides the status bar and lets content lay out behind it, so the splash fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // From Android P on, short-edges cutout mode lets the window extend into a display cutout
        // along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams attributes = getWindow()
                    .getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
    }

    @Override
    public int getLayoutId() {
        // When the launch only brought an existing task to the front, this splash finishes at once
        // rather than running its flow again; the layout id is still returned.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
        return R.layout.activity_entry;
    }

    @Override
    protected void initEvents() {
        // The dispatcher calls proceedWithPermissions directly when all three permissions are
        // already granted. Otherwise it requests them and routes the outcome to the annotated
        // methods below.
        EntryActivityPermissionsDispatcher.proceedWithPermissionsWithPermissionCheck(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The splash is pinned to portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // After the first resume, returning from a promotion target that took a click action goes
        // straight to HomeActivity, because the timed navigation was suppressed for that click.
        resumeCount++;
        if (resumeCount > 1 && hasClickAction) {
            goToHome();
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back-key release is handled, and it is always consumed, so a lone press doesn't
        // close the screen. A second release within EXIT_INTERVAL_MS cancels the countdown and
        // finishes without opening HomeActivity.
        if ((KeyEvent.KEYCODE_BACK == event.getKeyCode())
                && (KeyEvent.ACTION_UP == event.getAction())) {

            long now = System.currentTimeMillis();
            if ((now - this.lastBackPressTime) >= EXIT_INTERVAL_MS) {
                this.lastBackPressTime = now;
                return true;
            } else {
                this.lastBackPressTime = now;
                countdownCancelled = true;
                finish();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void startCountdown() {
        mProgress.setCirclePadding(2);
        mProgress.setMax(360);

        // The countdown runs off the main thread so its sleeps don't block the UI; the views are
        // touched only through uiHandler.
        new Thread(countdownRunnable).start();
    }

    /**
     * Finishing after the start takes the splash off the back stack, so back from HomeActivity
     * won't return here.
     */
    private void goToHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @OnClick(R.id.skip_frame)
    public void onClick() {
        // Setting countdownCancelled stops the tick thread and keeps the tick-300 message from
        // opening HomeActivity a second time.
        countdownCancelled = true;
        uiHandler.removeCallbacks(countdownRunnable);
        goToHome();
    }

    /**
     * Shows the icon of the first recommendtop entry in loader_imgae and makes a click on the
     * image open that entry.
     */
    private void showRecommendImage(final HomePage page, ImageView loader_imgae) {
        loader_imgae.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GeneralizeNavigator.navigate(EntryActivity.this,
                        page.getRecommendtop().get(0));
                // Navigation happens first. A "static" or empty action leaves going home to the
                // countdown, while any other action hands that step to onResume when the user
                // returns.
                if ("static".equals((page.getRecommendtop().get(0)).getAction())
                        || "".equals((page.getRecommendtop().get(0))
                        .getAction())) {
                    hasClickAction = false;
                } else {
                    hasClickAction = true;
                }
            }

        });
        loader_imgae.setImageURI(Uri.parse(""
                + page.getRecommendtop().get(0).getIcon()));
    }

    private void loadBaseInfo() {
        // Config fetch. A failure only logs the exception message. On success, the BaseInfo is
        // stored on the application object and its package list is passed to ConfigUtil. The
        // splash flow continues in both cases.
        dataLoader.getAppConfig(
                new ResponseCallback<BaseInfo>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.log("jdoe", "exception" + e.getMessage());
                    }

                    @Override
                    public void onResponse(BaseInfo response, int id) {
                        handleBaseInfo(response, id);
                    }

                    public void handleBaseInfo(BaseInfo response, int id) {
                        Logger.log("jdoe", "BaseInfo" + response.getMsg());
                        ((MyApplication) getApplicationContext())
                                .setBaseInfo(response);
                        ConfigUtil.setGamePackages(response.getPackagelist());
                    }

                });
    }

    private void loadHomePage() {
        // Home-page fetch; a failure is ignored and leaves loader_imgae and tickInterval as they
        // were.
        dataLoader.getHomePage(
                new ResponseCallback<HomePage>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(HomePage response, int id) {
                        handleHomePage(response, id);
                    }

                    public void handleHomePage(HomePage response, int id) {
                        // A null response or an empty recommendtop list leaves the countdown
                        // unchanged.
                        if (response != null
                                && response.getRecommendtop().size() > 0) {
                            showRecommendImage(response, loader_imgae);
                            try {
                                int sec = (response.getRecommendtop().get(0))
                                        .getShow_time();
                                // The entry's show_time in seconds is spread over 360 ticks. For
                                // example, 3 s gives 3000 / 360 = 8 ms per tick, so the 300 ticks
                                // before navigation take about 2.4 s. Any exception falls back to
                                // 10 ms.
                                int time = sec * 1000;
                                tickInterval = time / 360;
                            } catch (Exception e) {
                                tickInterval = 10;
                            }
                        }
                    }

                });
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION})
    public void proceedWithPermissions() {
        // Analytics start with the app key from manifest meta-data and the install channel. This
        // happens before the routing check, so it also runs for launches sent to
        // FWindowWarnActivity.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, ActivityHelper
                .getMetaData(this, "UMENG_APPKEY"), ChannelUtils.getChannel(this)));
        // hisVersion is the version saved to the "FirstBoot" preferences when the protocol is
        // accepted in FWindowWarnActivity; empty means nothing has been saved yet.
        String version = GameApi.getVersionName(EntryActivity.this);
        String hisVersion = SpUtils.getInstance("FirstBoot").getString("version", "");
        try {
            // Redirects on first boot, or when the stored major number is lower than the current
            // one. Stored "1.9.3" with current "2.0.0" compares 1 < 2 and redirects; "2.0.1" to
            // "2.5.0" does not. If either value lacks a dot, there is no redirect. A non-numeric
            // major throws NumberFormatException, which is caught, and the normal splash
            // continues.
            if (TextUtils.isEmpty(hisVersion) || (!TextUtils.isEmpty(hisVersion) &&
                    hisVersion.contains(".") && (!TextUtils.isEmpty(version) && version.contains(".")
                    && Integer.parseInt(hisVersion.split("\\.")[0]) < Integer.parseInt(version.split("\\.")[0])))) {
                startActivity(new Intent(this, FWindowWarnActivity.class));
                finish();
                // Returning here keeps the loads and the countdown from starting in an activity
                // that is finishing.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loads are asynchronous, so the countdown starts at once with the current
        // tickInterval and may be retimed when the home page arrives.
        loadHomePage();
        loadBaseInfo();
        startCountdown();
    }

    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION})
    public void showPermissionRationale(final PermissionRequest request) {
        // Confirming lets the pending request go on to the system prompt; cancelling does nothing
        // with the request.
        new PermissionDialog(this)
                .prepare()
                .withTitle(R.string.z_open_permissions)
                .withMessage(R.string.runtime_permissions_tip)
                .withCallback(new PermissionDialog.Callback2() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        request.proceed();
                    }
                })
                .show();
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION})
    public void onPermissionDenied() {
        // A denial simply requests the permissions again, so the splash keeps asking until they
        // are granted or the user picks never ask again.
        EntryActivityPermissionsDispatcher.proceedWithPermissionsWithPermissionCheck(this);
    }

    /**
     * 当选择为不再询问时，要在合适的时机告诉用户再次请求哪些权限（去设置中打开）， 否则功能无法正常使用
     */
    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION})
    public void onPermissionNeverAskAgain() {
        // Confirming closes the splash. Cancelling leaves the screen open with no countdown
        // running, because proceedWithPermissions was never reached.
        new PermissionDialog(this)
                .withTitle(R.string.z_open_permissions)
                .withMessage(R.string.runtime_permissions_tip2)
                .withCallback(new PermissionDialog.Callback2() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        finish();
                    }
                })
                .prepare()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull
            String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EntryActivityPermissionsDispatcher dispatches the result to the annotated methods above.
        EntryActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
