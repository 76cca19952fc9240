package com.zenverex.gameworld.account;

import android.content.Context;

import com.zenverex.gameworld.entity.Appstore_HotKeyword;
import com.zenverex.gameworld.entity.BaseInfo;
import com.zenverex.gameworld.entity.CateGoryList;
import com.zenverex.gameworld.entity.DefaultReturn;
import com.zenverex.gameworld.entity.DeviceListBean;
import com.zenverex.gameworld.entity.GameDetailResult;
import com.zenverex.gameworld.entity.GameListResult;
import com.zenverex.gameworld.entity.GetDownloadUrlResult;
import com.zenverex.gameworld.entity.GetGiftResultData;
import com.zenverex.gameworld.entity.GiftListResult;
import com.zenverex.gameworld.entity.HomePage;
import com.zenverex.gameworld.entity.HotWordRe;
import com.zenverex.gameworld.entity.TagListResponse;
import com.zenverex.gameworld.entity.WellPlayBean;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.utils.ClientParamsUtils;
import com.zenverex.virtualtouchutil1.entity.BaseEntity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The game store's client: every call posts an "action" with its arguments to the store API and
 * hands the reply, parsed into the entity the caller expects, to the callback.
 */
public class AppStoreServiceImpl implements GameListService {

    public static final String STORE_API = "http://api.gamehub.example/appstore/";

    private static Context appContext;
    private static volatile AppStoreServiceImpl instance = null;

    public static AppStoreServiceImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (AppStoreServiceImpl.class) {
                if (instance == null) {
                    appContext = context.getApplicationContext();
                    instance = new AppStoreServiceImpl();
                }
            }
        }
        return instance;
    }

    private AppStoreServiceImpl() {
    }

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return params;
    }

    private void request(String action, Map<String, String> params, Type type, JsonCallback callback) {
        params.put("model", "appstore");
        params.put("action", action);
        params.put("clientparams", ClientParamsUtils.getClientParams(appContext));
        callback.setType(type);
        OkHttpUtils.post()
                .url(STORE_API)
                .params(params)
                .build()
                .execute(callback);
    }

    // ---- the store screens ----

    @Override
    public void getAppConfig(JsonCallback<BaseInfo> callback) {
        request("appconfig", params(), BaseInfo.class, callback);
    }

    @Override
    public void getAppStatus(JsonCallback<BaseInfo> callback) {
        request("appconfig", params(), BaseInfo.class, callback);
    }

    @Override
    public void getHomePage(JsonCallback<HomePage> callback) {
        request("homepage", params(), HomePage.class, callback);
    }

    @Override
    public void getCategories(JsonCallback<CateGoryList> callback) {
        request("categories", params(), CateGoryList.class, callback);
    }

    @Override
    public void getTags(JsonCallback<TagListResponse> callback) {
        request("tags", params(), TagListResponse.class, callback);
    }

    @Override
    public void searchGames(String keyword, int page, int type, JsonCallback<GameListResult> callback) {
        request("search", params("keywords", keyword, "page", "" + page, "type", "" + type), GameListResult.class, callback);
    }

    @Override
    public void searchGames(int page, int tagid, String tagtype, JsonCallback<GameListResult> callback) {
        request("taggames", params("page", "" + page, "tagid", "" + tagid, "tagtype", tagtype), GameListResult.class, callback);
    }

    @Override
    public void getRecommendations(int page, String tabKey, JsonCallback<GameListResult> callback) {
        request("recommend", params("page", "" + page, "key", tabKey), GameListResult.class, callback);
    }

    @Override
    public void getCategoryGames(int page, int type, JsonCallback<GameListResult> callback) {
        request("category", params("page", "" + page, "type", "" + type), GameListResult.class, callback);
    }

    /**
     * The signed-in user's favourite games, a page at a time.
     */
    @Override
    public void getFavoriteGames(int page, long uid, String token, JsonCallback<GameListResult> callback) {
        request("favorites", params("page", "" + page, "uid", "" + uid, "token", token), GameListResult.class, callback);
    }

    /**
     * Suggestions for a partly typed keyword.
     */
    @Override
    public void getHotWords(String keyword, JsonCallback<HotWordRe> callback) {
        request("suggest", params("keywords", keyword), HotWordRe.class, callback);
    }

    @Override
    public void getHotKeywords(String type, int count, JsonCallback<Appstore_HotKeyword> callback) {
        request("hotkeywords", params("type", type, "count", "" + count), Appstore_HotKeyword.class, callback);
    }

    /**
     * A game's detail; with a signed-in uid it also tells whether the user collected it.
     */
    public void getGameDetail(long gameId, long uid, String token, JsonCallback callback) {
        request("gamedetail", params("gameid", "" + gameId, "uid", "" + uid, "token", token), GameDetailResult.class, callback);
    }

    /**
     * Collects the game for the user, or removes it when collected already.
     */
    public void collectGame(long gameId, long uid, String token, JsonCallback callback) {
        request("collect", params("gameid", "" + gameId, "uid", "" + uid, "token", token), DefaultReturn.class, callback);
    }

    /**
     * The gift packs of a game, with what this user received.
     */
    public void getGifts(long gameId, long uid, String token, JsonCallback callback) {
        request("gifts", params("gameid", "" + gameId, "uid", "" + uid, "token", token), GiftListResult.class, callback);
    }

    public void receiveGift(String gameId, long uid, String token, long giftbagid, JsonCallback callback) {
        request("receivegift", params("gameid", gameId, "uid", "" + uid, "token", token, "giftbagid", "" + giftbagid),
                GetGiftResultData.class, callback);
    }

    /**
     * Where the game's native build downloads.
     */
    public void getNativeDownloadUrl(long gameId, JsonCallback callback) {
        getDownloadUrl(gameId, "native", callback);
    }

    /**
     * Where the game downloads; method is "native" or "cloud".
     */
    public void getDownloadUrl(long gameId, String method, JsonCallback callback) {
        request("downloadurl", params("gameid", "" + gameId, "method", method), GetDownloadUrlResult.class, callback);
    }

    public void getDeviceList(String clientparams, JsonCallback<DeviceListBean> callback) {
        request("devices", params(), DeviceListBean.class, callback);
    }

    public void submitRequest(AccountData account, JsonCallback<BaseEntity> callback) {
        hasController(account, callback);
    }

    // ---- GameListService ----

    @Override
    public void getBanner(JsonCallback<BaseInfo> callback) {
        getAppConfig(callback);
    }

    @Override
    public void getStoreCategories(JsonCallback<BaseInfo> callback) {
        getAppConfig(callback);
    }

    @Override
    public void getSearchColumns(String type, long clientid, String clientsession, String clientparams, JsonCallback callback) {
        request("recommend", params("page", "1", "key", type, "uid", "" + clientid, "token", clientsession), GameListResult.class, callback);
    }

    @Override
    public void search(int page, String keywords, JsonCallback callback) {
        searchGames(keywords, page, 0, callback);
    }

    @Override
    public void getChannelGames(int page, int perPage, String platform, JsonCallback callback) {
        request("category", params("page", "" + page, "pagesize", "" + perPage, "type", platform), GameListResult.class, callback);
    }

    @Override
    public void getGamesByPage(int page, int pageSize, JsonCallback callback) {
        request("category", params("page", "" + page, "pagesize", "" + pageSize, "type", "0"), GameListResult.class, callback);
    }

    @Override
    public void addFavorite(long uid, long gameid, String clientsession, JsonCallback callback) {
        request("addfavorite", params("gameid", "" + gameid, "uid", "" + uid, "token", clientsession), DefaultReturn.class, callback);
    }

    @Override
    public void removeFavorite(long uid, long gameid, String clientsession, JsonCallback callback) {
        request("removefavorite", params("gameid", "" + gameid, "uid", "" + uid, "token", clientsession), DefaultReturn.class, callback);
    }

    @Override
    public void isFavorite(long uid, long gameid, String clientsession, JsonCallback<DefaultReturn> callback) {
        request("isfavorite", params("gameid", "" + gameid, "uid", "" + uid, "token", clientsession), DefaultReturn.class, callback);
    }

    @Override
    public void getListByType(String type, int page, int pageSize, JsonCallback callback) {
        request("recommend", params("page", "" + page, "pagesize", "" + pageSize, "key", type), GameListResult.class, callback);
    }

    @Override
    public void getWellPlayGames(JsonCallback<WellPlayBean> callback) {
        request("recommend", params("page", "1", "key", "wellplay"), WellPlayBean.class, callback);
    }

    @Override
    public void getCategoryList(JsonCallback<CateGoryList> callback) {
        getCategories(callback);
    }

    @Override
    public void getSupportedControllers(long gameid, JsonCallback callback) {
        request("devices", params("gameid", "" + gameid), DeviceListBean.class, callback);
    }

    @Override
    public void getGameDetail(long gameid, String clientsession, JsonCallback callback) {
        getGameDetail(gameid, -1, clientsession, callback);
    }

    @Override
    public void getTagList(JsonCallback<TagListResponse> callback) {
        getTags(callback);
    }

    @Override
    public void getTagGameList(int tagid, long page, String clientsession, JsonCallback<GameListResult> callback) {
        searchGames((int) page, tagid, "", callback);
    }

    @Override
    public void getSupportedDevices(String clientparams, JsonCallback<DeviceListBean> callback) {
        getDeviceList(clientparams, callback);
    }

    @Override
    public void hasController(AccountData accountData, JsonCallback<BaseEntity> callback) {
        request("hascontroller", params("uid", "" + accountData.getUserId(), "token", accountData.getToken()), BaseEntity.class, callback);
    }
}
