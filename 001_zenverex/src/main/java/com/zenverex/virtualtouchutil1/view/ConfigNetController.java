/*
 * Drives a paged list of shared configs in a RecyclerView for three tabs, "hot", "new" and
 * "myconfig", fetching pages through GameApi.getConfigList and switching the list, login, empty
 * and header views to match each result. Each tab switch and each spinner category change calls
 * resetList before loadConfigs, which clears the list and raises requestSeq so that late responses
 * to the old query are dropped. A scroll that stops with the last item visible requests the next
 * page while no request is pending. For hot and new, loading runs in two rounds: when the first
 * round's pages run out, a blank marker item is appended and paging restarts at page 1 with the
 * round flag set to 2. Item buttons go to actionListener (delete in myconfig, download otherwise)
 * and to diggListener (like).
 */
package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.ToastUtil2;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.net.api.GameApi;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.SdkJsonUtil;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.adapter.ConfigNetAdapter;
import com.zenverex.virtualtouchutil1.cloudconfig.CloudConfigPrefs;
import com.zenverex.gameworld.entity.DefaultReturn;
import com.zenverex.virtualtouchutil1.entity.NetConfigItem;
import com.zenverex.virtualtouchutil1.entity.ShareClass2;
import com.zenverex.virtualtouchutil1.entity.StateAllInfo;
import com.zenverex.virtualtouchutil1.entity.StateAllInfoList;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络配置
 */
public class ConfigNetController {

    // Logging
    private static final String TAG = "ConfigNetController";
    /**
     * Taken from the RecyclerView in the constructor and used by the listeners and callbacks for
     * toasts and API calls.
     */
    Context context;
    RecyclerView recyclerView;
    View headerView;
    View loginView;
    View emptyView;
    View categoryContainer;
    Spinner categorySpinner;
    /**
     * Backing list passed to the adapter; for hot and new it can also hold one blank marker item
     * placed between round-one and round-two results.
     */
    List<NetConfigItem.ConfigItem> configs;
    /**
     * One of "hot", "new" or "myconfig"; sent as the list type, and it decides edit mode, the
     * round-one marker, the empty tip text, and whether an item action deletes or downloads.
     */
    String tabType = "hot";

    ConfigNetAdapter adapter;
    private AccountData userSession;
    /**
     * True until round one's last page has arrived; sent to the server as 1, and as 2 afterwards.
     */
    boolean firstRound = true;
    /**
     * An empty string means no filter; the "全部" spinner entry carries this value.
     */
    String category = "";
    /**
     * 1-based page to request next; raised after each successful response.
     */
    int page = 1;
    /**
     * Once true, loadConfigs returns at once until resetList clears it.
     */
    boolean reachedEnd = false;
    /**
     * Checked by the scroll listener so that only one page request is pending at a time.
     */
    boolean loading = false;
    /**
     * Raised by resetList, so responses to requests sent before a reset are ignored.
     */
    int requestSeq = 0;

    /**
     * Kept in the same order as the spinner items, so a spinner position indexes it directly;
     * index 0 is the "全部" entry once categories have loaded.
     */
    private List<ShareClass2.ClassificationBean> categories = new ArrayList<>();

    /**
     * categoryContainer must contain R.id.sp_config_net_class. The list adapter is attached later
     * by showHotTab or showNewTab, not here.
     */
    public ConfigNetController(RecyclerView recyclerView
            , View categoryContainer
            , View loginView
            , View emptyView
            , View headerView
    ) {
        context = recyclerView.getContext();
        this.recyclerView = recyclerView;
        this.headerView = headerView;
        this.loginView = loginView;
        this.emptyView = emptyView;
        this.categoryContainer = categoryContainer;
        categorySpinner = categoryContainer.findViewById(R.id.sp_config_net_class);
        configs = new ArrayList<>();
        userSession = AccountData.getInstance(recyclerView.getContext());
        adapter = new ConfigNetAdapter();
        adapter.setActionClickListener(actionListener);
        adapter.setDiggClickListener(diggListener);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(recyclerView.getContext(), WrapContentLinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int currentLastItem = layoutManager.findLastVisibleItemPosition();
                    // Loads only when the last item is visible: with 20 items, position 19 is
                    // greater than 18 and triggers a load, while position 18 does not. Past the
                    // final page, loadConfigs returns because reachedEnd is set.
                    if (!loading && (currentLastItem > (configs.size()-2))) {
                        loadConfigs();
                    }
                }
            }
        });
        // Categories are requested before the selection listener is attached; the spinner gets its
        // adapter inside the response callback.
        loadCategories();
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid for categories because handleCategories gives the spinner
                // and this field the same list.
                category = categories.get(position).getCategory();
                resetList();
                loadConfigs();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Keeps the current category, so switching tabs preserves the spinner filter; the category row
     * is shown only if categories have already loaded.
     */
    public void showHotTab() {
        tabType = "hot";
        resetList();
        recyclerView.setAdapter(adapter);
        if (this.categories.size() > 0) {
            categoryContainer.setVisibility(View.VISIBLE);
        }
        loadConfigs();
    }

    /**
     * Same sequence as showHotTab; only the list type differs.
     */
    public void showNewTab() {
        tabType = "new";
        resetList();
        recyclerView.setAdapter(adapter);
        if (this.categories.size() > 0) {
            categoryContainer.setVisibility(View.VISIBLE);
        }
        loadConfigs();
    }

    /**
     * Drops the category filter, because this tab is not filtered. When no user is logged in, only
     * the login view is shown and no request is made.
     */
    public void showMyConfigTab() {
        categorySpinner.setSelection(0);
        tabType = "myconfig";
        category = "";
        resetList();
        headerView.setVisibility(View.GONE);
        categoryContainer.setVisibility(View.GONE);
        if (!userSession.isLoggedIn()) {
            loginView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        loadConfigs();
    }

    /**
     * Raising requestSeq invalidates callbacks still pending, and clearing loading allows the next
     * request to start at once. The RecyclerView's own visibility is left for updateListState to
     * set when a response arrives.
     */
    private void resetList() {
        configs.clear();
        requestSeq++;
        loading = false;
        page = 1;
        reachedEnd = false;
        firstRound = true;
        headerView.setVisibility(View.GONE);
        loginView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Does not check loading itself; the scroll listener does. The request sends "0", the current
     * page and type, the locally saved vss ids, round flag 1 or 2, the session uid and ticket, and
     * the category.
     */
    private void loadConfigs() {
        if (reachedEnd) return;
        loading = true;
        // Compared in both callbacks; if resetList has run since this request was sent, the
        // response is ignored and loading is left alone.
        final int seq = requestSeq;
        GameApi.getInstance(recyclerView.getContext()).getConfigList(ConfigUtil.getGamePackage(),
                "0",
                page,
                tabType,
                getLocalConfigVids(),
                firstRound?1:2,
                userSession.getUid(),
                userSession.getTicket(),
                category,
                new JsonCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (seq != requestSeq) return;
                        loading = false;
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleConfigs((NetConfigItem) response, id);
                    }

                    public void handleConfigs(NetConfigItem result, int id) {
                        if (seq != requestSeq) return;
                        loading = false;
                        // Status "1" is success; in the myconfig tab, status "-9" is handled as a
                        // failed session, and any other status only clears loading.
                        if (result.getStatus().equals("1")) {
                            Logger.info(TAG, "onResponse: " + firstRound + tabType + page);
                            /*
                             * 不是第一轮，非'我的共享区'，第二轮没有数据时
                             * 删除最后一项（标志项）
                             */
                            if (!firstRound && !tabType.equals("myconfig") && page == 1 && result.getCount() == 0) {
                                // Round two's first response is recognised by page == 1 (see the
                                // restart below). If it is empty, the marker added at the end of
                                // round one is removed, so the marker never shows on its own.
                                configs.remove(configs.size()-1);
                            }
                            // Runs after the marker removal above, so round-two items go straight
                            // after round one's last item.
                            configs.addAll(result.getList());
                            updateListState();
                            // Page count is the total count divided by 20, rounded up: count 45
                            // gives (45 + 19) / 20 = 3, so page 3 is the last; count 0 gives 0 and
                            // always ends the round.
                            if (((result.getCount() + 19) / 20) <= page) {
                                if (firstRound && !tabType.equals("myconfig")) {
                                    // The marker is a blank ConfigItem appended after round one's
                                    // items and passed to the adapter with them.
                                    configs.add(new NetConfigItem.ConfigItem()); // 放置标志项
                                    // Round two restarts at page 1. Page is set back to 0 after the
                                    // nested request has been sent, so the page++ below leaves it
                                    // at 1 when that request's response arrives.
                                    firstRound = false;
                                    page = 1;
                                    // This nested request keeps the same requestSeq, so its
                                    // response is accepted unless a reset happens first; it also
                                    // sets loading back to true.
                                    loadConfigs();
                                    page = 0;
                                } else {
                                    // Ends scroll loading for this query. The myconfig tab is left
                                    // as updateListState set it.
                                    reachedEnd = true;
                                    if (configs.size() < 1 && (!tabType.equals("myconfig"))) {
                                        recyclerView.setVisibility(View.GONE);
                                        loginView.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // Also runs after the round-two restart, moving page from 0 to 1.
                            page++;
                        } else if (tabType.equals("myconfig") && result.getStatus().equals("-9")) {
                            // Clears the stored uid, ticket and account name and shows the login
                            // view in place of the list.
                            loginView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            userSession.setUid(0);
                            userSession.setTicket("");
                            userSession.setAccountName("");
                        }
                    }
                });
    }

    /**
     * Reads the saved list under the key "<game package>_<device type>_MyConfigList" and writes each entry's
     * vss id followed by '|'. For example, ids 12 and 34 give "12|34|". Returns "" when
     * deserialization yields null.
     */
    private String getLocalConfigVids() {
        // Reads the saved list with the same preferences and key format that the "My" list uses
        // for this game and device type.
        SharedPreferences sharedPreferences = CloudConfigPrefs.getPreferences(recyclerView.getContext());
        String key = ConfigUtil.getGamePackage() + "_" + DeviceModel.getDeviceType() + "_MyConfigList";
        String json = sharedPreferences.getString(key, "");
        final StateAllInfoList infoList = (StateAllInfoList) SdkJsonUtil.deserialize(json);
        if (infoList != null) {
            StringBuilder sb = new StringBuilder();
            for (final StateAllInfo info : infoList.getList()) {
                sb.append(info.getVssid());
                sb.append('|');
            }
            Logger.info(TAG, "getLocalConfigVid: " + sb.toString());
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Called after each successful page. An empty list shows the empty view, with a tip chosen by
     * tab; otherwise the list is shown, plus the header in myconfig. Edit mode in the adapter is
     * on only for myconfig.
     */
    private void updateListState() {
        if (configs.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            loginView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            TextView tipView = emptyView.findViewById(R.id.tv_config_empty_tip);
            if (tabType.equals("myconfig")) {
                tipView.setText(R.string.share_mine_tip);
            } else {
                tipView.setText(R.string.share_all_tip);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            loginView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);

            if (tabType.equals("myconfig")) {
                headerView.setVisibility(View.VISIBLE);
            }
        }
        adapter.setEditMode(tabType.equals("myconfig"));
        adapter.setItems(configs);
        adapter.notifyDataSetChanged();
    }

    /**
     * The clicked view's tag must hold the item's adapter position as an int. Already-liked items,
     * the myconfig tab and logged-out users are all stopped before any request; only the last case
     * shows a toast.
     */
    View.OnClickListener diggListener = new View.OnClickListener(){
        public void onClick(View v) {
            int tag = (int) v.getTag();
            final NetConfigItem.ConfigItem item = adapter.items.get(tag);
            if (1 == item.getIsdigg()) {
                return;
            }

            if (tabType.equals("myconfig")) {
                return;
            }
            if (!userSession.isLoggedIn()) {
                ToastUtil2.makeRes(context, R.string.user_on_logined, 3000L).show();
                return;
            }
            digg(item);
        }
    };

    /**
     * Sends the vss id cast to int with vote "good". On status 1 the item is marked liked and its
     * count raised locally, so the list updates without a reload. Known failure statuses map to
     * string resources, any other status shows the server message, and a JSON parse error is only
     * printed.
     */
    private void digg(final NetConfigItem.ConfigItem item) {
        GameApi.getInstance(context).diggConfig(userSession.getUid(), userSession.getTicket(), (int) item.getVss_id(), "good", new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil2.makeRes(context, R.string.network_fail, 3000L).show();
            }

            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            public void handleResponse(String result, int id) {
                try {
                    JSONObject json = new JSONObject(result);
                    int status = json.getInt("status");
                    String msg = json.getString("message");
                    if (1 == status) {
                        item.setIsdigg(1);
                        item.setDigg_count(item.getDigg_count() + 1);
                        adapter.notifyDataSetChanged();
                        ToastUtil2.makeRes(context, R.string.hitlike_succress, 3000L).show();
                    } else if (-1 == status) {
                        ToastUtil2.makeRes(context, R.string.hitlike_fail, 3000L).show();
                    } else if (-2 == status) {
                        ToastUtil2.makeRes(context, R.string.shareid_not_exist, 3000L).show();
                    } else if (-3 == status) {
                        ToastUtil2.makeRes(context, R.string.had_hitlike, 3000L).show();
                    } else if (-9 == status) {
                        ToastUtil2.makeRes(context, R.string.user_authentication_fail, 3000L).show();
                    } else {
                        ToastUtil2.makeText(context, msg, 3000L).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the same position tag as diggListener: in myconfig the item is deleted after
     * confirmation, and in the other tabs it is downloaded.
     */
    View.OnClickListener actionListener = new View.OnClickListener(){
        public void onClick(View view) {
            int tag = (int) view.getTag();
            final NetConfigItem.ConfigItem item = adapter.items.get(tag);
            if (tabType.equals("myconfig")) {
                deleteMyConfig(item);
            } else {
                downloadConfig(item);
            }
        }
    };

    /**
     * Nothing is sent unless the user confirms. On status "1", showMyConfigTab reloads the list
     * from page 1, so the deleted item disappears. A network error produces no message.
     */
    private void deleteMyConfig(final NetConfigItem.ConfigItem item) {
        AlertDialogView.create(recyclerView.getContext())
                .setMessageRes(R.string.config_share_mine_del_tip)
                .setListener(new AlertDialogView.AlertListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOk() {
                        GameApi.getInstance(context).deleteConfig(item.getVss_id(),
                                userSession.getUid(),
                                userSession.getTicket(),
                                new JsonCallback() {

                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }

                                    @Override
                                    public void onResponse(Object response, int id) {
                                        handleResult((DefaultReturn) response, id);
                                    }

                                    public void handleResult(DefaultReturn result, int id) {
                                        if (result.getStatus().equals("1")) {
                                            // 返回我的共享区
                                            showMyConfigTab();
                                            ToastUtil2.makeRes(context, R.string.deleteconfig_success, 3000L).show();
                                        } else {
                                            ToastUtil2.makeRes(context, R.string.deleteconfig_fail, 3000L).show();
                                        }
                                    }
                                });
                    }
                })
                .showFloating();
    }

    /**
     * Fetches the config body by vss id and passes it, with version, title and id, to
     * ConfigDownloader. Only status 1 imports; any other status or a request error shows a
     * download failure.
     */
    private void downloadConfig(final NetConfigItem.ConfigItem item) {
        GameApi.getInstance(recyclerView.getContext()).getConfigContent((int) item.getVss_id(), new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil2.makeRes(recyclerView.getContext(), R.string.download_fail, 3000L).show();
            }

            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            public void handleResponse(String result, int id) {
                try {
                    JSONObject json = new JSONObject(result);
                    int status = json.getInt("status");
                    if (1 == status) {
                        // The "content" field is passed to importConfig as it is; a JSON error is
                        // only printed, with no toast.
                        String content = new JSONObject(result).getString("content");
                        new ConfigDownloader(recyclerView.getContext()).importConfig(content,
                               item.getConfig_ver(),
                               item.getTitle(),
                               String.valueOf(item.getVss_id()));
                    } else {
                        ToastUtil2.makeRes(recyclerView.getContext(), R.string.download_fail, 3000L).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * The category row stays hidden until a non-empty list arrives, and also stays hidden if the
     * request fails. Any status other than 1 shows the server message.
     */
    private void loadCategories() {
        categoryContainer.setVisibility(View.GONE);
        GameApi.getInstance(context).getShareClassification(ConfigUtil.getGamePackage(), new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Object response, int id) {
                handleCategories((ShareClass2) response, id);
            }

            public void handleCategories(ShareClass2 result, int id) {

                if (result.getStatus() == 1) {

                    final List<ShareClass2.ClassificationBean> classification = result.getClassification();
                    if (classification != null && classification.size() > 0) {
                        categoryContainer.setVisibility(View.VISIBLE);
                        // 添加"全部"
                        ShareClass2.ClassificationBean classAll = new ShareClass2.ClassificationBean();
                        classAll.setTitle("全部");
                        classAll.setCategory("");
                        // Inserting at index 0 makes spinner position 0 mean no filter, because
                        // its category is empty; the server's list itself receives the entry and
                        // then serves as both categories and the spinner data.
                        classification.add(0, classAll);
                        categories = classification;
                        categorySpinner.setAdapter(new ConfigNetPanel.ClassificationAdapter(context,
                                R.layout.item_share_class, classification));
                    } else {
                        categoryContainer.setVisibility(View.GONE);
                    }

                } else {
                    ToastUtil2.makeText(context, result.getMsg(), 3000L).show();
                }
            }
        });
    }

    /**
     * Equivalent to calling the constructor directly with the same views.
     */
    public static ConfigNetController newInstance(RecyclerView recyclerView
            , View categoryContainer
            , View loginView
            , View emptyView
            , View headerView
    ) {
        return new ConfigNetController(recyclerView, categoryContainer, loginView, emptyView, headerView);
    }

    private void release() {

    }
}
