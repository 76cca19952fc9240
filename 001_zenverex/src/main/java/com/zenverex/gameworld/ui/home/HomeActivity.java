/*
 * Main screen that hosts four fragments (search, play, guide, shop) under a HomeTabs bar and shows
 * one at a time by hiding the rest. onCreate adds the fragments and wires the tab listener. It
 * then picks the starting tab from saved state or the "type" extra, or shows a popup when type is
 * -1, before starting a NetworkMonitor and an update check. onStart sets a download listener that
 * offers installation when a finished download has game id -1. The app exits only on a second back
 * press within two seconds.
 */
package com.zenverex.gameworld.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.baselib.StatusBarTransparentActivity;
import com.zenverex.gameworld.account.GameInstaller;
import com.zenverex.gameworld.activity.MyApplication;
import com.zenverex.gameworld.db.entity.GameEntity;
import com.zenverex.gameworld.downloads.DownloadListenerHolder;
import com.zenverex.gameworld.entity.Generalize;
import com.zenverex.gameworld.request.GeneralizeNavigator;
import com.zenverex.gameworld.request.UpdateChecker;
import com.zenverex.gameworld.view.HomeTabs;
import com.zenverex.gwlibrary.databinding.BaseFragment2;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.DialogUtils;
import com.zenverex.gwlibrary.utils.NetworkMonitor;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.ota.utils.ToastUtil2;
import com.zenverex.xtouch.R;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

public class HomeActivity extends StatusBarTransparentActivity implements NetworkMonitor.OnNetworkChangeListener, CancelAdapt {
    /**
     * 退出App时的时间
     */
    private long lastBackPressTime;

    private static final String TAG = "HomeActivity";
    HomeTabs homeTabs;

    /**
     * The type chooses the tab to show. A value of -1 leaves the tab as it is and, on a fresh
     * create, shows the popup.
     */
    public static void start(Context context, int type) {
        Intent starter = new Intent(context, HomeActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    ViewGroup popupContainer;
    SimpleDraweeView popupImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        popupContainer = findViewById(R.id.wrap_popup);
        popupImage = findViewById(R.id.popup);
        homeTabs = findViewById(R.id.home_tabs);
        // initFragments must come first because the tab listener that initTabs installs indexes
        // into the fragments list.
        initFragments();
        initTabs();
        int type = getIntent().getIntExtra("type", 0);
        // A saved index takes priority over the extra. For example, recreation with index 2
        // reopens the guide tab even when the intent's type is 0. A missing extra defaults to 0,
        // the search tab.
        if (savedInstanceState != null) {
            int index = savedInstanceState.getInt("index");
            homeTabs.select(index);
        } else if (type != -1) {
            homeTabs.select(type);
        } else {
            showPopup();
        }
        // Registered here and unregistered in onDestroy.
        networkMonitor = new NetworkMonitor(this);
        networkMonitor.addListener(this);

        checkUpdate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int type = intent.getIntExtra("type", 0);
        // A type of -1 keeps the current tab and, unlike onCreate, never shows the popup.
        if (type != -1) {
            homeTabs.select(type);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info(TAG, "onStart: ");
        // Sets the download listener again on every onStart.
        registerDownloadListener();
    }

    private void showPopup() {
        // Only the first entry is used. A null or empty list leaves the popup hidden.
        final List<Generalize> popups = ((MyApplication) getApplication()).getBaseInfo().getPopup();
        if (popups != null && !popups.isEmpty()) {
            popupContainer.setVisibility(View.VISIBLE);
            // A tap on the surrounding container hides the popup, and a tap on the image opens the
            // promoted target.
            popupContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupContainer.setVisibility(View.GONE);
                }
            });
            popupImage.setImageURI(popups.get(0).getIcon());
            popupImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GeneralizeNavigator.navigate(HomeActivity.this, popups.get(0));
                }
            });
        }
    }

    private void registerDownloadListener() {
        DownloadListenerHolder.setListener(new DownloadListenerHolder.DownloadListener2() {
            @Override
            public void onDownloadComplete(com.liulishuo.filedownloader.BaseDownloadTask task, final GameEntity game) {
                // Only a game id of -1 leads to the dialog. The work is posted to the UI thread
                // because the dialog must be shown there.
                if (game.getGameId() == -1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showDialog(HomeActivity.this, new DialogUtils.OnDialogClickListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    GameInstaller.getInstance().installGame(getApplicationContext(), game);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {
                                    dialog.dismiss();
                                    // When UpdateChecker.updateForce is 1, cancelling the dialog
                                    // ends the whole process instead of just closing it.
                                    if (UpdateChecker.updateForce == 1) {
                                        System.exit(0);
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                }
                            }, getString(R.string.dialog_title), new String[]{getString(R.string.dialog_sure), getString(R.string.dialog_cancel)});
                        }
                    });
                }
            }

        });
    }

    private void initTabs() {
        homeTabs.setOnTabSelectedListener(new HomeTabs.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Shows the fragment at the selected index and hides every other one.
                // commitAllowingStateLoss keeps a tab switch after state saving from throwing.
                if (fragments.isEmpty()) return;
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = fragments.get(i);
                    if (fragment instanceof BaseFragment2) {
                        if (index == i) {
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .show(fragment)
                                    .commitAllowingStateLoss();
                        } else {
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .hide(fragment)
                                    .commitAllowingStateLoss();
                        }
                    }
                }
            }
        });
        // Starts on the first tab, although onCreate may select another one right after.
        homeTabs.select(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        networkMonitor.removeListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate to restore the same tab after recreation.
        outState.putInt("index", homeTabs.selectedIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Removes every fragment from the manager before the persistable state is saved.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commit();
        }
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * The add order in initFragments fixes the tab indices: 0 search, 1 play, 2 guide, 3 shop.
     */
    List<Fragment> fragments = new ArrayList<>(4);

    private void initFragments() {
        SearchFragment searchFragment = new SearchFragment();
        searchFragment.setPresenter(new SearchViewModel());
        PlayFragment playFragment = new PlayFragment();
        playFragment.setPresenter(new PlayViewModel());
        GuideFragment guideFragment = new GuideFragment();
        guideFragment.setPresenter(new GuideViewModel());
        ShopFragment shopFragment = new ShopFragment();
        shopFragment.setPresenter(new ShopViewModel());
        // Clearing first keeps the list at exactly four entries if this runs more than once.
        fragments.clear();
        fragments.add(searchFragment);
        fragments.add(playFragment);
        fragments.add(guideFragment);
        fragments.add(shopFragment);
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            // A fragment restored under the same simple-name tag is removed so the new instance
            // does not sit beside a stale copy in the content container.
            Fragment restored = getSupportFragmentManager().findFragmentByTag(fragment.getClass().getSimpleName());
            if (restored != null)
                getSupportFragmentManager()
                        .beginTransaction()
                        .remove(restored)
                        .commit();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(com.zenverex.ota.R.id.content, fragment, fragment.getClass().getSimpleName())
                    .commit();
            // Only the first fragment stays visible until a tab selection changes it.
            if (i > 0)
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(fragment)
                        .commit();
        }
    }

    NetworkMonitor networkMonitor;

    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void onNetworkDisconnected() {
        // Only a lost connection is reported, because onNetworkConnected is empty.
        ToastUtils.show(this, R.string.network_error);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: with the last press at 0 ms, a press at 10000 ms records 10000 and shows
            // the hint. A further press at 11500 ms is only 1500 ms later, so it exits.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtil2.showToast(this, getString(com.zenverex.ota.R.string.exit_hint), Toast.LENGTH_SHORT);
                // Consuming the event keeps the default back handling from closing the activity.
                return true;
            } else {
                finish();
                // System.exit does not return, so only keys other than back reach the super call
                // below.
                System.exit(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void checkUpdate() {
        UpdateChecker checker = new UpdateChecker(this);
        // Passes false, unlike the user-triggered check in AccountViewModel2, which passes true.
        checker.checkUpdate(false);
    }
}
