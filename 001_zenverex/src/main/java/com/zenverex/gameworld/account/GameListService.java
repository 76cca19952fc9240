/*
 * Declares the catalogue and store requests: banners, home page, search and hot words, channel and
 * paged game lists, favourites, categories and tags, controller and device support, and store-page
 * queries. Each returns void and hands its result to a JsonCallback. Where the callback is typed,
 * the signature fixes the response entity. Where it is raw, the response class is left to the
 * callback the caller passes.
 */
package com.zenverex.gameworld.account;

import com.zenverex.gameworld.entity.Appstore_HotKeyword;
import com.zenverex.gameworld.entity.BaseInfo;
import com.zenverex.gameworld.entity.CateGoryList;
import com.zenverex.gameworld.entity.DefaultReturn;
import com.zenverex.gameworld.entity.DeviceListBean;
import com.zenverex.gameworld.entity.GameListResult;
import com.zenverex.gameworld.entity.HomePage;
import com.zenverex.gameworld.entity.HotWordRe;
import com.zenverex.gameworld.entity.TagListResponse;
import com.zenverex.gameworld.entity.WellPlayBean;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.virtualtouchutil1.entity.BaseEntity;

public interface GameListService {

    /*
    *轮播图 请求
     */
    void getBanner(JsonCallback<BaseInfo> callback);

    /*
    *商城分类  游戏
     */
    void getStoreCategories(JsonCallback<BaseInfo> callback);

    /*
    * 首页
    * */
    void getHomePage(JsonCallback<HomePage> callback);

    /*
    * 搜索栏目
    * */
    void getSearchColumns(String type, long clientid, String clientsession, String clientparams, JsonCallback callback);

    /*
    * 热门搜索
    * */
    void getHotWords(String clientparams, JsonCallback<HotWordRe> callback);

    /*
    * 搜索
    * */
    void search(int page, String keywords, JsonCallback callback);

    /*
    * 手机超市一级目录[渠道]
    * */
    void getChannelGames(int page, int perPage, String platform, JsonCallback callback);

    /**
     * Plain paging by page and pageSize with no filter; the callback is raw, so the response type
     * is not fixed here.
     */
    void getGamesByPage(int page, int pageSize, JsonCallback callback);

    /*
    * 加入收藏
    * */
    void addFavorite(long uid, long gameid, String clientsession, JsonCallback callback);

    /*
    * 取消收藏
    * */
    void removeFavorite(long uid, long gameid, String clientsession, JsonCallback callback);

    /*
    * 是否收藏
    * */
    void isFavorite(long uid, long gameid, String clientsession, JsonCallback<DefaultReturn> callback);

    /**
     * Takes the same paging pair as getGamesByPage, narrowed by a type string.
     */
    void getListByType(String type, int page, int pageSize, JsonCallback callback);
    /*
    * 单个游戏
    * */
    void getWellPlayGames(JsonCallback<WellPlayBean> callback);

    /*
    * 游戏分类列表
    * */
    void getCategoryList(JsonCallback<CateGoryList> callback);

    /*
    * 获取支持的手柄列表
    * */
    void getSupportedControllers(long gameid, JsonCallback callback);

    /*
    * 游戏详情
    * */
    void getGameDetail(long gameid, String clientsession, JsonCallback callback);

    /*
    * 获取游戏标签列表
    * */
    void getTagList(JsonCallback<TagListResponse> callback);

    /*
    * 获取标签下的游戏列表
    * */
    void getTagGameList(int tagid, long page, String clientsession, JsonCallback<GameListResult> callback);

    /**
     * Hot keywords chosen by a type string and a count, delivered as Appstore_HotKeyword.
     */
    void getHotKeywords(String type, int count, JsonCallback<Appstore_HotKeyword> callback);

    /*
    * 机型支持
    * */
    void getSupportedDevices(String clientparams, JsonCallback<DeviceListBean> callback);

    /*
    * 是否有手柄
    * */
    void hasController(AccountData accountData, JsonCallback<BaseEntity> callback);

    /*
    * 以下为商店页面所用的请求
    * */
    void getAppConfig(JsonCallback<BaseInfo> callback);

    /**
     * Like getAppConfig, this takes no arguments and delivers a BaseInfo.
     */
    void getAppStatus(JsonCallback<BaseInfo> callback);

    void getCategories(JsonCallback<CateGoryList> callback);

    void getTags(JsonCallback<TagListResponse> callback);

    /**
     * The overload is picked by argument types: (String, int, int) searches by keyword, while the
     * next one takes (int, int, String) for a tag id and tag type. Swapping argument order selects
     * the other overload or fails to compile.
     */
    void searchGames(String keyword, int page, int type, JsonCallback<GameListResult> callback);

    void searchGames(int page, int tagid, String tagtype, JsonCallback<GameListResult> callback);

    void getRecommendations(int page, String tabKey, JsonCallback<GameListResult> callback);

    void getCategoryGames(int page, int type, JsonCallback<GameListResult> callback);

    /**
     * Favourites take a uid and a token, whereas getRecommendations and getCategoryGames take no
     * user at all.
     */
    void getFavoriteGames(int page, long uid, String token, JsonCallback<GameListResult> callback);
}
