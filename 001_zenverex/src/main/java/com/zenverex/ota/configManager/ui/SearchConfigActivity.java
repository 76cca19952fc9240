/*
 * Searches configurations shared by other users by name and opens a chosen one in the matching
 * settings screen. A search starts from the keyboard's search key or from pulling the list down,
 * and both load page 1. Pulling up loads the next page of ten. Each request sends the connected
 * device's name, the page index and the search text. Results come back through a callback and are
 * handled on the UI thread, where they are appended to a list the adapter shares. The page index
 * and the total count from the last refresh decide when no further pages are requested.
 */
package com.zenverex.ota.configManager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenverex.ota.BaseActivity;
import com.zenverex.ota.R;
import com.zenverex.ota.share.ShareConfigAdapter;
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
import com.zenverex.ota.utils.DialogUtils;
import com.zenverex.ota.utils.InputFilterUtils;
import com.zenverex.ota.utils.MathUtils;
import com.zenverex.ota.utils.StringUtils;
import com.zenverex.ota.utils.ToastUtil2;
import com.zenverex.ota.utils.VersionUtils;
import com.zenverex.ota.views.ProgressDialog2;

import java.util.ArrayList;
import java.util.List;

public class SearchConfigActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SearchConfigActivity";
    /**
     * Shared with mListAdapter: items are cleared and appended here in place, so the adapter and
     * item clicks see the same list.
     */
    private List<MyShareConfig.DataBean> shareList = new ArrayList<>();
    private PullToRefreshListView lv_friends_sharing;
    private ShareConfigAdapter mListAdapter;
    /**
     * One-based page to request next. Load-more raises it before the request and lowers it again
     * if the request fails, so a failed page is retried on the next pull.
     */
    private int mSharePageIndex = 1;
    /**
     * Total match count, taken only from a refresh response. It bounds how many pages load-more
     * may request.
     */
    private int mShareCount;
    private ProgressDialog2 mProgressDialog;
    private static final int ITEM_PAGE_SHARE_COUNT = 10;
    private EditText et_search_config;
    private Handler mHandler;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchconfig);
        init();
    }

    private void init() {
        mHandler = new Handler();
        initViews();
        // Focuses the search box and raises the keyboard at once, so the user can type without
        // tapping first.
        showSoftInputFromWindow(et_search_config);
    }

    private void initViews() {
        et_search_config = (EditText) findViewById(R.id.et_search_config);
        // Both filters show the same message when they reject input typed into the search box.
        InputFilter[] filters = {InputFilterUtils.createInvalidCharFilter(this, getString(R.string.Not_support_emoticon_yet)),
                InputFilterUtils.createSpecialCharFilter(this, getString(R.string.Not_support_emoticon_yet)),
        };
        et_search_config.setFilters(filters);
        lv_friends_sharing = (PullToRefreshListView) findViewById(R.id.lv_friends_sharing);
        findViewById(R.id.tv_cancle_search).setOnClickListener(this);
        initListView();
    }
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    private void initListView() {
        lv_friends_sharing.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.debug(TAG, "下拉搜索");
                // Pull-down restarts the search from page 1 using the current text, replacing the
                // list.
                getShareList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.debug(TAG, "上拉加载");
                // Pull-up asks for the next page. getShareList stops without a request once every
                // page has been loaded.
                getShareList(false);
            }
        });
        mListAdapter = new ShareConfigAdapter(this, shareList);
        lv_friends_sharing.setAdapter(mListAdapter);
        lv_friends_sharing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Disabling the list for 300 ms stops quick repeat taps from starting the settings
                // screen more than once.
                lv_friends_sharing.setEnabled(false);
                // The clicked position is reduced by one so that position 1 maps to shareList
                // index 0.
                final MyShareConfig.DataBean bean = shareList.get(position -1);
                toConfigSettingActivity(bean);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_friends_sharing.setEnabled(true);
                    }
                }, 300);
            }
        });
        // 搜索事件
        et_search_config.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty query shows a centred hint and returns true, so the action is
                    // consumed and nothing is sent.
                    if (TextUtils.isEmpty(et_search_config.getText().toString())){
                        Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.input_config_name_hint), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return true;
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Hides the keyboard using the window token of the view that currently has
                    // focus.
                    imm.hideSoftInputFromWindow(SearchConfigActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    showProgressDialog(getString(R.string.is_search_configuration));
                    // The search runs one second after the progress dialog appears. Once the key
                    // is handled, the method returns false.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(TAG, "按搜索键搜索");
                            getShareList(true);
                        }
                    }, 1000);

                }
                return false;
            }
        });

    }
    private void toConfigSettingActivity(MyShareConfig.DataBean bean) {
        // The VX screen is chosen for type "vx" or "vx2", or for a blank type, but only when the
        // version is not blank. Type "vxaimbox" opens the box screen. Any other type, such as "vx"
        // with a blank version, opens nothing.
        if ((StringUtils.isBlank(bean.getType()) || "vx".equals(bean.getType()) || "vx2".equals(bean.getType())) && !StringUtils.isBlank(bean.getVersion())) {
            toVXConfigSettingActivity(bean);
        } else if ("vxaimbox".equals(bean.getType())) {
            toVXBoxConfigSettingActivity(bean);
        }
    }

    private void toVXBoxConfigSettingActivity(MyShareConfig.DataBean bean) {
        Intent intent = null;
        intent = new Intent(getApplicationContext(), VXBoxConfigurationSettingActivity.class);
        // The device name from the shared item is converted to a mainframe mode for the box
        // screen. The Bluetooth address comes from the connected device, not from the item.
        intent.putExtra("mainframeMode", VXBoxUtil.serviceMainframeNameToMainframeMode(bean.getDevice()));
        intent.putExtra("blue_address", OTAUtils.getInstance().getDeviceInfoBluetooth().getAddress());
        intent.putExtra("game_name", bean.getGame_name());
        intent.putExtra("config_model", 6);
        intent.putExtra("keyboard_action", bean.getJson_config());
        startActivity(intent);
    }

    private void toVXConfigSettingActivity(MyShareConfig.DataBean bean) {
        // Nothing opens unless the connected device's name contains one of the two prefixes. The
        // first prefix is matched with exact case and the second ignores case.
        if (OTAUtils.getInstance().getDeviceName().contains("Gamesir-VX_")
                || OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
            Intent intent = null;
            // The connected device's version string goes through VersionUtils.removeDots and is
            // then parsed as an integer for the check below.
            int vxVersion = Integer.parseInt(VersionUtils.removeDots(OTAUtils.getInstance().getConnectedDeviceVersion()));
            // A device matching the first prefix gets the new screen only at version 132 or above.
            // At 131 it gets VXKeyboardSettingActivity. A device matching only the second prefix
            // always gets the new screen.
            if (vxVersion >= 132 || !OTAUtils.getInstance().getDeviceName().contains("Gamesir-VX_")) {
                intent = new Intent(getApplicationContext(), VXNewKeyboardSettingActivity.class);
            } else {
                intent = new Intent(getApplicationContext(), VXKeyboardSettingActivity.class);
            }
            intent.putExtra("openSTSensity", 10);
            intent.putExtra("openSTModel", 1);
            intent.putExtra("id", bean.getId());
            intent.putExtra("game_name", bean.getGame_name());
            intent.putExtra("mainframeName", bean.getDevice());
            intent.putExtra("mainframeMode", VXUtil.serviceMainframeNameToMainframeMode(bean.getDevice()));
            // The shared configuration's JSON travels to the settings screen as a string extra,
            // alongside fixed sensitivity values and config_model 6.
            intent.putExtra("keyboard_action", bean.getJson_config());
            intent.putExtra("mouseSensity", 10);
            intent.putExtra("config_model", 6);
            startActivity(intent);
        }
    }

    /**
     * Used for both refresh and load-more. The refresh flag is captured by the callbacks so they
     * can reset or extend the list and roll the page back.
     */
    private void getShareList(final boolean refresh) {
        if (refresh) {
            mSharePageIndex = 1;
        } else {
            mSharePageIndex++;
            // With 23 matches, ceilDiv(23, 10) gives 3 pages. A pull-up that takes the index from
            // 3 to 4 sends nothing and only ends the pull animation after one second.
            if (mSharePageIndex > MathUtils.ceilDiv(mShareCount, ITEM_PAGE_SHARE_COUNT)) {
                Logger.debug(TAG, "onRefreshComplete with ");
                lv_friends_sharing.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_friends_sharing.onRefreshComplete();
                    }
                }, 1000);
                // On this path mSharePageIndex stays one past the last page. The next pull-up
                // raises it further and also stops here. A refresh resets it to 1.
                return;
            }
        }
        ConfigNetManager.getAllUserSharedConfigList(getApplicationContext(), OTAUtils.getInstance().getDeviceName(), mSharePageIndex, ITEM_PAGE_SHARE_COUNT, et_search_config.getText().toString(), new DEResponse() {
            @Override
            public void onSuccessful(Object o) {
                onConfigLoaded((MyShareConfig) o);
            }

            public void onConfigLoaded(final MyShareConfig config) {
                // The network callback may not be on the UI thread, so list and dialog changes are
                // posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disposeCallBack(config, refresh);
                        dismissProgressDialog();
                        if (lv_friends_sharing.isRefreshing()) {
                            lv_friends_sharing.onRefreshComplete();
                        }
                    }
                });
            }

            @Override
            public void onFailed(Exception e) {
                Logger.debug(TAG, "onFailure be called getMyShareVxConfig failure");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Undoes the increment from getShareList so the same page is requested
                        // again on the next pull-up.
                        if (!refresh) mSharePageIndex--;
                        ToastUtil2.showToast(SearchConfigActivity.this, getString(R.string.get_share_config_failure), Toast.LENGTH_SHORT);
                        dismissProgressDialog();
                        if (lv_friends_sharing.isRefreshing()) {
                            lv_friends_sharing.onRefreshComplete();
                        }
                    }
                });
            }
        });
    }

    private void disposeCallBack(MyShareConfig config, boolean refresh) {
        try {
            if (config != null) {
                int status = config.getStatus();
                List<MyShareConfig.DataBean> dataBeans = config.getData();
                // On refresh the total count is stored and old results are cleared before the
                // status is checked. A failed refresh therefore leaves the list empty.
                if (refresh) {
                    mShareCount = config.getCount();
                    shareList.clear();
                    mListAdapter.notifyDataSetChanged();
                }
                Logger.debug(TAG, "getMyShareVxConfig result status is " + status);
                if (status != 1) {
                    // A failed status on a load-more rolls the page index back. The server's
                    // message is added to the toast text.
                    if (!refresh) mSharePageIndex--;
                    ToastUtil2.showToast(this, getString(R.string.search_failure) + config.getMsg(), Toast.LENGTH_SHORT);
                } else {
                    Logger.debug(TAG, "getMyShareVxConfig successful");
                    shareList.addAll(dataBeans);
                    mListAdapter.setData(shareList);
                    mListAdapter.notifyDataSetChanged();
                    // An empty result is reported only for a refresh. A load-more that adds
                    // nothing still shows the success toast.
                    if (refresh && (shareList == null || shareList.size() == 0)) {
                        ToastUtil2.showToast(this, getString(R.string.No_Share), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil2.showToast(this, getString(R.string.search_success), Toast.LENGTH_SHORT);
                    }
                }
            } else {
                ToastUtil2.showToast(this, getString(R.string.search_failure), Toast.LENGTH_SHORT);
                Logger.debug(TAG, "getMyShareVxConfig failure");
            }
        } catch (JsonSyntaxException e) {
            ToastUtil2.showToast(this, getString(R.string.search_failure_JsonSyntaxException), Toast.LENGTH_SHORT);
            Logger.debug(TAG, "getMyShareVxConfig failure");
        }
    }

    @Override
    public void onStart() {
        // Lifecycle overrides here only log and then defer to BaseActivity.
        Logger.info(TAG, "onStart be called");
        super.onStart();
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume be called");
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.info(TAG, "onPause be called");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy be called");
        super.onDestroy();
    }

    @Override
    public void onStop() {
        Logger.info(TAG, "onStop be called");
        super.onStop();
    }


    /**
     * The dialog is created on first use and reused afterwards. Each call only changes its message
     * and shows it if hidden.
     */
    private void showProgressDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = DialogUtils.createProgressDialog(this, false);
        }
        mProgressDialog.setMessage(msg);
        // 调用isShowing()来判断是否已经处于显示状态中，
        if (!mProgressDialog.isShowing()) {
            // 显示对话框
            mProgressDialog.show();
        }
    }
    /**
     * Safe to call when no dialog was ever created, as happens with pull-to-refresh searches.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle_search:
                // The cancel text closes the search screen the same way the back key does.
                onBackPressed();
                break;
        }
    }
}
