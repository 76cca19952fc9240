package com.zenverex.sdk.net.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.sdk.collect.ResultCallback;
import com.zenverex.virtualtouchutil1.entity.DisableGameList;
import com.zenverex.virtualtouchutil1.entity.HandleList;
import com.zenverex.virtualtouchutil1.entity.ShootLimit;
import com.zenverex.virtualtouchutil1.entity.UploadHandle;
import com.zenverex.virtualtouchutil1.entity.Url;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's game/pad API: links by key, the server's shoot limit for a game, the pad lists
 * (known pads, black list, X1 name patterns), the games without mapping, and the reports of
 * connected pads. Answers arrive on the main thread.
 */
public class GameApi {
    /** The game API's server. */
    public static final String BASE_URL = "http://api.padhub.example/api/";

    private static volatile GameApi instance;
    private final Context context;
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private GameApi(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static GameApi getInstance(Context context) {
        if (instance == null) {
            synchronized (GameApi.class) {
                if (instance == null) {
                    instance = new GameApi(context);
                }
            }
        }
        return instance;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- key map files of a game ----

    /** Folder of a game's key map files. */
    public static String getFilePath(Context context, String packageName) {
        return context.getFilesDir().getPath() + "/keymap/" + packageName;
    }

    /** A game's saved key map file. */
    public static String getConfigPath(Context context, String packageName) {
        return getFilePath(context, packageName) + "/config.json";
    }

    /** Makes the game's key map folder; true when it exists afterwards. */
    public static boolean createFile(Context context, String packageName) {
        File dir = new File(getFilePath(context, packageName));
        return dir.exists() || dir.mkdirs();
    }

    /** The key under which a game's downloaded key map is kept. */
    public String getConfigKey(String packageName) {
        return packageName + "_" + getVersionCode(context);
    }

    public String getConfigFileName(String configKey) {
        return configKey + ".json";
    }

    /** Makes the game's key map the current one before the game starts. */
    public void load(Context context, String packageName) {
        com.zenverex.sdk.util.ConfigUtil.setGamePackage(context, packageName);
        com.zenverex.sdk.util.ConfigUtil.detectScreenSize(context);
        com.zenverex.sdk.util.ConfigUtil.reloadConfig(context);
    }

    // ---- requests ----

    private String url(String path) {
        return BASE_URL + path;
    }

    /** The link the server keeps under this key ("uset", "devices", "gtvideo", "fwt"...). */
    public void requestUrl(String key, JsonCallback callback) {
        callback.setType(Url.class);
        OkHttpUtils.get().url(url("url")).addParams("key", key).build().execute(callback);
    }

    /** The help link of one button of the key map. */
    public void requestHelpUrl(String buttonId, JsonCallback callback) {
        callback.setType(Url.class);
        OkHttpUtils.get().url(url("url")).addParams("key", "help_" + buttonId).build().execute(callback);
    }

    /** The server's shoot limit for a game (type 1: ask the player before mapping). */
    public void getShootLimit(int type, String packageName, JsonCallback<ShootLimit> callback) {
        callback.setType(ShootLimit.class);
        OkHttpUtils.get().url(url("shoot_limit")).addParams("type", String.valueOf(type))
                .addParams("package", packageName == null ? "" : packageName).build().execute(callback);
    }

    /** The shoot limit that holds for every game. */
    public void requestShootLimit(JsonCallback<ShootLimit> callback) {
        getShootLimit(0, "", callback);
    }

    /** Known pads and the black list, as JSON text {"status","handlist","handblacklist"}. */
    public void fetchGameConfig(JsonCallback callback) {
        OkHttpUtils.get().url(url("game_config")).addParams("version", getVersionName(context)).build().execute(callback);
    }

    /** Name patterns of one pad type, e.g. "x1". */
    public void fetchHandleList(String type, JsonCallback callback) {
        callback.setType(HandleList.class);
        OkHttpUtils.get().url(url("handle_list")).addParams("type", type).build().execute(callback);
    }

    public void fetchDisableGameList(JsonCallback callback) {
        callback.setType(DisableGameList.class);
        OkHttpUtils.get().url(url("disable_games")).build().execute(callback);
    }

    /** Reports that a user played a game with a pad. */
    public void reportDeviceInfo(String userId, String packageName, String deviceName, String phoneModel, String connectType) {
        post("report", new FormBody.Builder()
                .add("user", userId == null ? "" : userId)
                .add("package", packageName == null ? "" : packageName)
                .add("device", deviceName == null ? "" : deviceName)
                .add("model", phoneModel == null ? "" : phoneModel)
                .add("connect", connectType == null ? "" : connectType).build(), null, null);
    }

    /** Reports a pad that connected (name, phone model, link: "ble_model", "spp_model", "hid_model"). */
    public void upload(String deviceName, String phoneModel, String linkType, ResultCallback<UploadHandle, Exception> callback) {
        post("collect", new FormBody.Builder()
                .add("name", deviceName == null ? "" : deviceName)
                .add("model", phoneModel == null ? "" : phoneModel)
                .add("type", linkType == null ? "" : linkType).build(), UploadHandle.class, callback);
    }

    public void uploadDeviceInfo(String deviceName, String phoneModel, String linkType, ResultCallback<UploadHandle, Exception> callback) {
        upload(deviceName, phoneModel, linkType, callback);
    }

    private <T> void post(String path, FormBody body, final Class<T> type, final ResultCallback<T, Exception> callback) {
        Request request = new Request.Builder().url(url(path)).post(body).build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String text = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    deliver(callback, type == null ? null : gson.fromJson(text, type), null);
                } catch (Exception e) {
                    deliver(callback, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void deliver(final ResultCallback<T, Exception> callback, final T result, final Exception error) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onFailure(error);
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }
}
