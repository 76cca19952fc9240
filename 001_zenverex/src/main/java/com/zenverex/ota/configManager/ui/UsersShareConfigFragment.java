/*
 * Shows a paged, pull-to-refresh list of configurations that users have shared for the connected
 * device, and opens the matching setting screen when one is tapped. The first page is loaded once,
 * in onActivityCreated. A pull-down reloads page one and a pull-up asks for the next page of ten
 * through ConfigNetManager. Both outcomes reach the UI thread, where disposeCallBack or onFailed
 * update shareList, which the adapter shares, and switch between the content and failure layouts.
 * mSharePageIndex, mShareCount and isFirstLoadConfig carry the paging and first-load state between
 * requests and callbacks.
 */
package com.zenverex.ota.configManager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenverex.ota.R;
import com.zenverex.ota.UserPrefs;
import com.zenverex.ota.configManager.ConfigNetManager;
import com.zenverex.ota.configManager.DEResponse;
import com.zenverex.ota.configManager.vxSetting.VXUtil;
import com.zenverex.ota.configManager.vxSetting.ui.VXKeyboardSettingActivity;
import com.zenverex.ota.VXNewKeyboardSettingActivity;
import com.zenverex.ota.configManager.vxboxSetting.VXBoxUtil;
import com.zenverex.ota.configManager.vxboxSetting.ui.VXBoxConfigurationSettingActivity;
import com.zenverex.ota.entity.MyShareConfig;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.share.ShareConfigAdapter;
import com.zenverex.ota.utils.VersionUtils;
import com.zenverex.ota.utils.DialogUtils;
import com.zenverex.ota.utils.MathUtils;
import com.zenverex.ota.utils.StringUtils;
import com.zenverex.ota.utils.ToastUtil2;
import com.zenverex.ota.views.LazyFragmentPagerAdapter2;
import com.zenverex.ota.views.ProgressDialog2;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as a lazily paged fragment through LazyItem.upData and handles the clicks for the search
 * bar and the my-share entry itself.
 */
public class UsersShareConfigFragment extends BaseFragment implements View.OnClickListener, LazyFragmentPagerAdapter2.LazyItem {
    private static final String TAG = "FriendsSharingFragment";
    private View rootView;
    private boolean isAssignViews;
    private View mRlContent;
    private View mRlConnectFail;
    private View mViewSearchConfig;
    private PullToRefreshListView mLvUsersShareConfig;
    private ShareConfigAdapter mListAdapter;
    /**
     * The same list object is handed to the adapter, so it is cleared and appended in place rather
     * than replaced.
     */
    private List<MyShareConfig.DataBean> shareList = new ArrayList<>();
    /**
     * One-based page last requested. It is advanced before a pull-up request and stepped back when
     * that request fails, so the next pull-up asks for the same page again.
     */
    private int mSharePageIndex = 1;
    /**
     * Total number of shared configs, taken only from a first-page response and used only to work
     * out the last page number.
     */
    private int mShareCount;
    private static final int ITEM_PAGE_SHARE_COUNT = 10;
    /**
     * Stays true until a load succeeds. While it is true, a failed load swaps the content for the
     * failure layout. After that, failures keep the list on screen.
     */
    private boolean isFirstLoadConfig = true;
    private View rl_noshare;
    private ProgressDialog2 loadKeyBoardSettingDialog;
    private Handler mHandler;
    /**
     * Static, so one upData pass is consumed across all instances of this fragment.
     */
    public static boolean isNeedUP = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.log(TAG, "onCreateView is called");
        // A recreated view counts as not yet loaded, so failures show the failure layout again
        // until a load succeeds.
        isFirstLoadConfig = true;
        // rootView is kept across view recreation. A reused view must first be removed from its
        // old parent, since Android throws if a view with a parent is added to the new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_friends_sharing, container, false);
        }
        ViewGroup group = (ViewGroup) rootView.getParent();
        if (group != null) {
            group.removeView(rootView);
        }
        // A fresh Handler on the thread running onCreateView (the main thread) posts the delayed
        // reload and the list re-enable.
        mHandler = new Handler();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Logger.log(TAG, "onActivityCreated is called");
        super.onActivityCreated(savedInstanceState);
        // isAssignViews makes listener setup and the first load run once per fragment instance. A
        // later view recreation reuses the same rootView, so the looked-up views stay valid.
        if (!isAssignViews) {
            initViews();
            isAssignViews = true;
            getShareList(true);
        }
    }

    /**
     * The dialog is created once and reused. Only its message is updated, and it is shown only
     * when not already visible.
     */
    private void showLoadKeyBoardSettingDialog(String hint) {
        if (loadKeyBoardSettingDialog == null)
            loadKeyBoardSettingDialog = DialogUtils.createLoadingDialog(getActivity(), false);
        loadKeyBoardSettingDialog.setMessage(hint);
        if (loadKeyBoardSettingDialog != null && !loadKeyBoardSettingDialog.isShowing())
            loadKeyBoardSettingDialog.show();
    }

    private void initViews() {
        View v = getView();
        mRlContent = v.findViewById(R.id.rl_content);
        mRlConnectFail = v.findViewById(R.id.rl_connect_fail);
        View connectFail = v.findViewById(R.id.id_reload);
        // Retry shows the loading dialog and reloads page one after 1000 ms. The dialog is
        // dismissed later by whichever callback handles the result.
        connectFail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoadKeyBoardSettingDialog(getString(R.string.Loading));
                mHandler.postDelayed(new Runnable() {


                    @Override
                    public void run() {
                        getShareList(true);
                    }
                }, 1000);

            }
        });
        mViewSearchConfig = v.findViewById(R.id.rl_search_config);
        mViewSearchConfig.setOnClickListener(this);
        rl_noshare = v.findViewById(R.id.rl_noshare);
        mLvUsersShareConfig = (PullToRefreshListView) v.findViewById(R.id.lv_friends_sharing);
        initListView();
        View mTvMyShare = v.findViewById(R.id.tv_my_share);
        mTvMyShare.setOnClickListener(this);
    }


    private void initListView() {
        // rl_noshare is shown by the list whenever the adapter holds no items.
        mLvUsersShareConfig.setEmptyView(rl_noshare);
        mLvUsersShareConfig.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                getShareList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                getShareList(false);
            }
        });
        mListAdapter = new ShareConfigAdapter(getActivity(), shareList);
        mLvUsersShareConfig.setAdapter(mListAdapter);
        mLvUsersShareConfig.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is disabled for 300 ms so quick repeated taps cannot start several
                // setting screens.
                mLvUsersShareConfig.setEnabled(false);
                // The pull-to-refresh list counts its header row as position 0, so the data index
                // is position minus one.
                MyShareConfig.DataBean dataBean = shareList.get(position - 1);
                toConfigSettingActivity(dataBean);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLvUsersShareConfig.setEnabled(true);
                    }
                }, 300);


            }
        });
    }

    /**
     * A blank, "vx" or "vx2" type goes to the VX screen, and only when the config carries a
     * non-blank version. "vxaimbox" goes to the box screen, and any other type does nothing.
     */
    private void toConfigSettingActivity(MyShareConfig.DataBean dataBean) {
        //VX配件的分享配置
        if (StringUtils.isBlank(dataBean.getType())
                || "vx".equals(dataBean.getType())
                || "vx2".equals(dataBean.getType())) {
            if (!StringUtils.isBlank(dataBean.getVersion())) {
                toVXConfigSettingActivity(dataBean);
            }
        } else if ("vxaimbox".equals(dataBean.getType())) {
            toVXBoxConfigSettingActivity(dataBean);
        }
    }

    private void toVXBoxConfigSettingActivity(MyShareConfig.DataBean dataBean) {
        Intent intent = new Intent(getContext(), VXBoxConfigurationSettingActivity.class);
        // The mode is derived from the shared config's device name, while the Bluetooth address
        // comes from the currently connected device.
        intent.putExtra("mainframeMode", VXBoxUtil.serviceMainframeNameToMainframeMode(dataBean.getDevice()));
        intent.putExtra("blue_address", OTAUtils.getInstance().getDeviceInfoBluetooth().getAddress());
        intent.putExtra("game_name", dataBean.getGame_name());
        // 分享配置
        intent.putExtra("config_model", 6);
        intent.putExtra("keyboard_action", dataBean.getJson_config());
        startActivity(intent);
    }

    private void toVXConfigSettingActivity(MyShareConfig.DataBean dataBean) {
        // Opens nothing unless the connected device name contains "Gamesir-VX_", or contains
        // "GameSir-VX2_" ignoring case.
        if (OTAUtils.getInstance().getDeviceName().contains("Gamesir-VX_")
                || OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
            Intent intent;
            // The firmware version is turned into an integer by dropping its dots, e.g. "1.3.2"
            // becomes 132. A result that is not a number makes parseInt throw
            // NumberFormatException.
            int version = Integer.parseInt(VersionUtils.removeDots(OTAUtils.getInstance().getConnectedDeviceVersion()));
            // The newer screen is used for any non-"Gamesir-VX_" device, i.e. a VX2, or for
            // firmware 132 and up. For example, a "Gamesir-VX_" device on 1.3.1 (131) gets the
            // older VXKeyboardSettingActivity.
            if (version >= 132 || !OTAUtils.getInstance().getDeviceName().contains("Gamesir-VX_")) {
                intent = new Intent(getContext(), VXNewKeyboardSettingActivity.class);
            } else intent = new Intent(getContext(), VXKeyboardSettingActivity.class);
            // Sensitivity 10, model 1 and mouse sensitivity 10 are fixed values, while id, game,
            // device and key mapping come from the shared config.
            intent.putExtra("openSTSensity", 10);
            intent.putExtra("openSTModel", 1);
            intent.putExtra("id", dataBean.getId());
            intent.putExtra("game_name", dataBean.getGame_name());
            intent.putExtra("mainframeName", dataBean.getDevice());
            intent.putExtra("mainframeMode", VXUtil.serviceMainframeNameToMainframeMode(dataBean.getDevice()));
            intent.putExtra("keyboard_action", dataBean.getJson_config());
            intent.putExtra("mouseSensity", 10);
            // 分享配置
            intent.putExtra("config_model", 6);
            startActivity(intent);
        }
    }


    /**
     * isInit restarts at page one, and the old items are cleared when the response arrives.
     * Otherwise the next page is requested and appended.
     */
    private void getShareList(boolean isInit) {
        if (isInit)
            mSharePageIndex = 1;
        else {
            mSharePageIndex++;
            // Stops past the last page, ceil(count / 10). With 23 configs that is 3 pages, so a
            // pull-up asking for page 4 sends no request and only ends the refresh indicator after
            // 1000 ms.
            if (mSharePageIndex > MathUtils.ceilDiv(mShareCount, ITEM_PAGE_SHARE_COUNT)) {
                Logger.log(TAG, "onRefreshComplete with ");
                mLvUsersShareConfig.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLvUsersShareConfig.onRefreshComplete();
                    }
                }, 1000);
                return;
            }
        }
        // The device name, page index and page size of 10 select which shared configs are
        // returned. Success and failure are both handed to the UI thread before touching views.
        ConfigNetManager.getAllUserSharedConfigList(getContext(), OTAUtils.getInstance().getDeviceName(), mSharePageIndex, ITEM_PAGE_SHARE_COUNT, null, new DEResponse() {
            @Override
            public void onSuccessful(Object object) {
                handleConfig((MyShareConfig) object);


            }

            private void handleConfig(MyShareConfig list) {
                disposeCallBack(list, isInit);
            }

            @Override
            public void onFailed(Exception e) {
                // If the fragment is no longer attached, getActivity is null and nothing runs,
                // including ending the refresh indicator.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Undoes the page advance of a failed pull-up so the same page is
                            // retried next time.
                            if (!isInit) mSharePageIndex--;
                            if (isFirstLoadConfig) {
                                showConfigLoadFailLayout();
                            }
                            if (loadKeyBoardSettingDialog != null && loadKeyBoardSettingDialog.isShowing()) {
                                loadKeyBoardSettingDialog.dismiss();
                            }
                            ToastUtil2.showToast(getActivity(), getString(R.string.get_my_share_vx_config_failure), Toast.LENGTH_SHORT);
                            mLvUsersShareConfig.onRefreshComplete();
                        }
                    });
            }
        });

    }

    /**
     * Applies one page result on the UI thread. Like onFailed, it does nothing when the fragment
     * has no activity.
     */
    private void disposeCallBack(MyShareConfig list, boolean isInit) {
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The loading dialog from a retry is dismissed whatever the result.
                        if (loadKeyBoardSettingDialog != null && loadKeyBoardSettingDialog.isShowing()) {
                            loadKeyBoardSettingDialog.dismiss();
                        }
                        if (list != null) {
                            int status = list.getStatus();
                            List<MyShareConfig.DataBean> data = list.getData();
                            if (isInit) {
                                // On a first-page load the total count is refreshed and the old
                                // items are dropped even if the status then reports failure, so a
                                // failed pull-down leaves an empty list.
                                mShareCount = list.getCount();
                                shareList.clear();
                                mListAdapter.notifyDataSetChanged();
                            }

                            Logger.log(TAG, "getMyShareVxConfig result status is " + status);
                            // Only status 1 counts as success. Any other status is handled like a
                            // null result.
                            if (status == 1) {
                                Logger.log(TAG, "getMyShareVxConfig successful");
                                isFirstLoadConfig = false;
                                // Pages accumulate, e.g. after pages one and two the list holds up
                                // to 20 items.
                                shareList.addAll(data);
                                mListAdapter.setData(shareList);
                                mListAdapter.notifyDataSetChanged();
                                showConfigLoadSuccessLayout();
                            } else {
                                if (!isInit) mSharePageIndex--;
                                if (isFirstLoadConfig) {
                                    showConfigLoadFailLayout();
                                }
                                Logger.log(TAG, "getMyShareVxConfig failure");
                            }
                        } else {
                            if (!isInit) mSharePageIndex--;
                            if (isFirstLoadConfig) {
                                showConfigLoadFailLayout();
                            }
                            Logger.log(TAG, "getMyShareVxConfig failure");
                        }
                    } catch (JsonSyntaxException e) {
                        if (!isInit) mSharePageIndex--;
                        if (isFirstLoadConfig) {
                            showConfigLoadFailLayout();
                        }
                        Logger.log(TAG, "getMyShareVxConfig failure");
                    }
                    // The pull indicator is ended after every outcome handled here.
                    mLvUsersShareConfig.onRefreshComplete();
                }
            });
    }


    /**
     * Hides the list area and shows the failure area holding the reload button.
     */
    private void showConfigLoadFailLayout() {
        mRlConnectFail.setVisibility(View.VISIBLE);
        mRlContent.setVisibility(View.GONE);
    }

    /**
     * Restores the list area after a successful load.
     */
    private void showConfigLoadSuccessLayout() {
        mRlConnectFail.setVisibility(View.GONE);
        mRlContent.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A logged-in user goes to their own shared configs. Otherwise a login screen is
            // started by its full class name.
            case R.id.tv_my_share:
                if (UserPrefs.getInstance(getContext()).isLoggedIn()) {
                    startActivity(new Intent(getActivity(), MyShareVxSettingActivity.class));
                } else {
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "com.zenverex.gameworld.activity.LoginActivity");
                    startActivity(intent);
                }

                break;
            case R.id.rl_search_config:
                startActivity(new Intent(getActivity(), SearchConfigActivity.class));
                break;
        }
    }

    @Override
    public void upData() {
        // Runs its body only the first time while the static flag is set, and then only logs.
        if (!isNeedUP) return;
        isNeedUP = false;
        Logger.log(TAG, "upData is called");
    }

    @Override
    public void onStart() {
        Logger.log(TAG, "onStart is called");
        super.onStart();
    }

    @Override
    public void onResume() {
        // Re-enables the list on return in case it was left disabled by an item tap.
        mLvUsersShareConfig.setEnabled(true);
        Logger.log(TAG, "onResume is called");
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate is called");
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onPause() {
        Logger.log(TAG, "onPause is called");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Logger.log(TAG, "onDestroy is called");
        super.onDestroy();
    }

    @Override
    public void onStop() {
        Logger.log(TAG, "onStop is called");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Logger.log(TAG, "onDestroyView is called");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.log(TAG, "onDetach is called");
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        Logger.log(TAG, "onAttach is called");
        super.onAttach(context);
    }
}
