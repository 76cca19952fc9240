/*
 * Backs the account screen. Bound observable fields hold the display name, subtitle, login flag
 * and version text, which come from AccountData in onStart and onResume, and plain click handlers
 * open other activities. Three handlers (onLoginClick, onMyShare, onFeedClick) do not do their
 * work directly. Each builds a join point and a closure holding this object, then hands them to
 * ActivityAspectJ.needLoginAOP, and the matching closure class calls back into a static body
 * method here. onStart has to run before onResume fills anything, because onResume skips all
 * updates while account is null.
 */
package com.zenverex.gameworld.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.zenverex.gameworld.activity.CollectionlistActivity;
import com.zenverex.gameworld.activity.DownloadListActivity;
import com.zenverex.gameworld.activity.WebViewActivity;
import com.zenverex.gameworld.request.ShareLauncher;
import com.zenverex.gameworld.request.UpdateChecker;
import com.zenverex.gameworld.activity.SettingsActivity;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.aop.ActivityAspectJ;
import com.zenverex.gwlibrary.aop.XJNeedLogin;
import com.zenverex.gwlibrary.databinding.BasePresenter;
import com.zenverex.gwlibrary.utils.AppInfoUtils;
import com.zenverex.ota.configManager.ui.MyShareVxSettingActivity;
import com.zenverex.virtualtouchutil1.ipc.ServiceConnector;
import com.zenverex.vtouch.interaction.BluetoothInterface;
import com.zenverex.xtouch.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AccountViewModel2 extends BasePresenter {

    /**
     * Set by onResume to either the login prompt text or the account nickname, and read by
     * openFeedbackPage.
     */
    public ObservableField<String> nickname = new ObservableField<>();
    public ObservableField<String> subtitle = new ObservableField<>();
    public ObservableBoolean loggedIn = new ObservableBoolean();
    public ObservableField<String> versionName = new ObservableField<>();

    /**
     * Assigned in onStart and null before that, which makes onResume a no-op until onStart has
     * run.
     */
    AccountData account;

    // The body (startAccountPage) runs through the login check of ActivityAspectJ
    @XJNeedLogin
    public void onLoginClick() {
        try {
            // The join point pairs the static description from initStaticParts with this instance
            // as both the executing object and the target.
            JoinPoint joinPoint = Factory.makeJP(loginClickStaticPart, this, this);
            ActivityAspectJ aspect = ActivityAspectJ.aspectOf();
            // The order here, view model first and join point second, must match the casts in
            // LoginClickJoinPoint.run.
            Object[] state = {this, joinPoint};
            // startAccountPage is reached only if the aspect runs this closure.
            aspect.needLoginAOP(new LoginClickJoinPoint(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Lets any throwable from the aspect, checked or not, leave a method that declares
            // none.
            throw rethrow(throwable);
        }
    }

    /**
     * Assumes the presenter's context is an Activity; any other context fails on the cast.
     */
    public void closeScreen() {
        ((Activity) getContext()).finish();
    }

    @Override
    public void onStart() {
        account = AccountData.getInstance(getContext());
        versionName.set(AppInfoUtils.getVersionName(getContext(),getContext().getPackageName()));
    }

    @Override
    public void onResume() {
        if (account != null) {
            if (!account.isLoggedIn()) {
                nickname.set(getContext().getString(R.string.login_register));
            } else {
                // Shows the R.string.nothing text in place of an empty nickname.
                nickname.set(account.getNickname().isEmpty()?getContext().getString(R.string.nothing):account.getNickname());
            }
            subtitle.set(account.getSubtitle());
            loggedIn.set(account.isLoggedIn());
        }
    }

    public void openDownloads() {
        getContext().startActivity(new Intent(getContext(), DownloadListActivity.class));
    }

    /**
     * Filled by openMyShareSettings from a binder on each call, not at construction.
     */
    private BluetoothInterface deviceService;

    // The body (openMyShareSettings) runs through the login check of ActivityAspectJ
    @XJNeedLogin(3)
    public void onMyShare() {
        try {
            JoinPoint joinPoint = Factory.makeJP(myShareStaticPart, this, this);
            ActivityAspectJ aspect = ActivityAspectJ.aspectOf();
            // Same order as in onLoginClick, matching the casts in MyShareJoinPoint.run.
            Object[] state = {this, joinPoint};
            aspect.needLoginAOP(new MyShareJoinPoint(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void openCollectionList() {
        CollectionlistActivity.start(getContext());
    }

    // The body (openFeedbackPage) runs through the login check of ActivityAspectJ
    @XJNeedLogin(3)
    public void onFeedClick() {
        try {
            JoinPoint joinPoint = Factory.makeJP(feedClickStaticPart, this, this);
            ActivityAspectJ aspect = ActivityAspectJ.aspectOf();
            // Same order as in onLoginClick, matching the casts in FeedClickJoinPoint.run.
            Object[] state = {this, joinPoint};
            aspect.needLoginAOP(new FeedClickJoinPoint(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void shareApp() {
        ShareLauncher.shareTitledLink(getContext(),getContext().getString(R.string.app_name),getContext().getString(R.string.share_content),"https://www.vendor.example/download/","");
    }

    public void checkUpdate() {
        UpdateChecker checker = new UpdateChecker(getContext());
        // Passes true, while the check HomeActivity runs at launch passes false.
        checker.checkUpdate(true);
    }

    public void openPrivacyPolicy() {
        String url = getContext().getString(R.string.url_privacy);
        WebViewActivity.startWebView(getContext(),"",url);
    }

    public void openSettings() {
        SettingsActivity.launch(getContext());
    }

    /**
     * Filled by the static initializer before any instance exists, so the handlers never see null.
     */
    private static JoinPoint.StaticPart loginClickStaticPart = null;
    private static JoinPoint.StaticPart myShareStaticPart = null;
    private static JoinPoint.StaticPart feedClickStaticPart = null;

    static {
        initStaticParts();
    }

    // Join point descriptions for the methods guarded by the login aspect
    private static  void initStaticParts() {
        // Each signature describes a public no-argument method returning void, giving its
        // modifiers, name and declaring type name.
        Factory factory = new Factory("MineViewModel.java", AccountViewModel2.class);
        loginClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onLoginClick", "com.zenverex.gameworld.ui.account.MineViewModel", "", "", "", "void"), 41);
        myShareStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onMyShare", "com.zenverex.gameworld.ui.account.MineViewModel", "", "", "", "void"), 74);
        feedClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onFeedClick", "com.zenverex.gameworld.ui.account.MineViewModel", "", "", "", "void"), 102);
    }

    final static void startAccountPage(AccountViewModel2 mineViewModel, JoinPoint joinPoint) {
        AccountActivity.start(mineViewModel.getContext());
    }

    final static void openMyShareSettings(AccountViewModel2 mineViewModel, JoinPoint joinPoint) {
        // When no binder interface results, the method does nothing at all, not even the failure
        // toast.
        mineViewModel.deviceService = BluetoothInterface.Stub.asInterface(ServiceConnector.getInstance(mineViewModel.getContext()).getBinder(1));
        if (mineViewModel.deviceService != null) {
            String address = null;
            try {
                address = mineViewModel.deviceService.getLastConnectionDeviceMAC();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // A null or empty address blocks navigation. Otherwise the address goes to the
            // settings screen under the "blue_address" extra.
            if (TextUtils.isEmpty(address)) {
                Toast.makeText(mineViewModel.getContext(), R.string.device_connect_failure, Toast.LENGTH_SHORT).show();
            } else {
                Intent myShare = new Intent(mineViewModel.getContext(), MyShareVxSettingActivity.class);
                myShare.putExtra("blue_address", address);
                mineViewModel.getContext().startActivity(myShare);
            }
        }
    }

    final static void openFeedbackPage(AccountViewModel2 mineViewModel, JoinPoint joinPoint) {
        // Uses whatever text the nickname field held after the last onResume.
        FeedbackAPI.setUserNick(mineViewModel.nickname.get());
        FeedbackAPI.setBackIcon(com.zenverex.ota.R.drawable.information_icon_back);
        FeedbackAPI.openFeedbackActivity();
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
