/*
 * Shows official configs in a RecyclerView, filtered by a category chosen either from a two-column
 * grid of tabs in a GameConfigDialogView or from a DialogCategoryAll dialog. loadTabs fetches the
 * tab list and uses the first tab's classifications as the grid entries. Choosing an entry through
 * onTabClick or onCategoryClick resets paging, sets category and loads again. Pages come from
 * GameApi.getConfigList with type "hot" and a fixed round flag; a scroll that stops with the last
 * item visible requests the next page. requestGen is raised on every reset, so responses for an
 * earlier choice are ignored, and tapping an item downloads its content for ConfigDownloader.
 */
package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.utils.ToastUtil2;
import com.zenverex.sdk.net.api.GameApi;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.adapter.GridSpacingItemDecoration;
import com.zenverex.virtualtouchutil1.adapter.OfficialConfigAdapter;
import com.zenverex.virtualtouchutil1.adapter.OfficialLeftTabAdapter;
import com.zenverex.virtualtouchutil1.entity.NetConfigItem;
import com.zenverex.virtualtouchutil1.entity.ShareClass2;
import com.zenverex.virtualtouchutil1.entity.ShareClassIcon;
import com.zenverex.virtualtouchutil1.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 官方配置
 */
public class ConfigOfficialController implements
        OfficialLeftTabAdapter.OnOfficialTabListener,
        DialogCategoryAll.OnDialogActionListener
{

    // Logging
    private static final String TAG = "ConfigOfficialControlle";
    Context context;
    RecyclerView recyclerView;
    View emptyView;
    OfficialConfigAdapter adapter;
    /**
     * Created on the first showTabs call and kept for later calls; it sets 8 dp spacing in the
     * two-column grid.
     */
    public GridSpacingItemDecoration gridDecoration;

    /**
     * Items passed to the adapter; cleared by resetState and extended by each successful page.
     */
    public List<NetConfigItem.ConfigItem> configs = new ArrayList<>();
    private AccountData userSession;

    private List<ShareClass2.ClassificationBean> categories = new ArrayList<>();
    String category = "";
    int page = 1;
    boolean reachedEnd = false;
    boolean loading = false;
    /**
     * Raised by resetState; each callback compares it with the value captured when its request was
     * sent.
     */
    int requestGen = 0;

    /**
     * Full tab list from the server; all of it goes to the category dialog, while only the first
     * tab's classifications fill the grid.
     */
    private List<ShareClassIcon.TablistBean> tabs = new ArrayList<>();
    /**
     * Grid entries; indices from onTabClick and onCategoryClick are both looked up here.
     */
    private List<ShareClassIcon.TablistBean.ClassificationBean> classifications = new ArrayList<>();
    /**
     * selectedIndex -1 means no category is selected and the list is unfiltered.
     */
    OfficialLeftTabAdapter tabAdapter = new OfficialLeftTabAdapter();

    GameConfigDialogView dialogView;

    DialogCategoryAll categoryDialog;

    /**
     * Stays null until showTabs runs; selectAndScroll needs it for any index of 0 or more.
     */
    GridLayoutManager gridLayoutManager;

    /**
     * The list adapter and scroll paging are set up here, but no request is sent; reset, loadTabs
     * and tab selection start the loading.
     */
    public ConfigOfficialController(RecyclerView recyclerView
            ,GameConfigDialogView dialogView
            ,View emptyView
    ) {
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        context = recyclerView.getContext();

        adapter = new OfficialConfigAdapter();
        adapter.setClickListener(itemClickListener);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(recyclerView.getContext(), WrapContentLinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int currentLastItem = layoutManager.findLastVisibleItemPosition();
                    if (!loading && (currentLastItem > (configs.size()-2))) {
                        loadConfigs();
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);

        userSession = AccountData.getInstance(recyclerView.getContext());
        this.dialogView = dialogView;

        tabAdapter.setTabListener(this);

        categoryDialog = new DialogCategoryAll(context);
        categoryDialog.setListener(this);
    }

    /**
     * Clears tab data and the selection, then loads the unfiltered first page; the tabs themselves
     * are fetched again only by loadTabs.
     */
    public void reset() {
        classifications.clear();
        categories.clear();
        tabs.clear();
        tabAdapter.selectedIndex = -1;
        resetState();
        loadConfigs();
    }

    /**
     * Keeps the list hidden behind the empty view until the first response for the new query
     * arrives.
     */
    private void resetState() {
        category = "";
        page = 1;
        reachedEnd = false;
        loading = false;
        requestGen++;
        configs.clear();
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * 加载官方配置分类图标
     */
    public void loadTabs() {
        // Network errors and any status other than 1 are ignored, so the grid keeps whatever it
        // showed before.
        GameApi.getInstance(context).getShareClassIcons(ConfigUtil.getGamePackage(), new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Object response, int id) {
                handleTabs((ShareClassIcon) response, id);
            }

            public void handleTabs(ShareClassIcon result, int id) {
                if (1 == result.getStatus()) {
                    tabs = result.getTablist();
                    if (tabs.size() > 0) {
                        classifications = tabs.get(0).getClassification();
                        showTabs();
                    } else {
                        dialogView.allTabWrap.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void showTabs() {
        // The all-categories entry is shown only when there are more than 8 classifications.
        dialogView.allTabWrap.setVisibility(classifications.size() > 8 ? View.VISIBLE : View.GONE);
        RecyclerView tabsRV = dialogView.getLeftTabList();
        tabAdapter.setTabs(classifications);
        tabsRV.setAdapter(tabAdapter);
        gridLayoutManager = new GridLayoutManager(context, 2);
        // Converts 8 dp to pixels; at density 2.0 this is 16 px.
        if (gridDecoration == null) gridDecoration = new GridSpacingItemDecoration(2, (int) (8 * context.getResources().getDisplayMetrics().density), false);
        tabsRV.addItemDecoration(gridDecoration);
        tabsRV.setLayoutManager(gridLayoutManager);
        tabAdapter.notifyDataSetChanged();
    }

    /**
     * Always sends "-1", type "hot", no local ids and round flag 1, together with the current page
     * and category. Like the scroll listener, it relies on loading being checked by its caller.
     */
    private void loadConfigs() {
        if (reachedEnd) return;
        loading = true;
        final int gen = requestGen;
        GameApi.getInstance(recyclerView.getContext()).getConfigList(ConfigUtil.getGamePackage(),
                "-1",
                page,
                "hot",
                "",
                1,
                userSession.getUid(),
                userSession.getTicket(),
                category,
                new JsonCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.i(TAG, "onError: " + e);
                        if (gen != requestGen) return;
                        loading = false;
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleConfigs((NetConfigItem) response, id);
                    }

                    public void handleConfigs(NetConfigItem result, int id) {
                        if (gen != requestGen) return;
                        loading = false;
                        if (result.getStatus().equals("1")) {
                            configs.addAll(result.getList());
                            refreshList();
                            // Pages hold 20 items: with count 40, (40 + 19) / 20 =
                            // 2 ends paging after page 2. There is no second round here.
                            if (((result.getCount() + 19) / 20) <= page) {
                                reachedEnd = true;
                            }
                            // Runs after every successful page, including the last one.
                            page++;
                        }
                    }
                });
    }

    /**
     * With items, the list is shown and the empty view hidden. With none, the empty view is shown
     * and the tip is set to config_off_tip, whatever the tab selection.
     */
    private void refreshList() {
        TextView tipView = emptyView.findViewById(R.id.tv_config_empty_tip);
        tipView.setText((tabAdapter.selectedIndex < 0) ? R.string.config_off_tip : R.string.config_off_tip_hreo);
        if (configs.size() > 0) {
            adapter.setItems(configs);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            tipView = emptyView.findViewById(R.id.tv_config_empty_tip);
            tipView.setText(R.string.config_off_tip);
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The clicked view's tag must hold the item's adapter position as an int.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = (int) v.getTag();
            NetConfigItem.ConfigItem item = adapter.items.get(tag);
            downloadConfig(item);
        }
    };

    /**
     * Status 1 passes the "content" field with the item's version, title and id to
     * ConfigDownloader; any other status or a request error shows a download failure, and a JSON
     * error is only printed.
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

    public static ConfigOfficialController newInstance(RecyclerView recyclerView
            , GameConfigDialogView dialogView
            , View emptyView
    ) {
        return new ConfigOfficialController(recyclerView, dialogView, emptyView);
    }

    @Override
    public void onMoreClick() {
        showCategoryDialog();
    }

    /**
     * The dialog receives all tabs, not only the classifications shown in the grid.
     */
    public void showCategoryDialog() {
        categoryDialog.setTabs(tabs);
        categoryDialog.show();
    }

    @Override
    public void onTabClick(int index) {
        selectTab(index);
    }

    /**
     * Like selectTab, but also scrolls the grid to the chosen entry, so that a choice made in the
     * dialog can be seen.
     */
    public void selectAndScroll(int index) {
        tabAdapter.selectedIndex = index;
        tabAdapter.notifyDataSetChanged();
        resetState();

        if (index >= 0) {
            category = this.classifications.get(index).getCategory();
            gridLayoutManager.scrollToPosition(index);
        }
        loadConfigs();
    }

    /**
     * Index -1 leaves the category empty and loads the unfiltered list; any index of 0 or more
     * must be valid for classifications.
     */
    public void selectTab(int index) {
        tabAdapter.selectedIndex = index;
        tabAdapter.notifyDataSetChanged();
        resetState();

        if (index >= 0) {
            category = this.classifications.get(index).getCategory();
        }
        loadConfigs();
    }

    @Override
    public void onCategoryClick(int index) {
        selectAndScroll(index);
    }
}
