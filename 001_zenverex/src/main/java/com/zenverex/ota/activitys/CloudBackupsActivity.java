/*
 * Shows the user's gamepad configuration backups kept on a server and lets the user upload the
 * locally cached configs, restore the listed ones into the local cache, or delete one entry. A
 * button tap opens a confirmation dialog, then a loading dialog is shown and a request is posted
 * 500 ms later through sendRequest, which signs parameters from buildRequestParams and hands the
 * reply to handleResponse on the UI thread. The action string chosen at the start selects both the
 * request parameters and the branch that handles the reply. Fields such as configJson, vssId and
 * deletePosition are set before a request and read when it is built or answered, and configList
 * backs both the list adapter and the restore step. The screen closes when a local broadcast
 * reports the device disconnected.
 */
package com.zenverex.ota.activitys;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenverex.ota.BaseActivity;
import com.zenverex.ota.ConfigSaveConstants;
import com.zenverex.ota.R;
import com.zenverex.ota.UserSession;
import com.zenverex.ota.Views.LoadingDialog;
import com.zenverex.ota.config.ConfigStateHolder;
import com.zenverex.ota.device.DeviceTypes;
import com.zenverex.ota.entity.BackupsConfigCallback;
import com.zenverex.ota.entity.GamepadConfig;
import com.zenverex.ota.net.ApiClient;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.utils.AppUtils;
import com.zenverex.ota.utils.CacheUtils;
import com.zenverex.ota.utils.DialogUtils;
import com.zenverex.ota.utils.JsonUtils;
import com.zenverex.ota.utils.SignUtils;
import com.zenverex.ota.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CloudBackupsActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "CloudBackupsActivity";
    private PullToRefreshListView listView;
    private Handler handler;
    /**
     * JSON array of local configs, set by the backup dialog's confirm button just before
     * uploadConfigs and read when the upload parameters are built.
     */
    private String configJson;
    private LoadingDialog loadingDialog;
    private ConfigListAdapter adapter;
    private Dialog helpDialog;
    /**
     * Set together with deletePosition by the delete dialog's confirm button; vssId goes into the
     * delete request and deletePosition is the index removed from configList when the server
     * confirms.
     */
    private String vssId;
    private int deletePosition;
    private Dialog hintDialog;
    private Dialog recoverDialog;
    private Dialog deleteDialog;
    private View deleteButton;
    /**
     * The one list shared by the adapter and restoreLocalConfigs; it is refilled in place with
     * clear and addAll so the adapter keeps reading the same object.
     */
    private List<GamepadConfig> configList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloudbackups);
        init();
    }

    private void init() {
        // Created in onCreate on the main thread, so every runnable posted with postDelayed below
        // runs on the UI thread.
        handler = new Handler();

        bindViews();
        // Loads the server list as soon as the screen opens, behind the loading dialog.
        fetchCloudConfigs();
        // Registered here and unregistered in onDestroy, so each creation pairs with one removal.
        LocalBroadcastManager.getInstance(this).registerReceiver(disconnectReceiver, createFilter());
    }

    private void bindViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_question).setOnClickListener(this);
        findViewById(R.id.tv_backups).setOnClickListener(this);
        findViewById(R.id.tv_recover).setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.lv_cloud_backups);
        setupListView();
    }

    private void setupListView() {
        adapter = new ConfigListAdapter();
        listView.setAdapter(adapter);
        // A pull-down sends the list request directly, without the loading dialog; the list branch
        // of handleResponse or the failure path calls onRefreshComplete to stop the spinner.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                sendRequest("vtouch_getcloudconfiglist");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

            }
        });
        // Only pull-from-start is enabled, so the empty pull-up callback above is not reached.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Row taps do nothing; a row is deleted only through its delete icon.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    /**
     * The action must be one of the three literal strings handled in buildRequestParams and
     * handleResponse. OkHttp runs both callbacks on a background thread, which is why each
     * switches to the UI thread before touching dialogs, toasts or the list.
     */
    private void sendRequest(final String action) {

        ApiClient.post(buildRequestParams(action), new Callback() {


            @Override
            public void onFailure(final Call call, final IOException e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog is closed for every action; only the list request
                        // also has a pull-refresh spinner to stop.
                        dismissLoading();
                        switch (action) {
                            case "vtouch_getcloudconfiglist":
                                listView.onRefreshComplete();
                                ToastUtils.show(getApplicationContext(), getString(R.string.get_backups_without_net), 0);
                                break;
                            case "vtouch_uploadconfig":
                                ToastUtils.show(getApplicationContext(), getString(R.string.backups_without_net), 0);
                                break;
                            case "vtouch_delconfig":
                                ToastUtils.show(getApplicationContext(), getString(R.string.del_backups_without_net), 0);
                                break;
                        }

                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read here on the network thread because string() performs blocking
                // I/O and can consume the body only once; the resulting text is what
                // handleResponse parses.
                final String callback = response.body().string();
                handleResponse(action,callback);
            }
        });
    }

    /**
     * Each branch parses the reply into BackupsConfigCallback and treats status "1" as success,
     * "-9" as an expired session (log out, open the login screen, close this one) and any other
     * status by showing the server's message. A null parse result, as Gson returns for an empty
     * body, shows a generic failure text, and malformed JSON shows a separate failure text.
     */
    private void handleResponse(final String action, final String callback) {
        CloudBackupsActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.log(TAG,"action:" + action + "\n" + "callback:" + callback);

                switch (action){
                    case "vtouch_uploadconfig":
                        try{
                            BackupsConfigCallback backupsConfigCallback = new Gson().fromJson(callback, BackupsConfigCallback.class);
                            if(backupsConfigCallback != null){
                                //成功
                                if("1".equals(backupsConfigCallback.getStatus())){
                                    ToastUtils.show(CloudBackupsActivity.this,getString(R.string.backups_success),0);
                                    // After an upload succeeds the loading dialog is left open:
                                    // fetchCloudConfigs reuses it with a new message and the list
                                    // reply closes it, so the user sees one continuous wait from
                                    // upload to refreshed list.
                                    fetchCloudConfigs();
                                }else if("-9".equals(backupsConfigCallback.getStatus())){
                                    //会话过期，跳转到登录界面
                                    ToastUtils.show(CloudBackupsActivity.this,backupsConfigCallback.getMsg(),0);
                                    UserSession.getInstance(CloudBackupsActivity.this).logout();
                                    Intent intent = new Intent();
                                    dismissLoading();
                                    // The login screen is addressed by class name string, so it
                                    // must be present in the installed application for
                                    // startActivity to resolve it.
                                    intent.setClassName(CloudBackupsActivity.this, "com.zenverex.gameworld.activity.LoginActivity");
                                    startActivity(intent);
                                    finish();
                                }else{
                                    //其他错误码
                                    dismissLoading();
                                    ToastUtils.show(CloudBackupsActivity.this,backupsConfigCallback.getMsg(),0);
                                }
                            }else{
                                dismissLoading();
                                ToastUtils.show(CloudBackupsActivity.this,getString(R.string.backups_failure),0);
                            }
                        }catch (JsonSyntaxException e){
                            dismissLoading();
                            ToastUtils.show(CloudBackupsActivity.this,getString(R.string.backups_failure_with_JsonSyntaxException),0);

                        }

                        break;

                    case "vtouch_getcloudconfiglist":
                        try {
                            // The spinner and loading dialog are cleared before parsing so that
                            // they close even when parsing throws.
                            listView.onRefreshComplete();
                            dismissLoading();
                            BackupsConfigCallback backupsConfigCallback = new Gson().fromJson(callback, BackupsConfigCallback.class);
                            if(backupsConfigCallback != null){
                                //成功
                                if("1".equals(backupsConfigCallback.getStatus())){
                                    ToastUtils.show(CloudBackupsActivity.this,getString(R.string.get_backups_success),0);
                                    List<GamepadConfig> configlist = backupsConfigCallback.getConfiglist();
                                    // A success with a null list from the server leaves the list
                                    // empty rather than keeping old entries.
                                    configList.clear();
                                    if(configlist != null){
                                        configList.addAll(configlist);
                                    }
                                    adapter.notifyDataSetChanged();
                                }else if("-9".equals(backupsConfigCallback.getStatus())){
                                    //会话过期，跳转到登录界面
                                    ToastUtils.show(CloudBackupsActivity.this,backupsConfigCallback.getMsg(),0);
                                    UserSession.getInstance(CloudBackupsActivity.this).logout();
                                    Intent intent = new Intent();
                                    intent.setClassName(CloudBackupsActivity.this, "com.zenverex.gameworld.activity.LoginActivity");
                                    startActivity(intent);
                                    finish();
                                }else{
                                    //其他错误码
                                    ToastUtils.show(CloudBackupsActivity.this,backupsConfigCallback.getMsg(),0);
                                }
                            }else{
                                ToastUtils.show(CloudBackupsActivity.this,getString(R.string.get_backups_failure),0);
                            }
                        } catch (JsonSyntaxException e) {
                            ToastUtils.show(CloudBackupsActivity.this,getString(R.string.get_backups_failure_with_JsonSyntaxException),0);

                        }
                        break;

                    case "vtouch_delconfig":
                        try{
                            dismissLoading();
                            BackupsConfigCallback backupsConfigCallback = new Gson().fromJson(callback, BackupsConfigCallback.class);
                            if(backupsConfigCallback != null){
                                //成功
                                if("1".equals(backupsConfigCallback.getStatus())){
                                    ToastUtils.show(CloudBackupsActivity.this,getString(R.string.del_backups_success),0);
                                    // Removal is by the index recorded when the delete was
                                    // confirmed, so it relies on configList not being refilled
                                    // while the delete request is in flight.
                                    configList.remove(deletePosition);
                                    adapter.notifyDataSetChanged();
                                }else if("-9".equals(backupsConfigCallback.getStatus())){
                                    //会话过期，跳转到登录界面
                                    ToastUtils.show(CloudBackupsActivity.this,backupsConfigCallback.getMsg(),0);
                                    UserSession.getInstance(CloudBackupsActivity.this).logout();
                                    Intent intent = new Intent();
                                    intent.setClassName(CloudBackupsActivity.this, "com.zenverex.gameworld.activity.LoginActivity");
                                    startActivity(intent);
                                    finish();
                                }else{
                                    //其他错误码
                                    ToastUtils.show(CloudBackupsActivity.this,backupsConfigCallback.getMsg(),0);
                                }
                            }else{
                                ToastUtils.show(CloudBackupsActivity.this,getString(R.string.del_backups_failure),0);
                            }
                        }catch (JsonSyntaxException e){
                            ToastUtils.show(CloudBackupsActivity.this,getString(R.string.del_backups_failure_with_JsonSyntaxException),0);

                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_question:
                showHelpDialog();
                break;
            case R.id.tv_backups:
                showBackupDialog();

                break;
            case R.id.tv_recover:
                showRecoverDialog();

                break;
        }
    }


    /**
     * Reads the cache map stored under the current device's key and walks type indices 1 to 4;
     * each index maps to a name-to-content map, and every entry becomes a GamepadConfig labelled
     * with DeviceTypes.getDeviceName(i). For example, if index 2 holds {"A":"x","B":"y"}, two
     * configs named A and B with the label for 2 are produced. The result is the JSON of that
     * list, or null when there is no cache or no entries.
     */
    private String collectLocalConfigs() {
        String deviceMac = OTAUtils.getInstance().getDeviceName();
        String configSpSaveKey = ConfigSaveConstants.getConfigSpSaveKey(deviceMac);
        List<GamepadConfig> configs = new ArrayList<>();
        HashMap<String, Object> spSaveData = CacheUtils.get(configSpSaveKey);
        if(spSaveData == null){
            return null;
        }
        //第1个不是ps4
        for(int i = 1;i<5;i++){
            // For index 3 this yields the key "config_type_23".
            String configTypeKey = buildTypeKey(2, i);

            // Unchecked cast: the stored value must be a Gson LinkedTreeMap, otherwise a
            // ClassCastException is thrown at runtime; entry keys and values are likewise cast to
            // String.
            LinkedTreeMap<String, String> ss =
                    (LinkedTreeMap<String, String>) spSaveData.get(configTypeKey);

            if(ss == null) continue;
            for(Object obj : ss.entrySet()){
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    GamepadConfig gamepadConfig = new GamepadConfig();
                    gamepadConfig.setName(key);
                    gamepadConfig.setContent(value);
                    gamepadConfig.setDevice(DeviceTypes.getDeviceName(i));
                    configs.add(gamepadConfig);
                }
            }

        }

        //仅当本地存有配置信息时才允许上传云端
        if(configs.size() == 0){
            return null;
        }else{
            return JsonUtils.toJson(configs);
        }
    }


    //直接在键后面加上类型value
    private String buildTypeKey(int type,int keyIndex){
        // Type 1 gives the bare index as text, type 2 prefixes "config_type_2" (type 2 with index
        // 4 gives "config_type_24"), and any other type returns null; every caller in this class
        // passes 2.
        String configTypeKey = null;
        switch (type){
            case 1:
                configTypeKey = String.valueOf(keyIndex);
                break;
            case 2:
                configTypeKey = "config_type_2" + keyIndex;
                break;
        }
        return configTypeKey;
    }

    /**
     * Built once and reused on later taps; tapping anywhere in its content closes it.
     */
    private void showHelpDialog() {
        if (helpDialog == null) {
            helpDialog = new Dialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_config_backups_help, null);
            helpDialog.setContentView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helpDialog.dismiss();
                }
            });

        }
        helpDialog.show();
    }

    /**
     * configJson must already hold the collected configs; the request is posted 500 ms after the
     * loading dialog appears and the dialog stays until the reply is handled.
     */
    private void uploadConfigs(){
        showLoading(getString(R.string.is_backupsing_config));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendRequest("vtouch_uploadconfig");

            }
        },500);
    }


    /**
     * Merges every entry of configList into the four per-type maps in the local cache and writes
     * the whole cache map back. An entry whose name already exists under the same type replaces
     * the local content, and local entries absent from the list are kept. An empty list returns at
     * once without touching the cache or showing a toast.
     */
    private void restoreLocalConfigs(){
        if(configList == null || configList.size() ==0){
            return;
        }
        String deviceMac = OTAUtils.getInstance().getDeviceName();
        String configSpSaveKey = ConfigSaveConstants.getConfigSpSaveKey(deviceMac);
        HashMap<String, Object> spSaveData = CacheUtils.get(configSpSaveKey);
        LinkedTreeMap<String, String> ps4 = null;
        LinkedTreeMap<String, String> ps3 = null;
        LinkedTreeMap<String, String> binary = null;
        LinkedTreeMap<String, String> xboxone = null;
        // With no cache yet, all four maps start empty; otherwise any missing map is created so
        // each put below has a target.
        if(spSaveData == null){
            spSaveData = new HashMap<>();
            ps4 = new LinkedTreeMap<>();
            ps3 = new LinkedTreeMap<>();
            binary = new LinkedTreeMap<>();
            xboxone = new LinkedTreeMap<>();
        }else{
            // Index 2 goes to ps4, 1 to ps3, 3 to binary and 4 to xboxone; these must stay in step
            // with the switch below and with the indices read in collectLocalConfigs.
            ps4 = (LinkedTreeMap<String, String>) spSaveData.get( buildTypeKey(2, 2));
            ps3 = (LinkedTreeMap<String, String>) spSaveData.get( buildTypeKey(2, 1));
            binary = (LinkedTreeMap<String, String>) spSaveData.get( buildTypeKey(2, 3));
            xboxone = (LinkedTreeMap<String, String>) spSaveData.get( buildTypeKey(2, 4));
            if(ps4 == null){
                ps4 = new LinkedTreeMap<>();
            }
            if(ps3 == null){
                ps3 = new LinkedTreeMap<>();
            }
            if(binary == null){
                binary = new LinkedTreeMap<>();
            }
            if(xboxone == null){
                xboxone = new LinkedTreeMap<>();
            }
        }
        for(int i =0;i<configList.size();i++){
            GamepadConfig gamepadConfig = configList.get(i);
            if(gamepadConfig == null){
                continue;
            }
            // The device label is turned back into a type index; -1 marks an unknown label and is
            // skipped, and any index outside 1 to 4 matches no case and is silently dropped.
            int type = DeviceTypes.getDeviceType(gamepadConfig.getDevice());
            if(type == -1){
                continue;
            }
            String configName = gamepadConfig.getName();
            String configContent = gamepadConfig.getContent();

            switch (type){
                case 1 :
                    ps3.put(configName, configContent);
                    break;
                case 2 :
                    ps4.put(configName, configContent);
                    break;
                case 3 :
                    binary.put(configName, configContent);
                    break;
                case 4 :
                    xboxone.put(configName, configContent);
                    break;
            }
        }
        // All four maps are written back even when unchanged, so after a restore the cache always
        // holds all four keys.
        spSaveData.put( buildTypeKey(2, 2), ps4);
        spSaveData.put( buildTypeKey(2, 1), ps3);
        spSaveData.put( buildTypeKey(2, 3), binary);
        spSaveData.put( buildTypeKey(2, 4), xboxone);

        // The shared configChanged flag is raised only when the cache write succeeded.
        boolean success = CacheUtils.put(configSpSaveKey, spSaveData);
        if(success){
            ConfigStateHolder.configChanged = true;
            ToastUtils.show(CloudBackupsActivity.this,getString(R.string.Save_succesfully),0);
        }else{
            ToastUtils.show(CloudBackupsActivity.this,getString(R.string.Save_failed),0);
        }
    }

    /**
     * Shows the loading dialog, then sends the list request 500 ms later on the UI thread; the
     * reply replaces configList.
     */
    private void fetchCloudConfigs() {

        showLoading(getString(R.string.is_getting_backups_config_hint));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendRequest("vtouch_getcloudconfiglist");
            }
        }, 500);
    }

    /**
     * vssId and deletePosition must be set before this is called; vssId is read when the delayed
     * runnable builds the parameters.
     */
    private void deleteCloudConfig() {
        showLoading(getString(R.string.is_delete_backups_config));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendRequest("vtouch_delconfig");

            }
        }, 500);
    }

    /**
     * The type value is "vx2" when the device name contains the fixed marker ignoring case,
     * otherwise "vx". Each action builds its own map and adds sign last, computed over every field
     * put before it, so any field added after the sign would not be covered by it. The delete
     * request carries no pkg or type, and an unknown action returns null.
     */
    private Map<String,String> buildRequestParams(String action) {
        Map<String,String> params = null;
        String type = "";
        String deviceMac = OTAUtils.getInstance().getDeviceName();
        if (deviceMac.toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
            type = "vx2";
        } else {
            type = "vx";
        }
        switch (action){
            case "vtouch_getcloudconfiglist":
                params = new HashMap<>();

                params.put("model", "vtouch");
                params.put("action", "vtouch_getcloudconfiglist");
                params.put("pkg", AppUtils.getPackageName(this));
                params.put("type", type);
                params.put("clientparams", ApiClient.getClientParams(this));
                params.put("uid", String.valueOf(UserSession.getInstance(this).getUid()));
                params.put("sign", SignUtils.sign(params,UserSession.getInstance(this).getSignKey()));
                break;

            case "vtouch_uploadconfig":
                params = new HashMap<>();

                params.put("model", "vtouch");
                params.put("action", "vtouch_uploadconfig");
                params.put("pkg", AppUtils.getPackageName(this));
                params.put("type", type);
                params.put("configlist", configJson);
                params.put("clientparams", ApiClient.getClientParams(this));
                params.put("uid", String.valueOf(UserSession.getInstance(this).getUid()));
                params.put("sign", SignUtils.sign(params,UserSession.getInstance(this).getSignKey()));
                break;

            case "vtouch_delconfig":
                params = new HashMap<>();

                params.put("model", "vtouch");
                params.put("action", "vtouch_delconfig");
                params.put("vss_id", vssId);
                params.put("clientparams", ApiClient.getClientParams(this));
                params.put("uid", String.valueOf(UserSession.getInstance(this).getUid()));
                params.put("sign", SignUtils.sign(params,UserSession.getInstance(this).getSignKey()));
                break;
        }
        return params;
    }

    /**
     * Reads configList directly, so every change to that list must be followed by
     * notifyDataSetChanged; the item id is simply the position.
     */
    class ConfigListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return configList.size();
        }

        @Override
        public Object getItem(int i) {
            return configList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ConfigItemHolder holder = null;
            // Rows are recycled, with the holder stored in the view tag so the child lookups run
            // once per inflated row.
            if (view == null) {
                view = LayoutInflater.from(CloudBackupsActivity.this).inflate(R.layout.list_item_cloud_backups, null);
                holder = new ConfigItemHolder(view);
                view.setTag(holder);
            } else {
                holder = (ConfigItemHolder) view.getTag();
            }

            holder.nameView.setText(configList.get(position).getName());
            String device = configList.get(position).getDevice();
            // Only the displayed text is rewritten; the stored device label in configList is
            // unchanged.
            if(device.equals("Xboxone")){
                device = "Xbox One";
            }
            holder.deviceView.setText(device);

            // The listener is set on every bind because a recycled row would otherwise keep the
            // position of the row it showed before.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(position);
                }
            });

            return view;
        }
    }

    /**
     * The dialog and its delete button are built once, but the delete button's listener is
     * replaced on each call so that it captures the position of the row just tapped.
     */
    private void showDeleteDialog(final int position) {
        if (deleteDialog == null) {
            deleteDialog = new Dialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_config, null);
            view.findViewById(R.id.tv_cancle_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDialog.dismiss();
                }
            });
            deleteButton = view.findViewById(R.id.tv_delete);
            deleteDialog.setContentView(view);

        }

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server id and index are taken when the user confirms, then the delayed
                // delete request reads them.
                vssId = configList.get(position).getVss_id();
                deletePosition = position;
                deleteCloudConfig();
                deleteDialog.dismiss();
            }
        });
        // Showing only when not already visible keeps repeated icon taps from re-showing an open
        // dialog.
        if(deleteDialog != null && !deleteDialog.isShowing()){
            deleteDialog.show();

        }
    }

    /**
     * Built once and reused. Confirming collects the local configs; when collectLocalConfigs
     * returns null only a toast is shown and no request is sent.
     */
    private void showBackupDialog() {
        if (hintDialog == null) {
            hintDialog = new Dialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_hint, null);

            TextView viewById = (TextView)view.findViewById(R.id.hint);
            viewById.setText(R.string.backups_config_hint);

            view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hintDialog.dismiss();
                }
            });
            view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hintDialog.dismiss();
                    String localConfigs = collectLocalConfigs();
                    if (localConfigs == null) {
                        ToastUtils.show(CloudBackupsActivity.this,getString(R.string.local_config_empty),0);
                    }else{
                        configJson = localConfigs;
                        uploadConfigs();
                    }
                }
            });
            hintDialog.setContentView(view);

        }
        hintDialog.show();
    }

    /**
     * Built once and reused; confirming restores whatever configList currently holds, which is the
     * last list loaded from the server.
     */
    private void showRecoverDialog() {
        if (recoverDialog == null) {
            recoverDialog = new Dialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_hint, null);

            TextView viewById = (TextView)view.findViewById(R.id.hint);
            viewById.setText(R.string.recover_config_hint_2);

            view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recoverDialog.dismiss();
                }
            });
            view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recoverDialog.dismiss();
                    restoreLocalConfigs();

                }
            });
            recoverDialog.setContentView(view);

        }
        recoverDialog.show();

    }

    /**
     * Caches the three child views of a row so getView does not look them up on every bind.
     */
    class ConfigItemHolder {
        public TextView nameView;
        public TextView deviceView;
        public ImageView deleteIcon;

        ConfigItemHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_gameName);
            deviceView = (TextView) view.findViewById(R.id.tv_mainframeName);
            deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);
        }
    }

    /**
     * One loading dialog is created lazily and reused; the message is updated even when it is
     * already showing, which lets the upload-then-refresh sequence change its text without closing
     * it.
     */
    private void showLoading(String title) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this, false);

        }
        loadingDialog.setMessage(title);
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }

    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so every reply and
     * failure path can call it.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消注册指定广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(disconnectReceiver);
    }


    /**
     * Listens only on the local broadcast manager; on the disconnect action it shows a toast and
     * closes the screen, ignoring other actions.
     */
    private final BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                ToastUtils.show(CloudBackupsActivity.this,getString(R.string.device_disconnected),0);
                finish();
            }
        }
    };

    //创建指定广播信息的Filter
    private static IntentFilter createFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        return filter;
    }

}
