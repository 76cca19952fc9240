/*
 * Builds form requests for a remote configuration service and hands each parsed reply to the
 * caller's listener. Each request method fills a fresh parameter map with "model" set to "vtouch",
 * an "action" naming the operation, and client parameters, then passes the map to
 * HttpHandle.postForm with an OkHttp callback. That callback reads the body as a string, parses it
 * with JsonUtils into the method's result type and calls onSuccessful. A network failure or a
 * JsonParseException goes to onFailed instead. Eight of the methods also add a "sign" computed
 * from the map and the session stored in UserPrefs. deviceNameToType and typeToDeviceType convert
 * between device names and the short codes sent as "type".
 */
package com.zenverex.ota.configManager;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParseException;
import com.zenverex.ota.R;
import com.zenverex.ota.UserPrefs;
import com.zenverex.ota.dns.HttpHandle;
import com.zenverex.ota.entity.BackupsConfigCallback;
import com.zenverex.ota.entity.CheckIllegalConfigCallback;
import com.zenverex.ota.entity.IllegalConfigCallback;
import com.zenverex.ota.entity.KeyBoardMap;
import com.zenverex.ota.entity.MyShareConfig;
import com.zenverex.ota.entity.State;
import com.zenverex.ota.entity.StatusCallback;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.utils.AppUtils;
import com.zenverex.ota.utils.JsonUtils;
import com.zenverex.ota.utils.Md5Utils2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ConfigNetManager {

    /**
     * Console names exactly as the service spells them; serviceMainframeNameToMainframeName
     * matches these with a case-sensitive switch.
     */
    public static final String CONSOLE_PS3_SERVICE_NAME = "PS3";
    public static final String CONSOLE_SWITCH_SERVICE_NAME = "Switch";
    public static final String CONSOLE_PS4_SERVICE_NAME = "PS4";
    public static final String CONSOLE_PS5_SERVICE_NAME = "PS5";
    public static final String CONSOLE_XBOX_ONE_SERVICE_NAME = "Xboxone";
    public static final String CONSOLE_XBOX_SERIES_SERVICE_NAME = "XboxSeries";

    /**
     * Short product codes sent in the "type" parameter. deviceNameToType can produce every one of
     * them except TYPE_GAMESIR_G6, which only typeToDeviceType reads.
     */
    public static final String TYPE_GAMESIR_G6 = "g6";
    public static final String TYPE_GAMESIR_VX = "vx";
    public static final String TYPE_GAMESIR_VX2 = "vx2";
    public static final String TYPE_GAMESIR_VX_BOX = "vxaimbox";

    /**
     * Maps a service console name to its localized display string from resources. The match is
     * exact, so "ps4" or any unknown name falls to the default and comes back unchanged. A null
     * name throws NullPointerException, because Java switches on a String by calling hashCode.
     */
    public static String serviceMainframeNameToMainframeName(String name, Context context)
    {
        switch (name)
        {
            case CONSOLE_XBOX_ONE_SERVICE_NAME:
                return context.getString(R.string.xbox_one);
            case CONSOLE_XBOX_SERIES_SERVICE_NAME:
                return context.getString(R.string.xbox_series);
            case CONSOLE_PS4_SERVICE_NAME:
                return context.getString(R.string.PS4);
            case CONSOLE_PS5_SERVICE_NAME:
                return context.getString(R.string.PS5);
            case CONSOLE_PS3_SERVICE_NAME:
                return context.getString(R.string.ps3);
            case CONSOLE_SWITCH_SERVICE_NAME:
                return context.getString(R.string.Switch);
            default:
                return name;
        }
    }

    /**
     * 分享配置
     */
    public static void shareConfig(Context context, String name, String jsonConfig, String description, String packageName, String deviceName, DEResponse<StatusCallback, Exception> listener) {
        // Uploads one of the user's configs for sharing. The uid and the signing session both come
        // from UserPrefs for this context, and packageName is sent under "device".
        Map<String, String> params = new HashMap<>();
        params.put("model", "vtouch");
        params.put("action", "user_vx_upload");
        params.put("device", packageName);
        params.put("uid", String.valueOf(UserPrefs.getInstance(context).getUid()));
        params.put("json_config", jsonConfig);
        params.put("description", description);


        // The version that OTAUtils reports for the currently connected device, read at the moment
        // of the call.
        params.put("version", OTAUtils.getInstance().getConnectedDeviceVersion());

        // deviceName is reduced to a type code, so a name that deviceNameToType doesn't recognise
        // sends an empty "type".
        params.put("type", deviceNameToType(deviceName));
        params.put("game_name", name);
        params.put("clientparams", HttpHandle.buildClientParams(context));
        // The sign is computed over every parameter already in the map. A new parameter must
        // therefore be put above this line, or it won't be covered. The sign itself is added
        // afterwards, so it is not part of its own input.
        String sign = Md5Utils2.signParams(params, UserPrefs.getInstance(context).getSession());

        params.put("sign", sign);

        // The outcome reaches the caller only through listener; this method returns before the
        // reply is known.
        HttpHandle.postForm(params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network and I/O failures are forwarded only when a listener was supplied.
                if (listener != null)
                    listener.onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into one string, and the HTTP status is not examined, so
                // whatever body arrives is handed to the parser.
                String result = response.body().string();

                try {
                    // Only a JsonParseException is routed to onFailed here; any other exception
                    // leaves onResponse.
                    StatusCallback callback = JsonUtils.fromJson(result, StatusCallback.class);
                    listener.onSuccessful(callback);
                } catch (JsonParseException e) {
                    listener.onFailed(e);
                }
            }
        });
    }


    /**
     * 获取官方配置表
     */
    public static void getOfficialConfigList(Context context, String deviceName, DEResponse<KeyBoardMap, Exception> listener) {
        // Requests the official config list for the connected device's type and version. It sends
        // no uid and no sign, so it does not depend on the stored user.
        Map<String, String> params = new HashMap<>();
        params.put("model", "vtouch");
        params.put("action", "vx_list");
        params.put("version", OTAUtils.getInstance().getConnectedDeviceVersion());
        params.put("type", deviceNameToType(deviceName));
        params.put("demo", "0");
        params.put("clientparams", HttpHandle.buildClientParams(context));

        HttpHandle.postForm(params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null)
                    listener.onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                try {
                    // The reply is mapped onto KeyBoardMap, and that object is handed on without
                    // further checks.
                    KeyBoardMap keyBoardMap = JsonUtils.fromJson(result, KeyBoardMap.class);
                    listener.onSuccessful(keyBoardMap);
                } catch (JsonParseException e) {
                    listener.onFailed(e);
                }
            }
        });
    }


    /**
     * 获取所有配置表
     */
    public static void getAllUserSharedConfigList(Context context, String deviceName, int page, int size, String search, DEResponse<MyShareConfig, Exception> listener) {
        // Pages through configs shared by all users for one device type. page and size are sent as
        // decimal strings; for example, page 2 and size 20 go out as page=2 and pagesize=20.
        Map<String, String> params = new HashMap<>();
        params.put("model", "vtouch");
        params.put("action", "vx_user_share_list");
        params.put("type", deviceNameToType(deviceName));
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(size));
        // The name filter is added only for a non-null search, so an empty string is still sent as
        // game_name while null omits the key.
        if (search != null)
            params.put("game_name", search);
        // The same connected-device version that shareConfig and getOfficialConfigList send.
        params.put("version", OTAUtils.getInstance().getConnectedDeviceVersion());
        params.put("clientparams", HttpHandle.buildClientParams(context));

        HttpHandle.postForm(params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null)
                    listener.onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                try {
                    MyShareConfig myShareConfig = JsonUtils.fromJson(result, MyShareConfig.class);
                    listener.onSuccessful(myShareConfig);
                } catch (JsonParseException e) {
                    listener.onFailed(e);
                }
            }
        });
    }

    /**
     * 获取我的分享
     */
    public static void getMySharedConfigList(Context context, int page, int size, DEResponse<MyShareConfig, Exception> listener) {
        // Uses the same vx_user_share_list action as getAllUserSharedConfigList. It fixes type to
        // "all" and adds the stored uid in place of a device type, search or version. No sign is
        // added.
        Map<String, String> params = new HashMap<>();
        params.put("model", "vtouch");
        params.put("action", "vx_user_share_list");
        params.put("type", "all");
        params.put("uid", String.valueOf(UserPrefs.getInstance(context).getUid()));
        params.put("clientparams", HttpHandle.buildClientParams(context));
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(size));

        HttpHandle.postForm(params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null)
                    listener.onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                try {
                    MyShareConfig myShareConfig = JsonUtils.fromJson(result, MyShareConfig.class);
                    listener.onSuccessful(myShareConfig);
                } catch (JsonParseException e) {
                    listener.onFailed(e);
                }
            }
        });
    }

    /**
     * Uploads an official config without a sign. gameName is sent under "package" and
     * appPackageName under "device". jsType goes through deviceNameToType, so it must be a device
     * name such as "GameSir-VX2"; passing the code "vx2" itself yields an empty type. The reply is
     * parsed as State.
     */
    public static void uploadOfficialConfig(Context context, String gameName, String jsonConfig, String keyId, String appPackageName, String jsType, DEResponse<State, Exception> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("model", "vtouch");
        params.put("action", "vx_upload");
        params.put("package", gameName);
        params.put("type", deviceNameToType( jsType));
        params.put("device", appPackageName);
        params.put("version", OTAUtils.getInstance().getConnectedDeviceVersion());
        params.put("id", keyId);
        params.put("clientparams", HttpHandle.buildClientParams(context));
        params.put("json_config", jsonConfig);

        HttpHandle.postForm(params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null)
                    listener.onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                try {
                    State state = JsonUtils.fromJson(result, State.class);
                    listener.onSuccessful(state);
                } catch (JsonParseException e) {
                    listener.onFailed(e);
                }
            }
        });
    }

    /**
     * 获取云备份
     * obtain cloud backup
     */
    public static void getCloudBackupConfig(Context context, String deviceName, DEResponse<BackupsConfigCallback, Exception> listener) {
        // Lists the user's cloud backups for one device type. "pkg" is this app's own package name
        // from AppUtils, whereas shareConfig sends a caller-supplied package as "device".
        Map<String, String> params = new HashMap<>();
        params.put("model", "vtouch");
        params.put("action", "vtouch_getcloudconfiglist");
        params.put("pkg", AppUtils.getPackageName(context));
        params.put("type", deviceNameToType(deviceName));
        params.put("clientparams", HttpHandle.buildClientParams(context));
        params.put("uid", String.valueOf(UserPrefs.getInstance(context).getUid()));
        // The sign is taken after uid is in the map, so the uid is part of the signed data.
        String sign = Md5Utils2.signParams(params, UserPrefs.getInstance(context).getSession());
        params.put("sign", sign);

        HttpHandle.postForm(params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null)
                    listener.onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                try {
                    BackupsConfigCallback callback = JsonUtils.fromJson(result, BackupsConfigCallback.class);
                    listener.onSuccessful(callback);
                } catch (JsonParseException e) {
                    listener.onFailed(e);
                }

            }
        });
    }

    /**
     * 备份配置
     */
    public static void backupConfig(Context context, String deviceName, String configList, DEResponse<BackupsConfigCallback, Exception> listener) {
        // configList is sent unchanged as a single "configlist" string; this method neither builds
        // nor inspects its format.
        Map<String, String> params = new HashMap<>();
        params.put("model", "vtouch");
        params.put("action", "vtouch_uploadconfig");
        params.put("pkg", AppUtils.getPackageName(context));
        params.put("type", deviceNameToType(deviceName));
        params.put("configlist", configList);
        params.put("clientparams", HttpHandle.buildClientParams(context));
        params.put("uid", String.valueOf(UserPrefs.getInstance(context).getUid()));
        // Computed after every field, including configlist, is in the map, so the uploaded content
        // is covered by the sign.
        String sign = Md5Utils2.signParams(params, UserPrefs.getInstance(context).getSession());

        params.put("sign", sign);

        HttpHandle.postForm(params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null)
                    listener.onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                try {
                    BackupsConfigCallback callback = JsonUtils.fromJson(result, BackupsConfigCallback.class);
                    listener.onSuccessful(callback);
                } catch (JsonParseException e) {
                    listener.onFailed(e);
                }

            }
        });

    }

    /**
     * 删除取消备份配置
     * delete back up config
     */
    public static void deleteBackupConfig(Context context, String vss_id, DEResponse<BackupsConfigCallback, Exception> listener) {
        // Deletes one cloud backup identified only by vss_id; no type or pkg is sent with it.
        Map<String, String> params = new HashMap<>();
        params.put("model", "vtouch");
        params.put("action", "vtouch_delconfig");
        params.put("vss_id", vss_id);
        params.put("clientparams", HttpHandle.buildClientParams(context));
        params.put("uid", String.valueOf(UserPrefs.getInstance(context).getUid()));
        // The sign covers vss_id, uid and client parameters.
        String sign = Md5Utils2.signParams(params, UserPrefs.getInstance(context).getSession());

        params.put("sign", sign);

        HttpHandle.postForm(params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null)
                    listener.onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                try {
                    BackupsConfigCallback callback = JsonUtils.fromJson(result, BackupsConfigCallback.class);
                    listener.onSuccessful(callback);
                } catch (JsonParseException e) {
                    listener.onFailed(e);
                }

            }
        });
    }


    /**
     * 获取下架配置列表。
     * Get the down-shelf configuration list.
     */
    public static void getIllegalConfigList(Context context, DEResponse<IllegalConfigCallback, Exception> listener) {

        // Fetches the user's list of removed configs. Only the uid and client parameters are sent,
        // and both are covered by the sign.
        Map<String, String> params = new HashMap<>();
        params.put("model", "vtouch");
        params.put("action", "get_my_removed_list");
        params.put("uid", String.valueOf(UserPrefs.getInstance(context).getUid()));
        params.put("clientparams", HttpHandle.buildClientParams(context));
        String sign = Md5Utils2.signParams(params, UserPrefs.getInstance(context).getSession());
        params.put("sign", sign);

        HttpHandle.postForm(params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null)
                    listener.onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                try {
                    // The reply is parsed as IllegalConfigCallback and passed to the listener as
                    // is.
                    IllegalConfigCallback callback = JsonUtils.fromJson(result, IllegalConfigCallback.class);
                    listener.onSuccessful(callback);
                } catch (JsonParseException e) {
                    listener.onFailed(e);
                }

            }
        });
    }

    /**
     * 取消分享&删除分享配置
     * delete shared config
     */
    public static void deleteVXSharedConfig(Context context, String id, DEResponse<StatusCallback, Exception> listener) {
        // Deletes a shared config by id through the user_vx_delete action. deleteNonVXSharedConfig
        // does the same job with a vss_id and the vtouch_revoke action.
        Map<String, String> params = new HashMap<>();
        params.put("model", "vtouch");
        params.put("action", "user_vx_delete");
        params.put("id", id);
        params.put("uid", String.valueOf(UserPrefs.getInstance(context).getUid()));
        params.put("clientparams", HttpHandle.buildClientParams(context));
        // id, uid and client parameters are all in the map before signing.
        String sign = Md5Utils2.signParams(params, UserPrefs.getInstance(context).getSession());
        params.put("sign", sign);
        HttpHandle.postForm(params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null)
                    listener.onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                try {
                    StatusCallback callback = JsonUtils.fromJson(result, StatusCallback.class);
                    listener.onSuccessful(callback);
                } catch (JsonParseException e) {
                    listener.onFailed(e);
                }

            }
        });
    }


    /**
     * 删除分享配置
     * delete shared config
     */
    public static void deleteNonVXSharedConfig(Context context, String vss_id, DEResponse<StatusCallback, Exception> listener) {
        // Revokes a shared config identified by vss_id. Its request is shaped like
        // deleteVXSharedConfig's apart from the action and the key name.
        Map<String, String> params = new HashMap<>();
        params.put("model", "vtouch");
        params.put("action", "vtouch_revoke");
        params.put("vss_id", vss_id);
        params.put("uid", String.valueOf(UserPrefs.getInstance(context).getUid()));
        params.put("clientparams", HttpHandle.buildClientParams(context));
        String sign = Md5Utils2.signParams(params, UserPrefs.getInstance(context).getSession());
        params.put("sign", sign);
        HttpHandle.postForm(params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null)
                    listener.onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                try {
                    StatusCallback callback = JsonUtils.fromJson(result, StatusCallback.class);
                    listener.onSuccessful(callback);
                } catch (JsonParseException e) {
                    listener.onFailed(e);
                }

            }
        });
    }


    /**
     * 判断是否存在下架配置。
     * Determine whether there is a down-shelf configuration.
     */
    public static void isHasIllegalConfig(Context context, DEResponse<CheckIllegalConfigCallback, Exception> listener) {
        // Sends the same signed, uid-only request as getIllegalConfigList, but with the
        // check_my_removed action. The answer arrives inside a CheckIllegalConfigCallback passed
        // to the listener, not as a return value.
        Map<String, String> params = new HashMap<>();
        params.put("model", "vtouch");
        params.put("action", "check_my_removed");
        params.put("uid", String.valueOf(UserPrefs.getInstance(context).getUid()));
        params.put("clientparams", HttpHandle.buildClientParams(context));
        String sign = Md5Utils2.signParams(params, UserPrefs.getInstance(context).getSession());

        params.put("sign", sign);

        HttpHandle.postForm(params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null)
                    listener.onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                try {
                    CheckIllegalConfigCallback callback = JsonUtils.fromJson(result, CheckIllegalConfigCallback.class);
                    listener.onSuccessful(callback);
                } catch (JsonParseException e) {
                    listener.onFailed(e);
                }
            }
        });

    }


    /**
     * 获取产品的类型
     */
    public static String deviceNameToType(String deviceName){
        // Starts as an empty string, which is returned for null or for any name that matches no
        // test below.
        String jsType = "";
        if (deviceName != null) {
            // Tests are case-insensitive substring checks that run in order, and the first match
            // wins. "GameSir-VX_A1" lowercases to contain "gamesir-vx_" and gives "vx".
            // "GameSir-VX2" cannot hit this test, because "2" follows "vx" where "_" is needed.
            // Plain "Gamesir-VX" matches nothing and gives "".
            if (deviceName.toLowerCase().contains("Gamesir-VX_".toLowerCase())) {
                jsType =TYPE_GAMESIR_VX;
            } else if (deviceName.toLowerCase().contains("GameSir-VX2".toLowerCase())) {
                jsType = TYPE_GAMESIR_VX2;
            } else if (deviceName.toLowerCase().contains("GameSir-VX Box".toLowerCase())) {
                jsType = TYPE_GAMESIR_VX_BOX;
            }
        }
        return jsType;
    }

    /**
     * 获取设备名称
     */
    public static String typeToDeviceType(String type){
        // A null or empty type falls back to "Gamesir-VX", while an unknown non-empty code such as
        // "abc" reaches the default and gives "".
        if (TextUtils.isEmpty(type)) {
            return "Gamesir-VX";
        }
        switch (type){
            case TYPE_GAMESIR_VX:
                return "Gamesir-VX";
            // Only this method maps g6; deviceNameToType never produces it.
            case TYPE_GAMESIR_G6:
                return "Gamesir-G6";
            case TYPE_GAMESIR_VX2:
                return "GameSir-VX2";
            case TYPE_GAMESIR_VX_BOX:
                return "GameSir-VX Box";
            default:
                return "";
        }
    }
}
