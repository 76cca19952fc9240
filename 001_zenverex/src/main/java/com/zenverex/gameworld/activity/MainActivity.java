/*
 * Hosts the home screen: two tabs, of which the second only launches a separate assistant
 * activity, a side drawer showing the account avatar and nickname, and red markers for pending
 * downloads and game updates. onCreate gets the account data before the base class creation and
 * binds the views. The overridden initViews, initData and initEvents hooks set up the installer,
 * the tabs, the avatar, the app update check, the download monitors and the permission requests.
 * Account broadcasts refresh the drawer, and download events refresh the badge. Back must be
 * pressed twice within two seconds to leave, and a real destroy ends the process.
 */
package com.zenverex.gameworld.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadMonitor;
import com.zenverex.gameworld.account.AppStoreServiceImpl;
import com.zenverex.gameworld.account.GameInstaller;
import com.zenverex.gameworld.account.GameInstallerApi;
import com.zenverex.gameworld.db.entity.GameEntity;
import com.zenverex.gameworld.downloads.DownloadCallback;
import com.zenverex.gameworld.downloads.DownloadListenerHolder;
import com.zenverex.gameworld.downloads.DownloadManager2;
import com.zenverex.gameworld.downloads.DownloadService;
import com.zenverex.gameworld.entity.GameDetailResult;
import com.zenverex.gameworld.fragment.MainAssistantFragment;
import com.zenverex.gameworld.fragment.MainHomeFragment;
import com.zenverex.gameworld.request.ShareLauncher;
import com.zenverex.gameworld.request.UpdateChecker;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.base.BaseActivity;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.task.TaskDispatcher;
import com.zenverex.gwlibrary.utils.AppActions;
import com.zenverex.gwlibrary.utils.DialogUtils;
import com.zenverex.gwlibrary.utils.SystemUtils;
import com.zenverex.gwlibrary.view.FragmentTabHost;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.xtouch.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * 首页Activity
 *
 * @see com.zenverex.gameworld.fragment.MainHomeFragment
 */
@Deprecated
@RuntimePermissions
public class MainActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tvAppName)
    TextView tvAppName;

    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;

    @BindView(R.id.avatar_img)
    SimpleDraweeView avatarImg;
    @BindView(R.id.nickname_tv)
    TextView nicknameTv;
    @BindView(R.id.collection)
    RoundButton collection;

    @BindView(R.id.avatar_big_img)
    SimpleDraweeView avatarBigImg;

    @BindView(R.id.drawer_my_games)
    RoundButton games;
    @BindView(R.id.share)
    RoundButton share;
    @BindView(R.id.setting)
    RoundButton setting;

    /**
     * Tab positions passed to createTabView; position 0 is also the tab that setupTabs keeps
     * returning to.
     */
    private static final int homeTabIndex = 0;
    private static final int assistantTabIndex = 1;

    @BindView(android.R.id.tabhost)
    FragmentTabHost tabhost;
    @BindView(R.id.realtabcontent)
    FrameLayout realtabcontent;
    @BindView(android.R.id.tabcontent)
    FrameLayout tabcontent;
    @BindView(R.id.tabContent)
    RelativeLayout tabContent;

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;

    /**
     * Used by the download-complete dialog to install a finished package; assigned in initViews.
     */
    private GameInstallerApi gameInstaller;

    // 账户助手
    private AccountData accountHelper;

    private List<GameEntity> gameList = new ArrayList<>();

    @Override
    protected void initViews() {
        gameInstaller=GameInstaller.getInstance();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setupTabs();
        refreshAvatar();
        checkUpdate();
    }

    private void checkUpdate(){
        // Starts the app's own update check each time initData runs; handling of the result lives
        // in UpdateChecker.
        UpdateChecker updateChecker = new UpdateChecker(this);
        updateChecker.checkUpdate(false);
    }

    private void setupTabs() {
        // Looked up directly instead of relying on the bound field, so setupTabs does not depend
        // on whether binding has already happened.
        tabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Tab fragments are placed in R.id.realtabcontent, not in the tab host's own tabcontent
        // frame.
        tabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabhost.getTabWidget().setDividerDrawable(null);
        //  加入标签页
        TabHost.TabSpec homeTabSpec = tabhost.newTabSpec(MainHomeFragment.class.getSimpleName()).setIndicator(createTabView(homeTabIndex, R.string.main_tab_gameworld, R.drawable.main_tab_home));
        // Tab tags are the fragments' simple class names, and onTabChanged compares them against
        // literal strings, so renaming either fragment class silently disables its branch.
        tabhost.addTab(homeTabSpec, MainHomeFragment.class, null);

        TabHost.TabSpec assistantTabSpec = tabhost.newTabSpec(MainAssistantFragment.class.getSimpleName()).setIndicator(createTabView(assistantTabIndex, R.string.main_tab_virtualutil, R.drawable.main_tab_assistant));
        tabhost.addTab(assistantTabSpec, MainAssistantFragment.class, null);

        tabhost.setCurrentTab(0);

        tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                switch (s) {
                    case "MainHomeFragment":
                        tvAppName.setText(getString(cn.smssdk.R.string.app_name));
                        break;
                    // The assistant tab never stays selected: it starts a separate activity with
                    // the extra fromapp=true and then switches the host straight back to tab 0.
                    case "MainAssistantFragment":
                        tvAppName.setText(getString(R.string.main_tab_gameassistant));
                        Intent assistantIntent=new Intent(MainActivity.this,com.zenverex.virtualtouchutil.MainActivity.class);
                        assistantIntent.putExtra("fromapp", true);
                        // Blocks a second launch for 1000 ms after one; for example, two taps 300
                        // ms apart start the activity once. The flag is reset on TaskDispatcher's
                        // handler named "off".
                        if(canLaunchAssistant) {
                            canLaunchAssistant = false;
                            startActivity(assistantIntent);
                            TaskDispatcher.getInstance().getHandler("off").postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    canLaunchAssistant = true;

                                }
                            },1000);
                        }
                        tabhost.setCurrentTab(0);
                        break;
                }
            }
        });
    }
    /**
     * True while the assistant activity may be launched; cleared on launch and set again after the
     * 1000 ms delay.
     */
    private boolean canLaunchAssistant=true;

    private void refreshAvatar() {
        // Needs accountHelper, which onCreate assigns. Logged-in users get their avatar URL and
        // nickname in both avatar views and see the collection button; otherwise a bundled default
        // avatar is shown and the button is GONE, so it takes no space.
        if (accountHelper.isLogin()) {
            avatarImg.setImageURI(Uri.parse(accountHelper.getAvatar()));
            avatarBigImg.setImageURI(Uri.parse(accountHelper.getAvatar()));
            nicknameTv.setText(accountHelper.getNickname());
            collection.setVisibility(View.VISIBLE);
        } else {
            // An android.resource URI of package plus resource id lets the image view load the
            // bundled mipmap the same way as a remote avatar URI.
            avatarImg.setImageURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.mipmap.default_avatar));
            avatarBigImg.setImageURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.mipmap.default_avatar));
            nicknameTv.setText(R.string.default_nickname);
            collection.setVisibility(View.GONE);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initEvents() {
        // Runs requestStoragePermissions through the dispatcher, so its body executes only once
        // the listed permissions are granted.
        MainActivityPermissionsDispatcher.requestStoragePermissionsWithPermissionCheck(this);//获取手机状态权限
        // Global monitor for download tasks: the badge is refreshed when a request starts and
        // again when a task is over, so it can appear and disappear.
        FileDownloadMonitor.setGlobalMonitor(new FileDownloadMonitor.IMonitor() {
            @Override
            public void onRequestStart(BaseDownloadTask task) {
                refreshDownloadBadge();
            }

            @Override
            public void onTaskStarted(BaseDownloadTask task) {
            }

            @Override
            public void onTaskBegin(BaseDownloadTask task) {

            }

            @Override
            public void onTaskOver(BaseDownloadTask task) {
                refreshDownloadBadge();

            }

            @Override
            public void onRequestStart(int count, boolean serial, FileDownloadListener listener) {

            }
        });

        DownloadListenerHolder.setListener(new DownloadListenerHolder.DownloadListener2() {

            @Override
            public void onDownloadComplete(BaseDownloadTask task, final GameEntity entity) {
                // Only entities whose game id is -1 get the install prompt; other completed
                // downloads are ignored here. runOnUiThread puts the dialog on the main thread
                // whatever thread the callback arrives on.
                if (entity.getGameId() == -1){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String title = getString(R.string.dialog_title);
                            String[] btnTxt = new String[]{getString(R.string.dialog_sure), getString(R.string.dialog_cancel)};
                            DialogUtils.showDialog(MainActivity.this, new DialogUtils.OnDialogClickListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    // Installs with the application context, so the install call
                                    // does not hold on to this activity.
                                    gameInstaller.installGame(getApplicationContext(),entity);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            },title,btnTxt);
                        }
                    });

                }
            }

        });

        loadDownloadedGames();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on resume so downloads that changed while another screen was in front are
        // reflected.
        refreshDownloadBadge();
    }

    /**
     * Shows the red point when queryAllGames returns at least one game and hides it for an empty
     * list; for example, 3 games give VISIBLE and 0 give GONE.
     */
    private void refreshDownloadBadge() {
        DownloadManager2.getInstance().queryAllGames(new DownloadCallback<List<GameEntity>>() {
            @Override
            public void onResult(List<GameEntity> data) {
                if(data.size() > 0) {
                    readPoint.setVisibility(View.VISIBLE);
                } else {
                    readPoint.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 创建TabView
     *
     * @param tabIndex 标记
     * @param text 文字
     * @param resId 图片
     * @return View
     */
    private View createTabView(int tabIndex, int text, int resId) {
        // Inflated with no parent and attachToRoot false, so the view is returned unattached for
        // use as the tab indicator; the layout comes from the ota module's resources, while the
        // child ids come from this app's R.
        View view = LayoutInflater.from(this).inflate(com.zenverex.ota.R.layout.ota_tab_item_view, null, false);
        ImageView tabImage = view.findViewById(R.id.imageView);
        //  设置背景
        tabImage.setBackgroundResource(resId);
        TextView tabText = (TextView) view.findViewById(R.id.textView);
        tabText.setText(text);

        return view;
    }

    @OnClick({R.id.avatar_img, R.id.avatar_big_img, R.id.nav_search, R.id.nav_download, R.id.collection, R.id.drawer_my_games, R.id.setting, R.id.share})
    public void onClick(View v) {
        // One handler for the eight ids listed in @OnClick; an id without a case here does
        // nothing.
        switch (v.getId()) {
            // The large avatar opens login when signed out and account settings when signed in;
            // the small avatar only opens the drawer.
            case R.id.avatar_big_img:
                if (!accountHelper.isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, AccountSettingDialogActivity.class));
                }
                break;
            case R.id.avatar_img:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.nav_search:
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
                break;
            case R.id.nav_download:
                startActivity(new Intent(this, DownloadListActivity.class));
                break;
            case R.id.collection:
                startActivity(new Intent(MainActivity.this, CollectionlistActivity.class));
                break;
            case R.id.drawer_my_games:
                startActivity(new Intent(MainActivity.this, MyGamesActivity.class));
                break;
            case R.id.setting:
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                break;
            case R.id.share:
                // Shares a fixed download page titled with the app name and the share text; the
                // last argument is passed empty.
                String url = "https://www.appsite.example/download/";
                ShareLauncher.shareTitledLink(MainActivity.this, getString(cn.smssdk.R.string.app_name), getString(R.string.share_content), url, "");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Two-press exit: a press more than 2000 ms after the recorded time first closes
                // an open left drawer without recording the time, and otherwise shows the toast
                // and records it; a press within 2000 ms finishes. For example, a toast at t=10000
                // and a press at 11500 give 1500 ≤ 2000, so the activity finishes; a press at
                // 12500 shows the toast again.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        return true;
                    }

                    Toast.makeText(this, R.string.exit_prompt, Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();

                } else {
                    finish();
                }

                // Back is always consumed here, so super.onKeyDown never receives KEYCODE_BACK.
                return true;

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the account data is already set if anything in the
        // base creation path reaches refreshAvatar; the null check keeps an existing instance.
        if (accountHelper == null)
            accountHelper = AccountData.getInstance(this);

        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Registered here and unregistered in onDestroy; the pair must stay balanced, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(accountReceiver, new IntentFilter(AppActions.BroadcastActions.ACCOUNT_CHANGED));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(accountReceiver);
        // 清理存在的Session响应状态
        MyApplication rootApplication = (MyApplication) getApplicationContext();
        rootApplication.clearSessionState();
        // 停止下载服务
        Intent intent = new Intent(this, DownloadService.class);
        stopService(intent);
        // Kill Process, unless the screen is only recreated for a configuration change
        if (!isChangingConfigurations()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    System.exit(0);
                }
            }, 1000);
        }
    }

    /**
     * 初始化获取下载列表中游戏信息
     */
    private void loadDownloadedGames() {
        // Each game still in the download list is checked against the store for a newer version.
        DownloadManager2.getInstance().queryDownloadingGames(new DownloadCallback<List<GameEntity>>() {
            @Override
            public void onResult(List<GameEntity> data) {
                for (GameEntity entity : data) {
                    checkGameUpdate(entity);
                }
            }
        });
    }

    /**
     * 检查游戏是否有新版本
     * @param entity
     */
    private void checkGameUpdate(final GameEntity entity) {
        AppStoreServiceImpl appstoreService = AppStoreServiceImpl.getInstance(MainActivity.this);
        appstoreService.getGameDetail(entity.getGameId(), -1, "", new JsonCallback() {
            @Override
            public void onResponse(Object response, int id) {
                GameDetailResult result = (GameDetailResult) response;

                if (result != null && result.getGameinfo() != null) {
                    // A higher remote version code turns the markers on; for example, local 5 and
                    // remote 7 give true. Nothing here turns them off, so one outdated game keeps
                    // them visible. Errors are ignored, and a null result or null game info
                    // changes nothing.
                    boolean needUpdate = entity.getVersioncode() < result.getGameinfo().getVersioncode();
                    if (needUpdate) {
                        // 发现更新
                        showUpdateDot(true);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    private void showUpdateDot(boolean visible) {
        // Two markers are set: the red dot on the drawer's my-games button and the separate
        // red_point2 view; the hidden state uses INVISIBLE, so that view keeps its space.
        games.setRedDot(visible);
        redDot.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Download badge, shown or hidden by refreshDownloadBadge; the field name differs from its id
     * red_point.
     */
    @BindView(R.id.red_point)
    View readPoint;

    @BindView(R.id.red_point2)
    View redDot;

    /**
     * 账户变更，刷新UI
     */
    BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the account-changed action refreshes the drawer, the same action the filter in
            // onCreate registers for.
            if (intent.getAction().equals(AppActions.BroadcastActions.ACCOUNT_CHANGED)) {
                refreshAvatar();
            }
        }
    };

    @NeedsPermission({Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION})
    public void requestStoragePermissions() {
        // From Android P on, when SystemUtils says to ask, the install-packages permission is
        // checked and requested directly with request code 1; otherwise the dispatcher's check
        // path for showInstallPermissionRationale is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && SystemUtils.shouldRequestInstallPermission()) {
            boolean hasInstallPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.REQUEST_INSTALL_PACKAGES)
                    == PackageManager.PERMISSION_GRANTED;
            if (!hasInstallPermission) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1);
            }
        } else {
            MainActivityPermissionsDispatcher.showInstallPermissionRationaleWithPermissionCheck(this);
        }
    }

    /**
     * The body only logs; it is reached through the dispatcher once REQUEST_INSTALL_PACKAGES is
     * held.
     */
    @NeedsPermission({Manifest.permission.REQUEST_INSTALL_PACKAGES})
    public void showInstallPermissionRationale() {
        Logger.log("fuck", "requestInstallPermissions: ");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to the dispatcher so that grants for requests it issued continue into
        // the matching annotated methods.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
