/*
 * Shows the user's configurations that the server has removed and lets the user select and delete
 * them in an edit mode. onCreate builds the views and calls loadRemovedList. The server reply goes
 * through handleResponse into dataList, which ConfigAdapter renders and whose ticked rows collect
 * in selectedList. deleteSelected splits the selected ids into vxIds and otherIds and revokes the
 * non-VX ones first with "vtouch_revoke"; on success it chains a "user_vx_delete" request for the
 * VX ones. removeDeleted then drops the matched rows and exitEditMode resets the selection and
 * refreshes the list. A status of -9 in any reply logs the user out and opens the login screen.
 */
package com.zenverex.ota.activitys;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenverex.ota.BaseActivity;
import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxSetting.ui.VXKeyboardSettingActivity;
import com.zenverex.ota.VXNewKeyboardSettingActivity;
import com.zenverex.ota.UserSession;
import com.zenverex.ota.dns.HttpHandle;
import com.zenverex.ota.entity.IllegalConfigCallback;
import com.zenverex.ota.entity.MyShareConfig;
import com.zenverex.ota.entity.StatusCallback;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.utils.VersionUtils;
import com.zenverex.ota.utils.NewKeyboardConfigUtils;
import com.zenverex.ota.utils.Md5Utils2;
import com.zenverex.ota.utils.StringUtils;
import com.zenverex.ota.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Hosts the removed-config list and the edit bar, and acts as the click listener for the back,
 * select-all, edit, cancel and delete views.
 */
public class IllegalConfigActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MyShareVxSettingActivity";

    private PullToRefreshListView listView;
    private View emptyView;
    private View keyboardSettingView;
    private ConfigAdapter adapter;
    /**
     * Entries from the last successful list reply. The adapter reads this list directly, so every
     * change must be followed on the UI thread by refreshList, or by exitEditMode, which calls it.
     */
    private List<IllegalConfigCallback.DataBean> dataList = new ArrayList<IllegalConfigCallback.DataBean>();

    private View editLayout;
    private CheckBox selectAllBox;
    private TextView deleteCountView;
    private TextView editConfigView;
    private TextView cancelEditView;

    /**
     * When true, the adapter shows a checkbox on each row. enterEditMode sets it and exitEditMode
     * clears it.
     */
    private boolean editMode;
    private boolean allSelected;
    /**
     * Holds the ticked rows as the same bean objects found in dataList. Lookups use contains and
     * remove, which compare with the beans' equals.
     */
    private List<IllegalConfigCallback.DataBean> selectedList = new ArrayList<IllegalConfigCallback.DataBean>();
    /**
     * Holds the selected ids split by type. deleteSelected fills both lists, and buildParams,
     * removeDeleted and the reply handlers read them. They must keep their contents across the
     * revoke request and the VX request that follows it, because the VX reply uses otherIds to
     * choose its failure toast.
     */
    private List<String> vxIds = new ArrayList<String>();
    private List<String> otherIds = new ArrayList<String>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The views must exist before loadRemovedList runs, because its reply touches the adapter
        // and the edit bar.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_config);
        initViews();
        loadRemovedList();
    }

    /**
     * Looks up the list, the empty view, the keyboard-setting view and the edit bar, and routes
     * their clicks to onClick. initList must run after listView has been found.
     */
    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.lv_my_share);
        emptyView = findViewById(R.id.rl_lv_empty);
        keyboardSettingView = findViewById(R.id.rl_keyboard_setting);
        initList();

        editLayout = findViewById(R.id.rl_edit_my_share);
        selectAllBox = (CheckBox) findViewById(R.id.cb_all_select);
        selectAllBox.setOnClickListener(this);
        deleteCountView = (TextView)findViewById(R.id.tv_cancle_share_num);
        deleteCountView.setOnClickListener(this);
        editConfigView = (TextView) findViewById(R.id.tv_edit_my_share_config);
        editConfigView.setOnClickListener(this);
        cancelEditView = (TextView) findViewById(R.id.tv_cancle_edit);
        cancelEditView.setOnClickListener(this);
    }

    /**
     * The list fills only through loadRemovedList, since pull-to-refresh is turned off. emptyView
     * takes the list's place while the adapter has no rows.
     */
    private void initList() {
        adapter = new ConfigAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Opens a keyboard-setting screen for a shared config and passes its JSON through the intent.
     * It returns without action when the config's type is set to something other than "vx" (any
     * case) or when it has no version; a blank type passes. The connected device's version and the
     * config's version both go through VersionUtils.removeDots and Integer.parseInt, which throws
     * NumberFormatException on a non-numeric result.
     */
    private void startKeyboardSetting(MyShareConfig.DataBean dataBean) {
        if ((!StringUtils.isBlank(dataBean.getType()) && !dataBean.getType().toLowerCase().equals("vx"))
                || StringUtils.isBlank(dataBean.getVersion())) {
            return;
        }
        String deviceName = OTAUtils.getInstance().getDeviceName();
        if (!OTAUtils.getInstance().isConnected() || deviceName == null) {
            if (!deviceName.contains("Gamesir-VX_")) {
                ToastUtils.show(IllegalConfigActivity.this, getString(R.string.show_vx_setting_hint), Toast.LENGTH_SHORT);
                return;
            }
            if (!deviceName.toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
                ToastUtils.show(IllegalConfigActivity.this, getString(R.string.show_vx2_setting_hint), Toast.LENGTH_SHORT);
                return;
            }
        }
        // Only device names with one of the two prefixes get a screen; any other name ends the
        // method without feedback. The first prefix is matched case-sensitively, the second after
        // both sides are lowercased.
        if (OTAUtils.getInstance().getDeviceName().contains("Gamesir-VX_") ||
                OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
            int currentVersion = Integer.parseInt(VersionUtils.removeDots(OTAUtils.getInstance().getConnectedDeviceVersion()));
            int configVersion = Integer.parseInt(VersionUtils.removeDots(dataBean.getVersion()));
            String keyboardConfig = dataBean.getJson_config();
            // This version rule applies to the first device family only. With current 140 and
            // config 120, the JSON is converted by NewKeyboardConfigUtils.convertConfigJson. With
            // current 120 and config 140, the user sees a hint and nothing opens. When both values
            // sit on the same side of 132, the JSON passes unchanged.
            if (OTAUtils.getInstance().getDeviceName().contains("Gamesir-VX_")) {
                if (currentVersion >= 132 && configVersion < 132) {
                    keyboardConfig = NewKeyboardConfigUtils.convertConfigJson(keyboardConfig,0, 1, 2);
                } else if (currentVersion < 132 && configVersion >= 132) {
                    ToastUtils.show(IllegalConfigActivity.this, getString(R.string.show_high_version_vx_setting_hint), Toast.LENGTH_SHORT);
                    return;
                }
            }
            Intent intent;
            // First-family devices below 132 get the older setting screen. Every other case,
            // including the second family at any version, uses VXNewKeyboardSettingActivity.
            if (currentVersion < 132 && OTAUtils.getInstance().getDeviceName().contains("Gamesir-VX_")) {
                intent = new Intent(
                        IllegalConfigActivity.this,
                        VXKeyboardSettingActivity.class);
            } else {
                intent = new Intent(
                        IllegalConfigActivity.this,
                        VXNewKeyboardSettingActivity.class);
            }
            // The receiving screen reads these extras by key. The fixed numbers pass as they are,
            // and keyboard_action carries the JSON, converted or not.
            intent.putExtra("openSTSensity", 10);
            intent.putExtra("openSTModel", 1);
            intent.putExtra("id", dataBean.getId());
            intent.putExtra("game_name", dataBean.getGame_name());
            intent.putExtra("mainframeName", dataBean.getDevice());
            intent.putExtra("mainframeMode", getMainframeMode(dataBean.getDevice()));
            intent.putExtra("keyboard_action", keyboardConfig);
            intent.putExtra("mouseSensity", 10);
            intent.putExtra("config_model", 6);
            startActivity(intent);
        }
    }

    /**
     * Maps the device string to a mode code in two steps. The lowercased name first becomes an
     * index from 0 to 3, then the result is that index plus one. Null gives 0 straight away. An
     * unknown name also gives 0, because mode -1 matches no case of the second switch and
     * mainframeMode keeps its initial 0. For example, the second recognised string gives index 1
     * and returns 2.
     */
    private int getMainframeMode(String device) {
        if (device == null) {
            return 0;
        }
        String type = device.toLowerCase();
        int mode;
        switch (type) {
            case "xboxone":
                mode = 0;
                break;
            case "ps4":
                mode = 1;
                break;
            case "switch":
                mode = 2;
                break;
            case "ps3":
                mode = 3;
                break;
            default:
                mode = -1;
                break;
        }
        int mainframeMode = 0;
        switch (mode) {
            case 0:
                mainframeMode = 1;
                break;
            case 1:
                mainframeMode = 2;
                break;
            case 2:
                mainframeMode = 3;
                break;
            case 3:
                mainframeMode = 4;
                break;
        }
        return mainframeMode;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            onBackPressed();
        } else if (viewId == R.id.cb_all_select) {
            selectAll(selectAllBox.isChecked());
        } else if (viewId == R.id.tv_edit_my_share_config) {
            enterEditMode();
        } else if (viewId == R.id.tv_cancle_edit) {
            exitEditMode();
        } else if (viewId == R.id.tv_cancle_share_num) {
            deleteSelected();
        }
    }

    /**
     * Rebuilds vxIds and otherIds from selectedList. Null beans and beans with a null type go into
     * neither list, so their ids are never sent.
     */
    private void deleteSelected() {
        vxIds.clear();
        otherIds.clear();
        for (IllegalConfigCallback.DataBean data : selectedList) {
            if (data != null) {
                String type = data.getType();
                Logger.debug(TAG, "delete config device is " + type);
                if (type != null) {
                    // The comparison ignores case. "VX2" goes to the VX request here, and
                    // removeDeleted matches it on the VX side as well.
                    if (type.toLowerCase().equals("vx")
                            || type.toLowerCase().equals("vx2")) {
                        vxIds.add(data.getId());
                    } else {
                        otherIds.add(data.getId());
                    }
                }
            }
        }
        // Non-VX entries are revoked first; the VX deletion follows on success
        if (otherIds.size() > 0) {
            // When vxIds is non-empty, the revoke reply handler starts the VX request itself, so
            // only one request is in flight at a time.
            requestDelete("vtouch_revoke");
        } else {
            requestDelete("user_vx_delete");
        }
    }

    /**
     * Posts the signed parameters for the action. The reply body is read on OkHttp's callback
     * thread and handed straight to handleResponse, whose delete branches move to the UI thread
     * themselves.
     */
    private void requestDelete(final String action) {
        HttpHandle.postForm(buildParams(action), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "onFailure be called deleteShare failure");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        exitEditMode();
                        // If the VX request fails in transport after a successful revoke (otherIds
                        // is non-empty), it counts as partial success; any other failure is a
                        // plain delete failure.
                        if (action.equals("user_vx_delete") && otherIds.size() > 0) {
                            ToastUtils.show(
                                    IllegalConfigActivity.this,
                                    IllegalConfigActivity.this.getString(R.string.Partial_deletion_successful),
                                    Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.show(
                                    IllegalConfigActivity.this,
                                    IllegalConfigActivity.this.getString(R.string.delete_share_failure),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body into a string, which consumes the body.
                String responseBack = response.body().string();
                handleResponse(action, responseBack);
            }
        });
    }

    /**
     * Fetches the removed-config list. Unlike requestDelete, it posts handleResponse to the UI
     * thread, because the list branch clears dataList and shows toasts without switching threads
     * itself.
     */
    private void loadRemovedList() {
        HttpHandle.postForm(buildParams("get_my_removed_list"), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "onFailure be called getIllegalConfig failure");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(
                                        IllegalConfigActivity.this,
                                        IllegalConfigActivity.this.getString(R.string.get_illegal_config_failure_with_net_error),
                                        Toast.LENGTH_SHORT);
                            }
                        });
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseBack = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleResponse("get_my_removed_list", responseBack);
                    }
                });
            }
        });
    }

    /**
     * Parses a reply with Gson according to the action and acts on its status. A status of 1 means
     * success, -9 means the session is no longer accepted, and any other value shows the server's
     * msg. A null parse result is reported as a failure; Gson returns null for an empty body. A
     * JsonSyntaxException is also reported as a failure. This must run where toasts and view
     * changes are allowed: the delete branches wrap themselves in runOnUiThread, and the list
     * branch relies on its caller.
     */
    private void handleResponse(final String action, final String response) {
        switch (action) {
            case "get_my_removed_list": {
                Logger.debug(TAG, "getIllegalConfig back is " + response);
                try {
                    Gson gson = new Gson();
                    IllegalConfigCallback callbackResult = gson.fromJson(response, IllegalConfigCallback.class);

                    if (callbackResult != null) {
                        int status = callbackResult.getStatus();
                        Logger.debug(TAG, "getIllegalConfig result status is " + status);
                        switch (status) {
                            case 1:
                                Logger.debug(TAG, "getIllegalConfig successful");
                                // The list is replaced, not merged. A null data field leaves it
                                // empty.
                                dataList.clear();
                                if (callbackResult.getData() != null) {
                                    dataList.addAll(callbackResult.getData());
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Leaving edit mode also refreshes the list, so only one
                                        // of the two calls is needed. It also drops any selection
                                        // that still points at beans from the old list.
                                        if (editMode) {
                                            exitEditMode();
                                        } else {
                                            refreshList();
                                        }
                                    }
                                });
                                break;
                            case -9:
                                // Log out and send the user to the login screen
                                ToastUtils.show(IllegalConfigActivity.this, callbackResult.getMsg(), Toast.LENGTH_SHORT);
                                UserSession.getInstance(IllegalConfigActivity.this).logout();
                                Intent intent = new Intent();
                                // setClassName with a Context resolves the class in this app's own
                                // package. finish closes this screen so that back does not return
                                // to it.
                                intent.setClassName(IllegalConfigActivity.this, "com.zenverex.gameworld.activity.LoginActivity");
                                IllegalConfigActivity.this.startActivity(intent);
                                IllegalConfigActivity.this.finish();
                                break;
                            default:
                                ToastUtils.show(IllegalConfigActivity.this, callbackResult.getMsg(), Toast.LENGTH_SHORT);
                                break;
                        }
                    } else {
                        ToastUtils.show(
                                IllegalConfigActivity.this,
                                IllegalConfigActivity.this.getString(R.string.get_illegal_config_failure),
                                Toast.LENGTH_SHORT);
                        Logger.debug(TAG, "getIllegalConfig failure");
                    }
                } catch (JsonSyntaxException e) {
                    ToastUtils.show(
                            IllegalConfigActivity.this,
                            IllegalConfigActivity.this.getString(R.string.get_illegal_config_failure_with_JsonSyntaxException),
                            Toast.LENGTH_SHORT);
                    Logger.debug(TAG, "getIllegalConfig failure");
                }
                break;
            }
            // The VX delete is either the second step after a revoke or the only step. On success
            // removeDeleted drops the VX rows. On failure the toast depends on otherIds, because a
            // non-empty otherIds means the revoke step already succeeded.
            case "user_vx_delete": {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(TAG, "deleteShare back is " + response);
                        try {
                            Gson gson = new Gson();
                            StatusCallback callbackResult = gson.fromJson(response, StatusCallback.class);

                            if (callbackResult != null) {
                                int status = callbackResult.getStatus();
                                Logger.debug(TAG, "deleteShare result status is " + status);
                                switch (status) {
                                    case 1:
                                        Logger.debug(TAG, "deleteShare successful");

                                        // removeDeleted must run before exitEditMode, which
                                        // refreshes the list, so the redraw already lacks the
                                        // deleted rows.
                                        removeDeleted(action);
                                        exitEditMode();
                                        ToastUtils.show(
                                                IllegalConfigActivity.this,
                                                IllegalConfigActivity.this.getString(R.string.delete_share_success),
                                                Toast.LENGTH_SHORT);
                                        break;
                                    case -9:
                                        ToastUtils.show(IllegalConfigActivity.this, callbackResult.getMsg(), Toast.LENGTH_SHORT);
                                        UserSession.getInstance(IllegalConfigActivity.this).logout();
                                        Intent intent = new Intent();
                                        intent.setClassName(IllegalConfigActivity.this, "com.zenverex.gameworld.activity.LoginActivity");
                                        IllegalConfigActivity.this.startActivity(intent);
                                        IllegalConfigActivity.this.finish();
                                        break;
                                    default:
                                        exitEditMode();
                                        if (otherIds.size() > 0) {
                                            ToastUtils.show(
                                                    IllegalConfigActivity.this,
                                                    IllegalConfigActivity.this.getString(R.string.Partial_deletion_successful),
                                                    Toast.LENGTH_SHORT);
                                        } else {
                                            ToastUtils.show(
                                                    IllegalConfigActivity.this,
                                                    IllegalConfigActivity.this.getString(R.string.delete_share_failure),
                                                    Toast.LENGTH_SHORT);
                                        }
                                        break;
                                }
                            } else {
                                exitEditMode();
                                if (otherIds.size() > 0) {
                                    ToastUtils.show(
                                            IllegalConfigActivity.this,
                                            IllegalConfigActivity.this.getString(R.string.Partial_deletion_successful),
                                            Toast.LENGTH_SHORT);
                                } else {
                                    ToastUtils.show(
                                            IllegalConfigActivity.this,
                                            IllegalConfigActivity.this.getString(R.string.delete_share_failure),
                                            Toast.LENGTH_SHORT);
                                }
                                Logger.debug(TAG, "deleteShare failure");
                            }
                        } catch (JsonSyntaxException e) {
                            exitEditMode();
                            if (otherIds.size() > 0) {
                                ToastUtils.show(
                                        IllegalConfigActivity.this,
                                        IllegalConfigActivity.this.getString(R.string.Partial_deletion_successful),
                                        Toast.LENGTH_SHORT);
                            } else {
                                ToastUtils.show(
                                        IllegalConfigActivity.this,
                                        IllegalConfigActivity.this.getString(R.string.delete_share_failure),
                                        Toast.LENGTH_SHORT);
                            }
                            Logger.debug(TAG, "deleteShare failure");
                        }
                    }
                });
                break;
            }
            // The revoke is the first step whenever any non-VX row was selected. On status 1 the
            // revoked rows leave dataList. If VX ids remain, the VX request follows while edit
            // mode stays on, and its reply or failure path calls the final exitEditMode.
            case "vtouch_revoke": {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(TAG, "deleteShare back is " + response);
                        try {
                            Gson gson = new Gson();
                            StatusCallback callbackResult = gson.fromJson(response, StatusCallback.class);

                            if (callbackResult != null) {
                                int status = callbackResult.getStatus();
                                Logger.debug(TAG, "deleteShare result status is " + status);
                                switch (status) {
                                    case 1:
                                        Logger.debug(TAG, "deleteShare successful");
                                        removeDeleted(action);
                                        if (vxIds.size() > 0) {
                                            requestDelete("user_vx_delete");
                                        } else {
                                            exitEditMode();
                                            ToastUtils.show(
                                                    IllegalConfigActivity.this,
                                                    IllegalConfigActivity.this.getString(R.string.delete_share_success),
                                                    Toast.LENGTH_SHORT);
                                        }
                                        break;
                                    case -9:
                                        ToastUtils.show(IllegalConfigActivity.this, callbackResult.getMsg(), Toast.LENGTH_SHORT);
                                        UserSession.getInstance(IllegalConfigActivity.this).logout();
                                        Intent intent = new Intent();
                                        intent.setClassName(IllegalConfigActivity.this, "com.zenverex.gameworld.activity.LoginActivity");
                                        IllegalConfigActivity.this.startActivity(intent);
                                        IllegalConfigActivity.this.finish();
                                        break;
                                    default:
                                        exitEditMode();
                                        // Shows the server's msg as it is; in this case the VX ids
                                        // are never sent.
                                        ToastUtils.show(IllegalConfigActivity.this, callbackResult.getMsg(), Toast.LENGTH_SHORT);
                                        break;
                                }
                            } else {
                                exitEditMode();
                                ToastUtils.show(
                                        IllegalConfigActivity.this,
                                        IllegalConfigActivity.this.getString(R.string.delete_share_failure),
                                        Toast.LENGTH_SHORT);
                                Logger.debug(TAG, "deleteShare failure");
                            }
                        } catch (JsonSyntaxException e) {
                            exitEditMode();
                            ToastUtils.show(
                                    IllegalConfigActivity.this,
                                    IllegalConfigActivity.this.getString(R.string.delete_share_failure),
                                    Toast.LENGTH_SHORT);
                            Logger.debug(TAG, "deleteShare failure");
                        }
                    }
                });
                break;
            }
        }
    }

    // Drops the entries whose ids were sent with the given delete action
    private void removeDeleted(String action) {
        // Removing at index i shifts the later rows down, so the i-- reached after a removal makes
        // the next pass revisit the same index. Every path without a removal continues before
        // reaching it. Example: with rows A, B, C and A removed, i goes from 0 to -1 and back to
        // 0, where B now sits.
        for (int i = 0; i < dataList.size(); i ++) {
            IllegalConfigCallback.DataBean dataBean = dataList.get(i);
            if (dataBean != null) {
                String type = dataBean.getType();
                // Only "vx" or "vx2", ignoring case, counts as VX here. Every other non-null type
                // is matched against otherIds and only for the revoke action.
                if (type != null && (type.toLowerCase().equals("vx")
                        || type.toLowerCase().equals("vx2"))) {
                    // VX rows are removed only by the VX reply, so a revoke success leaves them in
                    // place for the follow-up request.
                    if (!action.equals("user_vx_delete")) {
                        continue;
                    }
                    if (vxIds.contains(dataBean.getId())) {
                        dataList.remove(i);
                    } else {
                        continue;
                    }
                } else if (type != null) {
                    if (!action.equals("vtouch_revoke")) {
                        continue;
                    }
                    if (otherIds.contains(dataBean.getId())) {
                        dataList.remove(i);
                    } else {
                        continue;
                    }
                } else {
                    // Null-typed rows are never removed, which matches deleteSelected sending no
                    // id for them.
                    continue;
                }
                i--;
            }
        }
    }

    /**
     * Builds the form for each action: model, action, uid and client params, plus the joined ids
     * for the two deletes. The last entry is a sign computed by Md5Utils2.signParams with the
     * session value from UserSession. The sign must be put last, because signParams sees only what
     * the map holds at that moment. An unknown action returns an empty map.
     */
    private Map<String, String> buildParams(String action){
        Map<String, String> params =  new HashMap<>();
        switch (action) {
            case "get_my_removed_list":
                params.put("model", "vtouch");
                params.put("action", action);
                params.put("uid", String.valueOf(UserSession.getInstance(IllegalConfigActivity.this).getUid()));
                params.put("clientparams", HttpHandle.buildClientParams(IllegalConfigActivity.this));
                params.put("sign", Md5Utils2.signParams(params, UserSession.getInstance(IllegalConfigActivity.this).getSession()));
                break;
            case "user_vx_delete": {
                // Joins vxIds with "|" and no trailing separator: ids 7 and 9 give "7|9", and a
                // single id is sent alone.
                StringBuilder ids = new StringBuilder();
                for (int i = 0; i < vxIds.size(); i++) {
                    if (i < vxIds.size() - 1) {
                        ids.append(vxIds.get(i) + "|");
                    } else {
                        ids.append(vxIds.get(i));
                    }
                }
                params.put("model", "vtouch");
                params.put("action", action);
                params.put("id", ids.toString());
                params.put("uid", String.valueOf(UserSession.getInstance(IllegalConfigActivity.this).getUid()));
                params.put("clientparams", HttpHandle.buildClientParams(IllegalConfigActivity.this));
                params.put("sign", Md5Utils2.signParams(params, UserSession.getInstance(IllegalConfigActivity.this).getSession()));
                break;
            }
            case "vtouch_revoke": {
                StringBuilder ids = new StringBuilder();
                for (int i = 0; i < otherIds.size(); i++) {
                    if (i < otherIds.size() - 1) {
                        ids.append(otherIds.get(i) + "|");
                    } else {
                        ids.append(otherIds.get(i));
                    }
                }
                params.put("model", "vtouch");
                params.put("action", action);
                // The revoke sends its joined ids under vss_id, while the VX delete uses id.
                params.put("vss_id", ids.toString());
                params.put("uid", String.valueOf(UserSession.getInstance(IllegalConfigActivity.this).getUid()));
                params.put("clientparams", HttpHandle.buildClientParams(IllegalConfigActivity.this));
                params.put("sign", Md5Utils2.signParams(params, UserSession.getInstance(IllegalConfigActivity.this).getSession()));
                break;
            }
        }
        return params;
    }

    /**
     * Shows the edit bar and the cancel button and hides the edit button. The delete button stays
     * hidden until updateDeleteCount sees a selection.
     */
    private void enterEditMode() {
        editLayout.setVisibility(View.VISIBLE);
        editConfigView.setVisibility(View.GONE);
        cancelEditView.setVisibility(View.VISIBLE);
        deleteCountView.setVisibility(View.GONE);
        editMode = true;
        refreshList();
    }

    /**
     * Resets all edit state and refreshes the list. It is called after every delete outcome and
     * after a list reload made in edit mode. setChecked does not fire the select-all box's click
     * listener, so unticking it here does not call selectAll.
     */
    private void exitEditMode() {
        editLayout.setVisibility(View.GONE);
        editConfigView.setVisibility(View.VISIBLE);
        cancelEditView.setVisibility(View.GONE);
        selectAllBox.setChecked(false);
        editMode = false;
        allSelected = false;
        selectedList.clear();
        refreshList();
    }

    /**
     * Selecting copies every row of dataList, so the count equals the list size; clearing empties
     * the selection. updateDeleteCount runs before refreshList so the button label matches the
     * checkboxes drawn next.
     */
    private void selectAll(boolean allSelected) {
        if (allSelected) {
            selectedList.clear();
            selectedList.addAll(dataList);
        } else {
            selectedList.clear();
        }
        updateDeleteCount();
        this.allSelected = allSelected;
        refreshList();
    }

    /**
     * With a selection, it shows the delete button with a count: three selected rows give the
     * delete_count text followed by "(3)". With none, it hides the button and sets null text,
     * which a TextView shows as empty.
     */
    private void updateDeleteCount() {
        String showCount = null;
        if (selectedList.size() > 0) {
            deleteCountView.setVisibility(View.VISIBLE);
            showCount = getString(R.string.delete_count) + "(" +  selectedList.size() + ")";
        } else {
            deleteCountView.setVisibility(View.GONE);
        }
        deleteCountView.setText(showCount);
    }

    /**
     * Redraws the rows from dataList and shows the keyboard-setting view only when at least one
     * row exists. INVISIBLE keeps the view's layout space.
     */
    private void refreshList() {
        adapter.notifyDataSetChanged();
        if (dataList == null || dataList.size() == 0) {
            keyboardSettingView.setVisibility(View.INVISIBLE);
        } else {
            keyboardSettingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads dataList and selectedList live. Row ids are positions, so they shift when rows are
     * removed.
     */
    class ConfigAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(IllegalConfigActivity.this).inflate(R.layout.list_item_illegal_config, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.nameView.setText(dataList.get(position).getGame_name());

            String reason = dataList.get(position).getReason();
            if (!TextUtils.isEmpty(reason)) {
                viewHolder.reasonView.setText(getString(R.string.illegal_reason) + reason);
            } else {
                viewHolder.reasonView.setText("");
            }

            // The device text appears only for type "vx" in any case. "vx2" rows hide it, although
            // deletion treats them as VX.
            if (dataList.get(position).getType() != null && StringUtils.isEqual(
                    dataList.get(position).getType().toLowerCase(),
                    "vx")) {
                viewHolder.deviceView.setText(dataList.get(position).getDevice());
                viewHolder.deviceView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deviceView.setVisibility(View.GONE);
            }
            viewHolder.describeView.setText(dataList.get(position).getDescription());
            viewHolder.gamePadView.setText(dataList.get(position).getType());
            viewHolder.timeView.setText(dataList.get(position).getTime());

            if (editMode) {
                viewHolder.selectBox.setVisibility(View.VISIBLE);
                if (selectedList.contains(dataList.get(position))) {
                    viewHolder.selectBox.setChecked(true);
                } else {
                    viewHolder.selectBox.setChecked(false);
                }

                // A new listener replaces the recycled one so that the captured position matches
                // this row. Unticking a row also unticks select-all, because the selection is no
                // longer complete.
                viewHolder.selectBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (((CheckBox) v).isChecked()) {
                            if (!selectedList.contains(dataList.get(position))) {
                                selectedList.add(dataList.get(position));
                                updateDeleteCount();
                            }
                        } else {
                            if (selectedList.contains(dataList.get(position))) {
                                selectedList.remove(dataList.get(position));
                            }
                            selectAllBox.setChecked(false);
                            updateDeleteCount();
                        }
                    }
                });
            } else {
                viewHolder.selectBox.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    /**
     * Caches the row's child views once per inflated row, so getView does not repeat findViewById.
     */
    class ViewHolder {
        public TextView nameView;
        public TextView deviceView;
        public TextView describeView;
        public TextView reasonView;
        public TextView gamePadView;
        public TextView timeView;
        public CheckBox selectBox;
        public ViewHolder(View convertView) {
            nameView = (TextView)convertView.findViewById(R.id.tv_gameName);
            deviceView = (TextView)convertView.findViewById(R.id.tv_device);
            describeView = (TextView)convertView.findViewById(R.id.tv_config_describe);
            reasonView = (TextView) convertView.findViewById(R.id.tv_illegal_reason);
            gamePadView = (TextView) convertView.findViewById(R.id.tv_gamePadName);
            timeView = (TextView) convertView.findViewById(R.id.tv_share_time);
            selectBox = (CheckBox) convertView.findViewById(R.id.cb_select_delect);
        }
    }
}
