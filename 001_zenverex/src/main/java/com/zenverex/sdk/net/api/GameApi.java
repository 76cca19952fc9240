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

    // ---- the overlay's cloud configs (the config cloud, model=vtouch) ----

    /** The config cloud's address. */
    public static final String CLOUD_URL = "http://accounts.example/clientapi/";

    /** Posts a config-cloud action; with a uid the request is signed with the user's ticket. */
    private void cloud(java.util.Map<String, String> params, long uid, String ticket, JsonCallback callback) {
        params.put("model", "vtouch");
        params.put("clientparams", com.zenverex.ota.dns.HttpHandle.buildClientParams(context));
        if (uid > 0) {
            params.put("uid", String.valueOf(uid));
            params.put("sign", com.zenverex.ota.utils.Md5Utils2.signParams(params, ticket == null ? "" : ticket));
        }
        OkHttpUtils.post().url(CLOUD_URL).params(params).build().execute(callback);
    }

    /**
     * A page (20 a page) of the shared configs of a game: type "hot", "new" or "myconfig" (the
     * user's own), classId "-1" for official ones, round 1 or 2, the ids the user has saved.
     */
    public void getConfigList(String packageName, String classId, int page, String type, String localIds, int round,
                              long uid, String ticket, String category, JsonCallback callback) {
        callback.setType(com.zenverex.virtualtouchutil1.entity.NetConfigItem.class);
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("action", "vtouch_sharelist");
        params.put("package", packageName == null ? "" : packageName);
        params.put("classid", classId);
        params.put("page", String.valueOf(page));
        params.put("pagesize", "20");
        params.put("type", type);
        params.put("vids", localIds == null ? "" : localIds);
        params.put("round", String.valueOf(round));
        params.put("category", category == null ? "" : category);
        cloud(params, uid, ticket, callback);
    }

    /** Likes a shared config; the answer is JSON text {"status","message"}. */
    public void diggConfig(long uid, String ticket, int vssId, String kind, JsonCallback callback) {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("action", "vtouch_digg");
        params.put("vss_id", String.valueOf(vssId));
        params.put("kind", kind);
        cloud(params, uid, ticket, callback);
    }

    /** Takes one of the user's shares down. */
    public void deleteConfig(long vssId, long uid, String ticket, JsonCallback callback) {
        callback.setType(com.zenverex.gameworld.entity.DefaultReturn.class);
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("action", "vtouch_delshare");
        params.put("vss_id", String.valueOf(vssId));
        cloud(params, uid, ticket, callback);
    }

    /** The key map of a shared config; the answer is JSON text {"status","content"}. */
    public void getConfigContent(int vssId, JsonCallback callback) {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("action", "vtouch_sharecontent");
        params.put("vss_id", String.valueOf(vssId));
        cloud(params, 0, null, callback);
    }

    /** The share classes of a game. */
    public void getShareClassification(String packageName, JsonCallback callback) {
        callback.setType(com.zenverex.virtualtouchutil1.entity.ShareClass2.class);
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("action", "vtouch_shareclass");
        params.put("package", packageName == null ? "" : packageName);
        cloud(params, 0, null, callback);
    }

    /** The official configs' tabs of a game with their class icons. */
    public void getShareClassIcons(String packageName, JsonCallback callback) {
        callback.setType(com.zenverex.virtualtouchutil1.entity.ShareClassIcon.class);
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("action", "vtouch_shareclassicon");
        params.put("package", packageName == null ? "" : packageName);
        cloud(params, 0, null, callback);
    }

    /** The icon of a game. */
    public void requestGameLogo(String packageName, JsonCallback callback) {
        callback.setType(com.zenverex.virtualtouchutil1.entity.LogoBean.class);
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("action", "vtouch_gamelogo");
        params.put("package", packageName == null ? "" : packageName);
        cloud(params, 0, null, callback);
    }

    /** Shares a saved config of a game; the answer is JSON text {"status","vss_id","msg"}. */
    public void shareConfig(long uid, String ticket, String packageName, String title, String phoneModel, String content,
                            JsonCallback callback) {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("action", "vtouch_share");
        params.put("package", packageName == null ? "" : packageName);
        params.put("title", title == null ? "" : title);
        params.put("mobile_model", phoneModel == null ? "" : phoneModel);
        params.put("content", content == null ? "" : content);
        cloud(params, uid, ticket, callback);
    }

    /** The user's cloud backups of a game's configs, as JSON text {"status","configlist"}. */
    public void getCloudConfigs(long uid, String ticket, String packageName, JsonCallback callback) {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("action", "vtouch_getcloudconfiglist");
        params.put("pkg", packageName == null ? "" : packageName);
        params.put("type", "vtouch");
        cloud(params, uid, ticket, callback);
    }

    /** Backs a game's configs up ([{name, content}]); they replace the earlier backup. */
    public void backupConfigs(long uid, String ticket, String packageName, String configList, JsonCallback callback) {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("action", "vtouch_uploadconfig");
        params.put("pkg", packageName == null ? "" : packageName);
        params.put("type", "vtouch");
        params.put("configlist", configList);
        cloud(params, uid, ticket, callback);
    }

    /**
     * A page of the share list of a game: category "all", or "mydown" (the ones whose ids are
     * given: those the user downloaded).
     */
    public void getShareList(long uid, String ticket, String packageName, String category, String vids,
                             JsonCallback callback, int page, int pageSize) {
        callback.setType(com.zenverex.virtualtouchutil1.entity.VtouchShareList.class);
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("action", "vtouch_statelist");
        params.put("package", packageName == null ? "" : packageName);
        params.put("category", category == null ? "" : category);
        params.put("vids", vids == null ? "" : vids);
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        cloud(params, uid, ticket, callback);
    }

    public void deleteCloudConfig(long uid, String ticket, String vssId, JsonCallback callback) {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("action", "vtouch_delconfig");
        params.put("vss_id", vssId == null ? "" : vssId);
        cloud(params, uid, ticket, callback);
    }

    // ---- the recommended games (game list screen) ----

    /** A page of the recommended games of a kind (0: all). */
    public void getRecommendGames(int kind, final ResultCallback<java.util.ArrayList<com.zenverex.virtualtouchutil1.entity.Game>, Exception> callback,
                                  int page, int pageSize) {
        Request request = new Request.Builder().url(url("recommend_games")).post(new FormBody.Builder()
                .add("kind", String.valueOf(kind))
                .add("page", String.valueOf(page))
                .add("pagesize", String.valueOf(pageSize)).build()).build();
        final java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<java.util.ArrayList<com.zenverex.virtualtouchutil1.entity.Game>>() {
        }.getType();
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
                    com.google.gson.JsonObject answer = com.google.gson.JsonParser.parseString(text).getAsJsonObject();
                    java.util.ArrayList<com.zenverex.virtualtouchutil1.entity.Game> games = gson.fromJson(answer.get("list"), type);
                    deliver(callback, games, null);
                } catch (Exception e) {
                    deliver(callback, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** The download link of a game's installer, for a signed-in user. */
    public void getDownloadPath(long uid, String ticket, int gameId,
                                ResultCallback<com.zenverex.virtualtouchutil1.entity.DownFilePath, Exception> callback) {
        post("download_path", new FormBody.Builder()
                .add("uid", String.valueOf(uid))
                .add("ticket", ticket == null ? "" : ticket)
                .add("gameid", String.valueOf(gameId)).build(), com.zenverex.virtualtouchutil1.entity.DownFilePath.class, callback);
    }

    /** Binds a QQ sign-in (open id, access token, QQ profile JSON) to an app account. */
    public void qqLogin(String openId, String accessToken, String qqProfile,
                        ResultCallback<com.zenverex.virtualtouchutil1.entity.XJLoginBody, Exception> callback) {
        Request request = new Request.Builder().url(CLOUD_URL).post(new FormBody.Builder()
                .add("model", "user")
                .add("action", "bindlogin")
                .add("platform", "qq")
                .add("openid", openId == null ? "" : openId)
                .add("openkey", accessToken == null ? "" : accessToken)
                .add("extinfo", qqProfile == null ? "" : qqProfile)
                .add("clientparams", com.zenverex.ota.dns.HttpHandle.buildClientParams(context)).build()).build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String text = response.body() == null ? "" : response.body().string();
                    com.zenverex.virtualtouchutil1.entity.XJLoginBody body = gson.fromJson(text, com.zenverex.virtualtouchutil1.entity.XJLoginBody.class);
                    if (body == null || !"1".equals(body.getStatus())) {
                        throw new IOException("QQ sign-in refused: " + text);
                    }
                    deliver(callback, body, null);
                } catch (Exception e) {
                    deliver(callback, null, e);
                } finally {
                    response.close();
                }
            }
        });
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
