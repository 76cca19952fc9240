/*
 * Searches shared key-mapping configurations by game name and shows them in a pull-to-refresh list
 * that loads one page at a time. A search starts from the keyboard's search key, after a
 * one-second delay behind a loading dialog, or from a pull down. A pull up loads the next page.
 * Each request is built by buildParams from the shared page counter and the current search text,
 * and handleResponse parses the reply on the UI thread into configList, the same list the adapter
 * shows. Tapping an item opens one of two keyboard setting screens, chosen by the connected device
 * name and its firmware version.
 */
package com.zenverex.ota.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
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

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenverex.ota.BaseActivity;
import com.zenverex.ota.R;
import com.zenverex.ota.VXKeyboardSettingActivity;
import com.zenverex.ota.VXNewKeyboardSettingActivity;
import com.zenverex.ota.Views.LoadingDialog;
import com.zenverex.ota.adapter.ShareConfigAdapter;
import com.zenverex.ota.http.ApiClient;
import com.zenverex.ota.entity.MyShareConfig;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.utils.DialogUtils;
import com.zenverex.ota.utils.InputFilterUtils;
import com.zenverex.ota.utils.MathUtils;
import com.zenverex.ota.utils.StringUtils;
import com.zenverex.ota.utils.ToastUtils;
import com.zenverex.ota.utils.VersionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SearchConfigActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SearchConfigActivity";
    private PullToRefreshListView listView;
    private ShareConfigAdapter adapter;
    private EditText searchInput;
    private LoadingDialog loadingDialog;
    /**
     * The adapter is given this same list instance, so it is cleared in place on a refresh and
     * appended to for each successful page; reassigning it would stop the adapter from seeing new
     * data.
     */
    private List<MyShareConfig.DataBean> configList = new ArrayList<>();
    /**
     * One-based page number sent with each request. It is raised before a load-more and lowered
     * again when that load fails or the server status is not 1, so a later pull retries the same
     * page.
     */
    private int page = 1;
    private final static int PAGE_SIZE = 10;
    /**
     * Total result count taken only from refresh responses; together with PAGE_SIZE it decides
     * when load-more stops.
     */
    private int totalCount;
    /**
     * Created in init on the UI thread, so the delayed search runnable also runs on that thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchconfig);
        init();
    }

    private void init() {
        handler = new Handler();
        initViews();
        // The field gets focus and the soft keyboard as soon as the screen opens, so the user can
        // type at once.
        focusEditText(searchInput);
    }

    private void initViews() {
        searchInput = (EditText) findViewById(R.id.et_search_config);
        //筛选无效字符
        InputFilter[] filters = {
                InputFilterUtils.emojiFilter(this,getString(R.string.Not_support_emoticon_yet)),
                InputFilterUtils.emojiCharFilter(this,getString(R.string.Not_support_emoticon_yet))};
        // setFilters replaces any filters set in the layout; both filters reject emoji input and
        // show the given message.
        searchInput.setFilters(filters);
        listView = (PullToRefreshListView) findViewById(R.id.lv_friends_sharing);
        findViewById(R.id.tv_cancle_search).setOnClickListener(this);
        initListeners();
    }

    /**
     * 初始化时让EditText成为焦点
     */
    public void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Showing the keyboard relies on the field having been made focusable and focused just
        // above.
        imm.showSoftInput(editText, 0);
    }

    private void initListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.debug(TAG, "下拉搜索");
                // A pull down restarts from page 1 with whatever text is in the field right now,
                // even empty text, because only the search key checks for empty input.
                loadConfigs(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.debug(TAG, "上拉加载");
                loadConfigs(false);
            }
        });
        adapter = new ShareConfigAdapter(SearchConfigActivity.this, configList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.debug("SearchConfigActivitylifeCycle", "id_lv_mybroad onItemClick be called position is " + position);
                // The list's header takes position 0, so item n of configList is at position n +
                // 1.
                final MyShareConfig.DataBean config = configList.get(position - 1);
                // Only configs whose type is empty, or is vx or vx2 in any letter case, open an
                // editor; other taps do nothing.
                if (StringUtils.isEmpty(config.getType()) || config.getType().toLowerCase().equals("vx") || config.getType().toLowerCase().equals("vx2")) {
                    if (!StringUtils.isEmpty(config.getVersion())) {
                        // The VX match is case-sensitive on "Gamesir-VX_", while the VX2 match
                        // ignores case.
                        if (OTAUtils.getInstance().getDeviceName().contains("Gamesir-VX_") ||
                                (OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase()))) {
                            Intent intent;
                            // getVersionNumber must return a decimal integer string here, since
                            // Integer.parseInt throws otherwise. For example, a VX device
                            // reporting version number 131 opens the old settings screen. At 132
                            // or above, and on any VX2 device, the new screen opens.
                            if (Integer.parseInt(VersionUtils.getVersionNumber(OTAUtils.getInstance().getFirmwareVersion())) < 132 && OTAUtils.getInstance().getDeviceName().contains("Gamesir-VX_")) {
                                intent = new Intent(getApplicationContext(), VXKeyboardSettingActivity.class);
                            } else {
                                intent = new Intent(getApplicationContext(), VXNewKeyboardSettingActivity.class);
                            }
                            intent.putExtra("openSTSensity", 10);
                            intent.putExtra("openSTModel", 1);
                            intent.putExtra("id", config.getId());
                            intent.putExtra("game_name", config.getGame_name());
                            intent.putExtra("mainframeName", config.getDevice());
                            // The mode is derived from the config's device text, for example "PS4"
                            // gives 2 and an unknown name gives 0.
                            intent.putExtra("mainframeMode", getMainframeMode(config.getDevice()));
                            //键盘配置
                            intent.putExtra("keyboard_action", config.getJson_config());
                            intent.putExtra("mouseSensity", 10);
                            intent.putExtra("config_model", 6);
                            // Disabling the list stops a second tap from starting another screen;
                            // onResume enables it again.
                            listView.setEnabled(false);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; other editor actions fall through to return
                // false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(searchInput.getText().toString())) {
                        Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.input_config_name_hint), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // Returning true consumes the key, so an empty search shows only the
                        // centred hint toast and sends no request.
                        return true;
                    }
                    //点击搜索的时候隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SearchConfigActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    showLoading(getString(R.string.is_search_configuration));
                    // The request waits one second while the loading dialog is up; handleResponse
                    // or onFailure dismisses it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(TAG, "按搜索键搜索");
                            loadConfigs(true);
                        }
                    }, 1000);
                }
                // Returning false after a search lets the editor apply its default handling as
                // well.
                return false;
            }
        });
    }

    /**
     * 获取主机模式
     */
    private int getMainframeMode(String mainframeName) {
        // Null and any name not listed below both give mode 0.
        if (mainframeName == null) {
            return 0;
        }
        //1 是xboxone模式
        //2 是ps4模式
        //3 是switch模式
        //4 是ps3模式
        int mainframeMode = 0;
        // Matching is done on the lower-cased name, so "Switch" and "SWITCH" both give 3.
        switch (mainframeName.toLowerCase()) {
            case "xboxone":
                mainframeMode = 1;
                break;
            case "ps4":
                mainframeMode = 2;
                break;
            case "switch":
                mainframeMode = 3;
                break;
            case "ps3":
                mainframeMode = 4;
                break;
        }
        return mainframeMode;
    }

    /**
     * 分页加载搜索到的分享配置
     */
    private void loadConfigs(final boolean isRefresh) {
        // A refresh always asks for page 1; a load-more first moves page forward and checks it
        // against the last page.
        if (isRefresh)
            page = 1;
        else {
            page++;
            // Past the last page no request is made and page is not lowered, so later pulls keep
            // stopping here until a refresh resets it.
            if (page > MathUtils.pageCount(totalCount, PAGE_SIZE)) {
                Logger.debug(TAG, "onRefreshComplete with ");
                // The pull-up indicator is ended after one second instead of by a response.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
                return;
            }
        }
        // Both callbacks may arrive off the UI thread, so each hands its view work to
        // runOnUiThread.
        ApiClient.getShareList(buildParams("vx_user_share_list"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "onFailure be called getMyShareVxConfig failure");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(SearchConfigActivity.this, getString(R.string.get_share_config_failure), Toast.LENGTH_SHORT);
                        if (!isRefresh) {
                            // Undoes the increment made for this load-more so the failed page is
                            // asked for again next time.
                            page--;
                        }
                        dismissLoading();
                        if (listView.isRefreshing()) {
                            listView.onRefreshComplete();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                // The body is read on the callback thread; handleResponse then moves to the UI
                // thread for parsing and list updates.
                handleResponse(json, isRefresh);
            }
        });
    }

    private void handleResponse(final String json, final boolean isRefresh) {
        Logger.debug(TAG, "getMyShareVxConfig back is " + json);
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // The dialog and refresh indicator are ended first, whatever the parse or
                    // status turns out to be.
                    dismissLoading();
                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }
                    MyShareConfig result = new Gson().fromJson(json, MyShareConfig.class);
                    if (result != null) {
                        int ret = result.getStatus();
                        List<MyShareConfig.DataBean> data = result.getData();
                        // On a refresh the count and list are reset before the status is checked,
                        // so a failed search leaves the list empty.
                        if (isRefresh) {
                            totalCount = result.getCount();
                            configList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        Logger.debug(TAG, "getMyShareVxConfig result status is " + ret);
                        // Status 1 is success; any other value shows the server's msg after the
                        // failure text.
                        if (ret != 1) {
                            if (!isRefresh) {
                                page--;
                            }
                            ToastUtils.show(SearchConfigActivity.this, getString(R.string.search_failure) + result.getMsg(), Toast.LENGTH_SHORT);
                        } else {
                            Logger.debug(TAG, "getMyShareVxConfig successful");
                            // New rows are appended, so load-more pages accumulate after the first
                            // page.
                            configList.addAll(data);
                            adapter.setData(configList);
                            adapter.notifyDataSetChanged();
                            //当是下拉刷新时，走到这里如果列表数据为空，弹出提示
                            if (isRefresh && (configList == null || configList.size() == 0)) {
                                ToastUtils.show(SearchConfigActivity.this, getString(R.string.No_Share), Toast.LENGTH_SHORT);
                            } else {
                                ToastUtils.show(SearchConfigActivity.this, getString(R.string.search_success), Toast.LENGTH_SHORT);
                            }
                        }
                    } else {
                        ToastUtils.show(SearchConfigActivity.this, getString(R.string.search_failure), Toast.LENGTH_SHORT);
                        Logger.debug(TAG, "getMyShareVxConfig failure");
                    }
                } catch (JsonSyntaxException e) {
                    ToastUtils.show(SearchConfigActivity.this, getString(R.string.search_failure_JsonSyntaxException), Toast.LENGTH_SHORT);
                    Logger.debug(TAG, "getMyShareVxConfig failure");
                }
            }
        });
    }


    /**
     * Builds the request map only for the vx_user_share_list action; any other action returns
     * null. It reads page and the search text when called, so loadConfigs must set page before
     * calling it.
     */
    private Map<String, String> buildParams(String action) {
        Map<String, String> params = null;
        String model = "vtouch";
        switch (action) {
            case "vx_user_share_list":
                // Any device name containing "GameSir-VX2_", ignoring case, sends type vx2; every
                // other name, including VX ones, sends vx.
                String clientType = OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase()) ? "vx2" : "vx";
                params = new HashMap<String, String>();
                params.put("model", model);
                params.put("action", action);
                params.put("type", clientType);
                params.put("page", page + "");
                params.put("pagesize", PAGE_SIZE + "");
                params.put("game_name", searchInput.getText().toString());
                params.put("clientparams", ApiClient.getClientParams(getApplicationContext()));
                params.put("version", OTAUtils.getInstance().getFirmwareVersion());
                break;
        }
        return params;
    }


    @Override
    public void onStart() {
        Logger.info(TAG, "onStart be called");
        super.onStart();
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume be called");
        super.onResume();
        // Turns the list back on after returning from a settings screen, matching the disable done
        // before startActivity.
        listView.setEnabled(true);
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

    private void showLoading(String msg) {
        // The dialog is created on first use and then reused, with only its message changing
        // between calls.
        if (loadingDialog == null)
            loadingDialog = DialogUtils.createLoadingDialog(SearchConfigActivity.this, false);
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        // Does nothing when no dialog was ever created or it is already hidden, so both response
        // paths can call it freely.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle_search:
                // The cancel text closes the search screen the same way as the back key.
                onBackPressed();
                break;
        }
    }


}
