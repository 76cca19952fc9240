/*
 * Shows the user's shared configurations in a paged pull-to-refresh list. A config opens in a
 * keyboard setting screen only when a matching device is connected. An edit mode lets the user
 * select shares and delete them. Each server call builds its fields in buildParams, is sent
 * through HttpHandle.postForm, and is handled in handleResponse, which switches on the action name
 * and updates the shared configs, selectedIds, page and totalCount fields. The adapter draws rows
 * straight from configs and selectedIds, so each change to them is followed by refreshList, either
 * directly or through enterEditMode, exitEditMode or selectAll. onCreate loads the first page, and
 * onResume checks for removed shares unless the hint was closed or a check is still pending.
 */
package com.zenverex.ota.configManager.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenverex.ota.R;
import com.zenverex.ota.UserSession;
import com.zenverex.ota.activitys.IllegalConfigActivity;
import com.zenverex.ota.configManager.vxSetting.ui.VXKeyboardSettingActivity;
import com.zenverex.ota.VXNewKeyboardSettingActivity;
import com.zenverex.ota.dns.HttpHandle;
import com.zenverex.ota.entity.CheckIllegalConfigCallback;
import com.zenverex.ota.entity.MyShareConfig;
import com.zenverex.ota.entity.StatusCallback;
import com.zenverex.ota.activitys.BluetoothBaseActivity;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.utils.VersionUtils;
import com.zenverex.ota.utils.NewKeyboardConfigUtils;
import com.zenverex.ota.utils.MathUtils;
import com.zenverex.ota.utils.Md5Utils2;
import com.zenverex.ota.utils.StringUtils;
import com.zenverex.ota.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Implements OnClickListener itself, so every view registered with this in initViews is handled by
 * the one onClick switch on view id.
 */
public class MyShareVxSettingActivity extends BluetoothBaseActivity implements View.OnClickListener{

    /**
     * Log tag passed to Logger for the messages written here.
     */
    private static  final  String  tag = "MyShareVxSettingActivity";

    private PullToRefreshListView listView;

    private  View emptyView;
    private ConfigAdapter adapter;
    /**
     * Rows currently shown, in reply order. A reload replaces them, a pull-up appends to them and
     * a successful delete trims them; the adapter and the row click handler both index into this
     * list.
     */
    private List<MyShareConfig.DataBean> configs = new ArrayList<>();

    private CheckBox selectAllCheckBox;
    private View editBar;

    /**
     * Ids checked for deletion. The row checkbox handler checks contains before adding, and
     * selectAll rebuilds the list from configs.
     */
    private  List<String> selectedIds = new ArrayList<>();
    private TextView editConfigView, deleteShareView;
    private TextView cancelEditView;

    /**
     * While true, getView draws checkboxes instead of arrows and row taps are ignored.
     */
    private boolean editMode;
    private boolean allSelected;

    /**
     * One-based number of the last requested page. It is reset to 1 on reload, advanced on pull-up
     * and stepped back when a pull-up request fails.
     */
    private  int page;
    private static final int PAGE_SIZE = 10;
    /**
     * Server total of shares, taken only from a reload reply and used to bound pull-up paging.
     */
    private  int totalCount;

    private  View listLayout;

    private View illegalHintView;
    /**
     * Static, so closing the hint keeps it closed for later instances of this screen in the same
     * process; checkRemoved sends nothing while it is false.
     */
    private static boolean illegalHintShown = true;
    /**
     * Keeps removed-checks from overlapping. It is set before the request and cleared in either
     * callback.
     */
    private boolean checkingRemoved;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share_vx_setting);
        initViews();

        // Views are bound first because this load's callbacks touch listView and the adapter.
        loadShareList(true);
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.lv_my_share);
        emptyView = findViewById(R.id.rl_lv_empty);
        illegalHintView = findViewById(R.id.rl_illegal_config_hint);
        findViewById(R.id.tv_view_illegal_config).setOnClickListener(this);
        findViewById(R.id.iv_close_illegal_config_hint).setOnClickListener(this);
        listLayout = findViewById(R.id.rl_keyboard_setting);

        // Needs listView and emptyView, which are found just above.
        initListView();

        editBar = findViewById(R.id.rl_edit_my_share);
        selectAllCheckBox = (CheckBox) findViewById(R.id.cb_all_select);
        selectAllCheckBox.setOnClickListener(this);

        deleteShareView = (TextView) findViewById(R.id.tv_cancle_share_num);
        deleteShareView.setOnClickListener(this);
        editConfigView = (TextView) findViewById(R.id.tv_edit_my_share_config);
        editConfigView.setOnClickListener(this);
        cancelEditView = (TextView) findViewById(R.id.tv_cancle_edit);
        cancelEditView.setOnClickListener(this);
    }

    private void initListView() {
        adapter = new ConfigAdapter();
        listView.setAdapter(adapter);
        // The list shows this view instead of rows while the adapter reports zero items.
        listView.setEmptyView(emptyView);
        // Pulling down reloads from page 1, and pulling up asks for the next page.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadShareList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadShareList(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a row is selected only through its checkbox, so a tap on the row
                // does nothing.
                if (editMode)
                    return;
                Logger.log("MyShareVxSettingActivitylifeCycle",
                        "id_lv_mybroad onItemClick be called position is " + position);
                // The code treats position 1 as the first config, since the pull-to-refresh list
                // counts one leading row; tapping the third config gives position 3 and index 2.
                MyShareConfig.DataBean dataBean = configs.get(position - 1);
                openConfig(dataBean);
            }
        });
    }

    /**
     * Starts a setting screen only when the config type matches the connected device and the
     * versions fit. Each refusal shows a toast and returns without starting anything.
     */
    private  void openConfig(MyShareConfig.DataBean dataBean) {
        if (dataBean == null)
            return;

        String deviceName = OTAUtils.getInstance().getDeviceName();
        String vxVersion = dataBean.getVersion();

        // A non-blank type other than vx, compared case-insensitively, or a blank version takes
        // the first branch, while a blank type with a version counts as vx. For example, type
        // "vx2" takes the first branch and type "" with version "1.2.0" takes the second.
        if ((StringUtils.isBlank(dataBean.getType()) == false && dataBean.getType().toLowerCase().equals("vx") == false) || StringUtils.isBlank(vxVersion) == true) {
            // Only the exact lowercase "vx2" type can still open; every other type gets the
            // other-config hint.
            if ("vx2".equals(dataBean.getType()) == false) {
                ToastUtils.show(MyShareVxSettingActivity.this,
                        getString(R.string.show_other_config_hint), Toast.LENGTH_SHORT);
                return;
            } else {
                // A vx2 config needs a connected device whose name contains the vx2 prefix,
                // compared case-insensitively.
                if (OTAUtils.getInstance().isConnected() == false || deviceName == null ||
                        deviceName.toLowerCase().contains("GameSir-VX2_".toLowerCase()) == false) {
                    ToastUtils.show(MyShareVxSettingActivity.this,
                            getString(R.string.show_vx2_setting_hint), Toast.LENGTH_SHORT);
                    return;
                }
            }
        } else {
            // A vx config needs a connected device whose name contains the vx prefix, and this
            // comparison is case-sensitive.
            if (OTAUtils.getInstance().isConnected() == false || deviceName == null ||
                    deviceName.contains("Gamesir-VX_") == false) {
                ToastUtils.show(MyShareVxSettingActivity.this,
                        getString(R.string.show_vx_setting_hint), Toast.LENGTH_SHORT);
                return;
            }
        }

        // A vx2 config with a blank version passes the checks above but stops here, so nothing
        // opens.
        if(!StringUtils.isBlank(vxVersion)){

            String jsonConfig = dataBean.getJson_config();
            Intent intent = null;
            // The firmware comparison runs only for a vx device name; any other connected device
            // goes straight to the new setting screen with the JSON unchanged.
            if(OTAUtils.getInstance().getDeviceName().contains("Gamesir-VX_")) {
                // Both versions become integers after VersionUtils.removeDots. With device 140 and
                // config 128 the JSON is converted and the new screen opens. Device 128 with
                // config 140 is refused, and device 128 with config 120 opens the old screen
                // unchanged.
                int deviceIntVersion = Integer.parseInt(VersionUtils.removeDots(OTAUtils.getInstance().getConnectedDeviceVersion()));
                int configIntVersion = Integer.parseInt(VersionUtils.removeDots(vxVersion));
                // Firmware 132 and later uses the new keyboard setting; older configs are converted for it
                if (deviceIntVersion >= 132 && configIntVersion < 132) {
                    jsonConfig = NewKeyboardConfigUtils.convertConfigJson(jsonConfig, 0, 1, 2);
                } else if (deviceIntVersion < 132 && configIntVersion >= 132) {
                    ToastUtils.show(MyShareVxSettingActivity.this,
                            getString(R.string.show_high_version_vx_setting_hint), Toast.LENGTH_SHORT);
                    return;
                }

                // The screen follows the device firmware, not the config, because a config that
                // differs was already converted or refused above.
                if (deviceIntVersion >= 132) {
                    intent = new Intent(MyShareVxSettingActivity.this, VXNewKeyboardSettingActivity.class);
                } else {
                    intent = new Intent(MyShareVxSettingActivity.this, VXKeyboardSettingActivity.class);
                }
            }else{
                intent = new Intent(MyShareVxSettingActivity.this, VXNewKeyboardSettingActivity.class);
            }

            // These extras are read by the setting screen, and the fixed numbers are sent the same
            // way for every shared config.
            intent.putExtra("openSTSensity", 10);
            intent.putExtra("openSTModel", 1);

            intent.putExtra("id", dataBean.getId());
            intent.putExtra("game_name", dataBean.getGame_name());
            intent.putExtra("mainframeName", dataBean.getDevice());
            // The device name is passed through getDeviceType, so an unknown or null device is
            // sent as 0.
            intent.putExtra("mainframeMode", getDeviceType(dataBean.getDevice()));
            intent.putExtra("keyboard_action", jsonConfig);
            intent.putExtra("mouseSensity", 10);
            intent.putExtra("config_model", 6);

            startActivity(intent);
        }
    }

    /**
     * Maps the device name, ignoring case, to a code from 1 to 4; null or any other name gives 0.
     */
    private  int getDeviceType(String device) {
        if (device == null)
            return 0;

        switch (device.toLowerCase()) {
            case "xboxone":
                return  1;
            case "ps4":
                return  2;
            case "switch":
                return  3;
            case "ps3":
                return  4;
        }

        return 0;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.cb_all_select:
                // The checkbox has already toggled when the click arrives, so isChecked gives the
                // new state to apply to every row.
                selectAll(selectAllCheckBox.isChecked());
                break;
            case R.id.tv_edit_my_share_config: {
                enterEditMode();
                break;
            }
            case R.id.tv_cancle_edit:
                exitEditMode();
                break;
            case R.id.tv_cancle_share_num:
                deleteShare();
                break;
            case R.id.tv_view_illegal_config:
                startActivity(new Intent(MyShareVxSettingActivity.this, IllegalConfigActivity.class));
                break;
            case R.id.iv_close_illegal_config_hint:
                // Clearing the static flag as well means later resumes stop asking the server
                // until the process restarts.
                illegalHintView.setVisibility(View.GONE);
                illegalHintShown = false;
                break;
        }

    }

    /**
     * Sends every selected id in one delete request. handleResponse trims configs and reloads page
     * 1 when the reply status is 1, while a network failure only leaves edit mode and shows a
     * toast.
     */
    private  void deleteShare() {
        HttpHandle.postForm(buildParams("user_vx_delete"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log(tag, "onFailure be called deleteShare failure");
                MyShareVxSettingActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        exitEditMode();
                        ToastUtils.show(MyShareVxSettingActivity.this,
                                MyShareVxSettingActivity.this.getString(R.string.delete_share_failure), Toast.LENGTH_SHORT);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the HTTP callback thread, and handleResponse posts its own
                // UI work for this action.
                String content = response.body().string();
                handleResponse(content, "user_vx_delete", false);
            }
        });
    }


    /**
     * With reload true it starts over at page 1 and the reply replaces configs; with false it
     * requests the next page and the reply is appended. For example, totalCount 23 gives 3 pages,
     * so a pull-up after page 3 sets page to 4 and sends nothing.
     */
    private void loadShareList(boolean reload) {
        if (reload)
            page = 1;
        else {
            page ++;
            // The page is advanced before the bound check. Once it passes
            // MathUtils.ceilDiv(totalCount, PAGE_SIZE), no request is made and only the spinner
            // is closed, one second later. Before the first reload returns, totalCount is 0.
            if (page > MathUtils.ceilDiv(totalCount, PAGE_SIZE)) {
                Logger.log(tag, "onRefreshComplete with ");
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
                return;
            }
        }

        // The callbacks capture reload, so the reply handling knows whether to replace or append.
        HttpHandle.postForm(buildParams("vx_user_share_list"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log(tag, "onFailure be called getMyShareVxConfig failure");

                MyShareVxSettingActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        MyShareVxSettingActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // Undoing the advance makes the next pull-up ask for the same page
                                // again.
                                if (!reload)
                                    page --;
                                ToastUtils.show(MyShareVxSettingActivity.this,
                                        MyShareVxSettingActivity.this.getString(R.string.get_my_share_vx_config_failure), Toast.LENGTH_SHORT);
                                // The spinner is closed on failure too; otherwise it would keep
                                // spinning.
                                listView.onRefreshComplete();
                            }
                        });
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read off the UI thread, and parsing and list changes then run on the
                // UI thread.
                final String content = response.body().string();
                MyShareVxSettingActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        handleResponse(content, "vx_user_share_list", reload);
                    }
                });
            }
        });
    }


    /**
     * Asks the server whether any of the user's shares were removed and shows or hides the hint
     * bar from the reply. It does nothing once the hint has been closed or while an earlier check
     * is still pending.
     */
    private  void checkRemoved() {
        if (illegalHintShown == false)
            return;
        if (checkingRemoved == false) {

            Map<String,String> paramMap = buildParams("check_my_removed");
            // The flag is set before sending, so a resume during the request does not send a
            // second one.
            checkingRemoved = true;
            HttpHandle.postForm(paramMap, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.log(tag, "onFailure be called getMyShareVxConfig failure");

                    MyShareVxSettingActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            MyShareVxSettingActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    checkingRemoved = false;
                                    ToastUtils.show(MyShareVxSettingActivity.this,
                                            MyShareVxSettingActivity.this.getString(R.string.get_my_share_vx_config_failure), Toast.LENGTH_SHORT);
                                    listView.onRefreshComplete();
                                }
                            });
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String content = response.body().string();
                    MyShareVxSettingActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            checkingRemoved = false;
                            handleResponse(content, "check_my_removed", false);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning from another screen, such as the removed-config list,
        // checks again.
        checkRemoved();
        super.onResume();
    }

    /**
     * Dispatches a raw reply by action, and reload matters only for the share list. Malformed JSON
     * is caught and only logged, which leaves lists and views as they were.
     */
    private  void handleResponse(String content, String action, boolean reload) {
        switch (action) {
            case "check_my_removed":
                runOnUiThread(new Runnable() {
                    public void run() {
                        try{
                            Logger.log(tag, "getIsIllegalConfig back is " + content);
                            CheckIllegalConfigCallback callback =
                                    new Gson().fromJson(content, CheckIllegalConfigCallback.class);
                            if (callback != null) {
                                // The hint shows only when both status and removed are the string
                                // "1". Any other parsed reply hides it, and a null parse result
                                // leaves it unchanged.
                                if ("1".equals(callback.getStatus())
                                        && "1".equals(callback.getRemoved())) {
                                    illegalHintView.setVisibility(View.VISIBLE);
                                } else {
                                    illegalHintView.setVisibility(View.GONE);
                                }
                            }
                        }catch (JsonSyntaxException ex) {

                        }
                    }
                });
                break;
            case "user_vx_delete": {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Logger.log(tag, "deleteShare back is " + content);
                        try{
                            StatusCallback shareVxConfig = new Gson().fromJson(content, StatusCallback.class);
                            if(shareVxConfig != null){
                                int status = shareVxConfig.getStatus();
                                Logger.log(tag, "deleteShare result status is " + status);
                                // Status 1 means the delete succeeded; any other status leaves
                                // configs untouched and shows the failure toast.
                                if(status == 1){
                                    Logger.log(tag, "deleteShare successful");
                                    // Stepping i back after a removal rechecks the element that
                                    // shifted into slot i. The list is trimmed locally after
                                    // status 1 and then reloaded from the first page.
                                    for (int i = 0; i < configs.size(); i ++) {
                                        if (selectedIds.contains(configs.get(i).getId())) {
                                            configs.remove(i);
                                            i --;
                                        }
                                    }
                                    // exitEditMode clears selectedIds, so the trim above has to
                                    // run before it.
                                    exitEditMode();
                                    // Fetches page 1 again so rows and totalCount follow the
                                    // server after the removal.
                                    loadShareList(true);
                                    ToastUtils.show(MyShareVxSettingActivity.this,
                                            MyShareVxSettingActivity.this.getString(R.string.delete_share_success), Toast.LENGTH_SHORT);
                                }else{
                                    exitEditMode();
                                    ToastUtils.show(MyShareVxSettingActivity.this,
                                            MyShareVxSettingActivity.this.getString(R.string.delete_share_failure), Toast.LENGTH_SHORT);
                                }
                            }else{
                                Logger.log(tag, "deleteShare failure");
                            }
                        }catch (JsonSyntaxException ex){
                            Logger.log(tag, "deleteShare failure");
                        }
                    }
                });

                break;
            }
            case "vx_user_share_list":

                Logger.log(tag, "getMyShareVxConfig back is " + content);
                try{
                    MyShareConfig shareVxConfig = new Gson().fromJson(content, MyShareConfig.class);
                    if(shareVxConfig != null){
                        int status = shareVxConfig.getStatus();
                        Logger.log(tag, "getMyShareVxConfig result status is " + status);
                        // Status -9 shows a toast, logs the user out, opens the login screen named
                        // by class string and closes this one, without touching the list.
                        if(status == -9){
                            ToastUtils.show(MyShareVxSettingActivity.this, getString(R.string.change_password_failure_9), Toast.LENGTH_SHORT);
                            UserSession.getInstance(MyShareVxSettingActivity.this).logout();
                            Intent intent = new Intent();
                            intent.setClassName(MyShareVxSettingActivity.this, "com.zenverex.gameworld.activity.LoginActivity");
                            startActivity(intent);
                            finish();
                        }else if(status == 1){
                            Logger.log(tag, "getMyShareVxConfig successful");
                            // totalCount is refreshed only on reload, so appended pages keep the
                            // earlier count. configs is cleared first so the reply replaces the
                            // rows.
                            if (reload) {
                                totalCount = shareVxConfig.getCount();
                                configs.clear();
                            }
                            if(shareVxConfig.getData() != null){
                                configs.addAll(shareVxConfig.getData());
                            }else{
                                // A reply with null data empties the list, even on a pull-up.
                                configs.clear();
                            }
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // exitEditMode ends with refreshList, so both branches redraw.
                                    // Leaving edit mode also drops selections made against the old
                                    // rows.
                                    if (editMode)
                                        exitEditMode();
                                    else
                                        refreshList();
                                }
                            });
                        }
                    }else{
                        Logger.log(tag, "getMyShareVxConfig failure");
                    }

                }catch (JsonSyntaxException ex){
                    Logger.log(tag, "getMyShareVxConfig failure");
                }
                // Reached after each share-list reply whatever its status or parse result, so the
                // spinner stops.
                listView.onRefreshComplete();
                break;
            default:

        }
    }


    /**
     * Builds the form fields for an action from the current page, selectedIds and session; an
     * unknown action gives an empty map.
     */
    private Map<String,String> buildParams(String action) {

        Map<String, String> params = new HashMap<>();

        switch (action) {
            case "check_my_removed":
                params.put("model", "vtouch");
                params.put("action", action);
                // This action builds client params from the activity context, while the other two
                // use the application context.
                params.put("clientparams", HttpHandle.buildClientParams(this));

                params.put("uid", String.valueOf(UserSession.getInstance(MyShareVxSettingActivity.this).getUid()));

                params.put("sign", Md5Utils2.signParams(params, UserSession.getInstance(this).getSession()));
                break;
            case  "vx_user_share_list":
                params.put("model", "vtouch");
                params.put("action", action);
                params.put("type", "all");

                params.put("uid", String.valueOf(UserSession.getInstance(MyShareVxSettingActivity.this).getUid()));
                params.put("clientparams", HttpHandle.buildClientParams(getApplicationContext()));
                // Sends the current page, which loadShareList has already set or advanced before
                // calling here.
                params.put("page", String.valueOf(page));
                params.put("pagesize", String.valueOf(PAGE_SIZE));

                break;
            case "user_vx_delete": {
                // selected ids are joined with '|'
                StringBuilder id = new StringBuilder();
                // Ids a, b and c become "a|b|c"; a single id gets no separator, and an empty
                // selection gives an empty string.
                for (int i = 0; i < selectedIds.size(); i ++) {
                    if (i < selectedIds.size() - 1)
                        id.append(selectedIds.get(i) + "|");
                    else
                        id.append(selectedIds.get(i));
                }
                params.put("model", "vtouch");
                params.put("action", action);
                params.put("id", id.toString());
                params.put("uid", String.valueOf(UserSession.getInstance(MyShareVxSettingActivity.this).getUid()));

                params.put("clientparams", HttpHandle.buildClientParams(getApplicationContext()));
                // The sign is computed over every param put above it, so it must stay the last
                // put; a param added after this line goes out unsigned. The share list is sent
                // unsigned.
                params.put("sign", Md5Utils2.signParams(params, UserSession.getInstance(this).getSession()));
                break;
            }
            default:
        }

        return params;
    }

    /**
     * Shows the edit bar and cancel button, hides the edit and delete buttons, and redraws so rows
     * show checkboxes. The delete button comes back through updateDeleteCount once something is
     * selected.
     */
    private void enterEditMode() {
        editBar.setVisibility(View.VISIBLE);
        editConfigView.setVisibility(View.GONE);
        cancelEditView.setVisibility(View.VISIBLE);
        deleteShareView.setVisibility(View.GONE);
        editMode = true;

        refreshList();
    }

    /**
     * Resets selectedIds, allSelected and the select-all box, then redraws so rows show arrows
     * again.
     */
    private void exitEditMode() {
        editBar.setVisibility(View.GONE);
        editConfigView.setVisibility(View.VISIBLE);
        cancelEditView.setVisibility(View.GONE);
        selectAllCheckBox.setChecked(false);
        editMode = false;
        allSelected = false;
        selectedIds.clear();

        refreshList();
    }

    /**
     * selectedIds decides whether bound rows are drawn checked, so it changes together with
     * allSelected before the list is redrawn.
     */
    private void selectAll(boolean selected) {
        if (selected) {
            selectedIds.clear();
            // Only rows loaded so far are selected; shares on pages not yet fetched are left out.
            for (MyShareConfig.DataBean dataBean: configs)
                selectedIds.add(dataBean.getId());
        } else {
            selectedIds.clear();
        }
        updateDeleteCount();
        allSelected = selected;

        refreshList();
    }

    /**
     * Shows the delete button with a count, so 3 selected gives the delete_count string followed
     * by "(3)". With nothing selected it hides the button and sets null text.
     */
    private  void updateDeleteCount() {
        String text = null;
        if (selectedIds.size() > 0) {
            deleteShareView.setVisibility(View.VISIBLE);
            text = getString(R.string.delete_count) + "(" + selectedIds.size() + ")";
        } else {
            deleteShareView.setVisibility(View.GONE);
        }
        deleteShareView.setText(text);
    }

    /**
     * Notifies the adapter first. With no rows the list layout is made INVISIBLE, which keeps its
     * space, rather than GONE.
     */
    private void refreshList() {
        adapter.notifyDataSetChanged();
        if (configs != null && configs.size() != 0) {
            listLayout.setVisibility(View.VISIBLE);
        } else {
            listLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Caches one row's child views so a recycled row skips findViewById.
     */
    class ViewHolder {

        public TextView gameNameView;
        public TextView deviceView;
        public TextView describeView;
        public TextView gamePadNameView;
        public TextView shareTimeView;
        public ImageView arrowView;
        public CheckBox selectCheckBox;

        public ViewHolder(View view) {
            gameNameView = (TextView) view.findViewById(R.id.tv_gameName);
            deviceView = (TextView) view.findViewById(R.id.tv_device);
            describeView = (TextView) view.findViewById(R.id.tv_config_describe);
            gamePadNameView = (TextView) view.findViewById(R.id.tv_gamePadName);
            shareTimeView = (TextView) view.findViewById(R.id.tv_share_time);
            arrowView = (ImageView) view.findViewById(R.id.iv_go_or_check);
            selectCheckBox = (CheckBox) view.findViewById(R.id.cb_select_delect);
        }
    }

    class ConfigAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return configs.size();
        }

        @Override
        public Object getItem(int position) {
            return configs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                // Rows are inflated without a parent and keep their holder as the view tag, and a
                // recycled view reuses that holder.
                convertView = LayoutInflater.from(MyShareVxSettingActivity.this).inflate(R.layout.list_item_my_share_config, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.gameNameView.setText(configs.get(position).getGame_name());

            // The device name is shown only when StringUtils.isEqual matches the type to "vx";
            // other rows hide it.
            if (StringUtils.isEqual(configs.get(position).getType(), "vx")) {

                holder.deviceView.setText(configs.get(position).getDevice());
                holder.deviceView.setVisibility(View.VISIBLE);
            } else {
                holder.deviceView.setVisibility(View.GONE);
            }

            holder.describeView.setText(configs.get(position).getDescription());
            holder.gamePadNameView.setText(configs.get(position).getType());
            holder.shareTimeView.setText(configs.get(position).getCreate_time());

            // Checkbox state is drawn from selectedIds.
            if (editMode) {
                holder.arrowView.setVisibility(View.GONE);
                holder.selectCheckBox.setVisibility(View.VISIBLE);
                // Set on every bind, because a recycled row would otherwise keep another row's
                // checked state.
                holder.selectCheckBox.setChecked(selectedIds.contains(configs.get(position).getId()));

                // A new listener is set on each bind so it captures this row's position, not the
                // position of the row the view was first made for.
                holder.selectCheckBox.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v){
                        if (((CheckBox) v).isChecked()) {
                            // Checking adds the id only once. Unchecking removes it and clears the
                            // select-all box, because no longer every row is selected.
                            if (!selectedIds.contains(configs.get(position).getId())) {
                                selectedIds.add(configs.get(position).getId());
                                updateDeleteCount();
                            }
                        } else {
                            if (selectedIds.contains(configs.get(position).getId())) {
                                selectedIds.remove(configs.get(position).getId());
                            }
                            selectAllCheckBox.setChecked(false);
                            updateDeleteCount();
                        }
                    }
                });
            } else {
                // Outside edit mode rows show the arrow, and the hidden checkbox keeps its last
                // listener.
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.selectCheckBox.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
