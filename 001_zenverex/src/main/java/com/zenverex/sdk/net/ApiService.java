/*
 * Declares the network and device operations the SDK exposes, each reporting its outcome through a
 * callback argument rather than a return value. Most methods take a JsonCallback typed by the
 * entity the response is parsed into, while seven use ResultCallback, which splits a typed result
 * from an Exception. bindDevice takes no callback and isAppInstalled is the only method that
 * returns a value. The interface holds no state and enforces no order of calls, so any sequencing,
 * such as obtaining a token before calls that take one, rests with implementations and callers.
 */
package com.zenverex.sdk.net;

import android.content.Context;

import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.virtualtouchutil1.entity.About;
import com.zenverex.virtualtouchutil1.entity.Appstore_recommend;
import com.zenverex.virtualtouchutil1.entity.ArchiveList;
import com.zenverex.virtualtouchutil1.entity.ByPassGameList;
import com.zenverex.virtualtouchutil1.entity.CloudResultData;
import com.zenverex.virtualtouchutil1.entity.CloudUploadItem;
import com.zenverex.virtualtouchutil1.entity.DefaultReturn;
import com.zenverex.virtualtouchutil1.entity.DisableGameList;
import com.zenverex.virtualtouchutil1.entity.DownFilePath;
import com.zenverex.virtualtouchutil1.entity.Game;
import com.zenverex.virtualtouchutil1.entity.HandleList;
import com.zenverex.virtualtouchutil1.entity.LogoBean;
import com.zenverex.virtualtouchutil1.entity.NetConfigItem;
import com.zenverex.virtualtouchutil1.entity.ShareClass2;
import com.zenverex.virtualtouchutil1.entity.ShareClassIcon;
import com.zenverex.virtualtouchutil1.entity.ShootLimit;
import com.zenverex.virtualtouchutil1.entity.ShootPlans;
import com.zenverex.virtualtouchutil1.entity.StateDownloadInfo;
import com.zenverex.virtualtouchutil1.entity.UploadHandle;
import com.zenverex.virtualtouchutil1.entity.Url;
import com.zenverex.virtualtouchutil1.entity.VtouchShareList;
import com.zenverex.virtualtouchutil1.entity.XJLoginBody;

import java.util.ArrayList;
import java.util.List;

public interface ApiService {

    /**
     * The only void method without a callback, so the caller learns nothing about success or
     * failure through this interface.
     */
    void bindDevice(String userId, String key, String platform, String deviceInfo, String code);

    void checkState(int taskid, final JsonCallback<String> callback);

    void createShare(long shareId, String key, String name, String platform, String description, String images, final JsonCallback<String> callback);

    /**
     * fetchUrl, getGameUrl and getServerUrl all deliver a Url entity; fetchUrl takes the address
     * to query, getGameUrl a package name and getServerUrl nothing.
     */
    void fetchUrl(String url, final JsonCallback<Url> callback);

    void getAbout(final JsonCallback<About> callback);

    /**
     * Uses ResultCallback instead of JsonCallback, so a failure reaches the caller as an Exception
     * through onError.
     */
    void getAppstoreRecommend(final ResultCallback<Appstore_recommend, Exception> callback);

    void getBypassGames(final JsonCallback<ByPassGameList> callback);

    void getCloudData(long shareId, String userId, String platform, final JsonCallback<CloudResultData> callback);

    void getDisabledGames(final JsonCallback<DisableGameList> callback);

    void getDownloadPath(int taskid, String url, String savepath, final ResultCallback<DownFilePath, Exception> callback);

    void getDownloadState(long shareId, String userId, String platform, String gameId, final ResultCallback<StateDownloadInfo, Exception> callback);

    void getGameUrl(final String packageName, final JsonCallback<Url> callback);

    void getHandleList(final String key, final JsonCallback<HandleList> callback);

    void getLogo(final String pkgName, final JsonCallback<LogoBean> callback);

    /**
     * The phone model, brand, version and package parameters match the fields of PhoneBean in
     * JSONConfigEntry, but versionCode is an int here where the bean keeps a String, and userId is
     * a long.
     */
    void getNetConfig(final String phoneModel,
                      final String phoneBrand,
                      final int versionCode,
                      final String versionName,
                      final String gamePackageName,
                      final int keymapType,
                      final long userId,
                      final String token,
                      final String key,
                      final JsonCallback<NetConfigItem> callback);

    /**
     * Declared with a raw JsonCallback, so no response type is fixed and the result is untyped at
     * compile time, unlike every other callback here.
     */
    void getNotice(final JsonCallback callback);

    void getServerTime(final JsonCallback<String> callback);

    void getServerUrl(final JsonCallback<Url> callback);

    void getShareDetail(final String shareId, final JsonCallback<ShareClass2> callback);

    void getShareIcon(final String shareId, final JsonCallback<ShareClassIcon> callback);

    void getShareList(final String query, final JsonCallback<ShareClass2> callback);

    /**
     * Narrows by task and keymap id, while getShootLimits takes only a callback; both deliver a
     * ShootLimit.
     */
    void getShootLimit(final int taskId, final String keymapId, final JsonCallback<ShootLimit> callback);

    void getShootLimits(final JsonCallback<ShootLimit> callback);

    void getShootPlans(final JsonCallback<ShootPlans> callback);

    /**
     * Needs an Android Context to report whether the named package is installed, and answers
     * directly as a boolean rather than through a callback.
     */
    boolean isAppInstalled(Context context, String PackageName);

    /**
     * The callback comes before the page number and size here and in listGames, listSharedKeymaps
     * and searchShares, whereas other methods take the callback last, so argument order must be
     * checked per method.
     */
    void listArchives(String callerId, String callerToken, String gamePackage, String extraJson, final ResultCallback<ArchiveList, Exception> callback, int pageNumber, int pageSize);

    /**
     * The result is typed as a concrete ArrayList of Game, while uploadCloudFiles accepts a List
     * interface.
     */
    void listGames(int keymapType, ResultCallback<ArrayList<Game>, Exception> callback, int pageNumber, int pageSize);

    void listSharedKeymaps(long shareId, String userId, String platform, String gameId, String name, final JsonCallback<VtouchShareList> callback, int pageNumber, int pageSize);

    void login(String userId, String token, String deviceInfo, final ResultCallback<XJLoginBody, Exception> callback);

    void postComment(long shareId, String userId, int type, String description, final JsonCallback<String> callback);

    void removeRecord(long shareId, long recordId, String platform, final JsonCallback<DefaultReturn> callback);

    void requestToken(String userId, String key, String platform, String deviceInfo, final JsonCallback<String> callback);

    void searchShares(long shareId, String userId, String platform, String gameId, String name, String tags, final JsonCallback<VtouchShareList> callback, int pageNumber, int pageSize);

    void submitRecord(long shareId, String userId, String platform, final JsonCallback<DefaultReturn> callback);

    void updateShare(long shareId, String userId, String platform, String gameId, String name, String tags, String description, String images, final JsonCallback<DefaultReturn> callback);

    /**
     * Delivers a CloudResultData, the same entity getCloudData returns, so one parsing path covers
     * both upload and fetch results.
     */
    void uploadCloudFiles(long shareId, String userId, String platform, final List<CloudUploadItem> files, final JsonCallback<CloudResultData> callback);

    void uploadHandle(final String pkgName, final String keymapId, final String savePath, final ResultCallback<UploadHandle, Exception> callback);
}
