/*
 * Builds a panel that lists shared configurations fetched through GameApi. Three tabs switch the
 * list, a category spinner filters it, and each row offers like, import or delete actions. The
 * panel wires the views and tab clicks, while its inner controller owns the item list, the paging
 * state and every server request. Each reply rewrites configItems and toggles which of the list,
 * empty and login views is visible. Tab clicks post the list switch to the front of the
 * dispatcher's handler queue, and a generation counter drops replies meant for a list that has
 * since been replaced.
 */
package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.task.TaskDispatcher;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.ClickUtil;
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
import com.zenverex.virtualtouchutil1.ipc.BinderPoolService;
import com.zenverex.virtualtouchutil1.ipc.ServiceConnector;
import com.zenverex.vtouch.interaction.IZenveRexInterface;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Construction finds the views under rootView and creates the controller, which already requests
 * the category list but loads no page until a tab is clicked or a category is chosen.
 */
public class ConfigNetPanel {
    private ViewGroup rootView;
    private RecyclerView netList;
    private View loginLayout;
    private View emptyLayout;
    private View shareDelTip;
    private TextView officialTab;
    private TextView playerTab;
    private TextView mineTab;
    private View classLayout;
    private View netConfigLayout;
    private MoreDesView moreDesView;
    private KeyboardViewNew keyboardView;
    /**
     * Assigned inside the runnable that openLogin hands to ServiceConnector.execute, from the
     * binder registered under BINDER_INJECT.
     */
    private IZenveRexInterface injectService;

    /**
     * Written by the controller on each tab switch: "-1" for the official tab, "0" for the player
     * and mine tabs. It is sent as the class id of every list request.
     */
    private String netClassId = "-1";
    /**
     * The tab that last triggered a list switch. It is null until the first click, so the first
     * click on any tab always switches.
     */
    private View lastClickedView = null;

    ConfigNetController controller;

    public ConfigNetPanel(ViewGroup rootView, KeyboardViewNew keyboardView) {
        this.rootView = rootView;
        this.keyboardView = keyboardView;

        initViews();
        bindTabClicks();
    }

    /**
     * Clicking officialTab reloads the list only when another tab was clicked last, because
     * selectTab ignores a repeat click. The categories are requested again either way, which first
     * hides the spinner.
     */
    public void reload() {
        officialTab.callOnClick();
        controller.loadClassifications();
    }

    private void initViews() {
        officialTab = findView(R.id.tv_kbv_rcm_tab_official);
        playerTab = findView(R.id.tv_kbv_rcm_tab_player);
        mineTab = findView(R.id.tv_kbv_rcm_tab_mine);
        netList = findView(R.id.rv_config_net_list);
        classLayout = findView(R.id.layout_config_net_class);
        loginLayout = findView(R.id.layout_config_net_login);
        loginLayout.findViewById(R.id.btn_config_net_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogin();
            }
        });
        emptyLayout = findView(R.id.layout_config_net_empty);
        shareDelTip = findView(R.id.tv_config_share_mine_del_tip);

        // The fifth argument becomes the controller's loadingView, which the controller only ever
        // hides.
        controller = new ConfigNetController(netList, classLayout, loginLayout, emptyLayout, shareDelTip);

        netList.addItemDecoration(new DividerItemDecoration(rootView.getContext(),
                DividerItemDecoration.VERTICAL));

        netConfigLayout = findView(R.id.ll_net_config);
        moreDesView = findView(R.id.moreDesView);
        // Closing the description view reverses what onMoreClick did: the list layout returns with
        // a slide-in from the left.
        moreDesView.setOnCloseListener(new MoreDesView.OnCloseListener() {
            @Override
            public void onClose() {
                moreDesView.setVisibility(View.GONE);
                netConfigLayout.setVisibility(View.VISIBLE);
                netConfigLayout.setAnimation(AnimationUtils.makeInAnimation(getRootContext(), true));
            }
        });
    }

    /**
     * All three tabs share one listener, so the highlight and the list switch follow the same path
     * for each of them.
     */
    private void bindTabClicks() {
        View.OnClickListener onTabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The highlight updates on every click, even a repeat click that selectTab then
                // ignores.
                updateTabSelection(view);
                selectTab(view);
            }
        };
        officialTab.setOnClickListener(onTabClickListener);
        playerTab.setOnClickListener(onTabClickListener);
        mineTab.setOnClickListener(onTabClickListener);
    }

    /**
     * 将切换列表的操作放到任务队列最前面执行
     */
    private void selectTab(final View view) {
        // 重复点击当前标签时忽略
        if (lastClickedView == view) return;
        // Posting at the front lets the switch run ahead of other pending work on that handler.
        // The view is compared by identity with the three tab fields, so any other view posts a
        // task that does nothing.
        lastClickedView = view;

        TaskDispatcher.getInstance().getHandler().postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (view == officialTab) {
                    controller.showAll();
                } else if (view == playerTab) {
                    controller.showPlayerList();
                } else if (view == mineTab) {
                    controller.showMyConfigs();
                }
            }
        });
    }

    /**
     * When tab is one of the three fields, exactly one ends up selected; any other view clears all
     * three.
     */
    private void updateTabSelection(View tab) {
        officialTab.setSelected(tab == officialTab);
        playerTab.setSelected(tab == playerTab);
        mineTab.setSelected(tab == mineTab);
    }

    /**
     * The generic return lets callers assign the result to any View subtype without a cast; the
     * lookup searches only under rootView.
     */
    private <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Holds all list state for the panel: mode, category filter, page index, two-round paging
     * flags and the items shown. It reads and writes the panel's netClassId, moreDesView and
     * netConfigLayout through the enclosing instance.
     */
    class ConfigNetController {

        private static final String LOG_TAG = "ConfigNetController";
        private Context context;
        private RecyclerView recyclerView;
        private android.view.View loadingView;
        private android.view.View loginView;
        private android.view.View emptyView;
        private android.view.View classSpinnerLayout;

        private ClassificationAdapter classificationAdapter;
        private ConfigNetAdapter adapter;
        /**
         * Either "useddigg" for the official and player tabs or "myconfig" for the mine tab. It
         * decides edit mode, what the row action button does, and whether paging runs a second
         * round.
         */
        private String listMode = "useddigg";
        /**
         * True during the first paging round; the request passes 1 while it holds and 2 after the
         * round switch.
         */
        private boolean firstPage = true;
        /**
         * Category of the chosen spinner entry. It is empty for the added all entry and after
         * showMyConfigs.
         */
        private String classFilter = "";
        /**
         * Next page to request, starting at 1; resetList and the round switch both set it back to
         * 1.
         */
        private int pageIndex = 1;
        /**
         * Set when the last round ends; loadPage then returns at once until resetList clears the
         * flag.
         */
        private boolean reachedEnd = false;
        /**
         * True while a page request is out, which stops the scroll listener from asking again. A
         * reply dropped as stale leaves it set, but the next loadPage sets it anyway and that
         * request's own reply clears it.
         */
        private boolean loading = false;
        // Counts the lists shown (resetList, login prompt); a reply to a request of an earlier one is dropped.
        private int listGeneration = 0;
        private Spinner classSpinner;
        private AccountData userInfo;
        /**
         * Items shown so far across both rounds, plus one blank separator item once the second
         * round starts. Positions from onMoreClick index into this list.
         */
        private List<NetConfigItem.ConfigItem> configItems;
        /**
         * Starts empty and becomes null when the server returns no categories or a failed status.
         * showAll and showPlayerList check for null and empty before showing the spinner.
         */
        private List<ShareClass2.ClassificationBean> classifications = new ArrayList<>();

        /**
         * Builds a separate controller with its own adapter, listeners and category request. It
         * still writes the same panel netClassId as this controller.
         */
        public ConfigNetController newController(RecyclerView recyclerView, View classSpinnerLayout, View loginView, View emptyView, View loadingView) {
            return new ConfigNetController(recyclerView, classSpinnerLayout, loginView, emptyView, loadingView);
        }

        /**
         * Sets up the adapter listeners, layout manager and scroll paging, then requests
         * categories before the spinner listener is attached. The constructor itself requests no
         * page.
         */
        public ConfigNetController(RecyclerView recyclerView, View classSpinnerLayout, View loginView, View emptyView, View loadingView) {
            this.context = recyclerView.getContext();
            this.recyclerView = recyclerView;
            this.loadingView = loadingView;
            this.loginView = loginView;
            this.emptyView = emptyView;
            this.classSpinnerLayout = classSpinnerLayout;

            classSpinner = classSpinnerLayout.findViewById(R.id.sp_config_net_class);
            configItems = new ArrayList<>();
            userInfo = AccountData.getInstance(recyclerView.getContext());

            adapter = new ConfigNetAdapter();
            adapter.setPositionListener(new ConfigNetAdapter.OnPositionClickListener() {
                @Override
                public void onMoreClick(int position) {
                    // position is read from configItems, which updateList passes to the adapter;
                    // the list layout is hidden while the description view is shown.
                    moreDesView.setTitle(configItems.get(position).getTitle());

                    moreDesView.setDescription(configItems.get(position).getDescription());
                    moreDesView.setVisibility(View.VISIBLE);
                    netConfigLayout.setVisibility(View.GONE);
                }
            });
            adapter.setActionClickListener(downloadClickListener);
            adapter.setDiggClickListener(digglClickListener);

            final LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Paging is checked only when scrolling comes to rest, not on every scroll
                    // step.
                    if (newState==RecyclerView.SCROLL_STATE_IDLE) {
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        // Example: with 20 items the last index is 19, and 19 > 18 loads the next
                        // page, while index 18 loads nothing. The count includes the blank
                        // separator item.
                        int totalItemCount = configItems.size();
                        // 滚动到接近末尾时加载下一页
                        if (!loading && lastVisibleItem > totalItemCount - 2) {
                            loadPage();
                        }
                    }
                }
            });

            loadClassifications();

            classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // i indexes classifications, which holds the all entry at 0 just like the
                    // spinner adapter. Choosing a category restarts paging from page 1 in the
                    // current mode.
                    ShareClass2.ClassificationBean classification = classifications.get(i);
                    classFilter = classification.getCategory();
                    classificationAdapter.setSelectedIndex(i);
                    resetList();
                    loadPage();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        /**
         * Official tab: the class id is "-1" and the list restarts. The spinner reappears only
         * when categories were loaded, because showMyConfigs hides it.
         */
        private void showAll() {
            listMode = "useddigg";
            netClassId = "-1";
            resetList();
            recyclerView.setAdapter(adapter);
            if (classifications != null && classifications.size() > 0) {
                classSpinnerLayout.setVisibility(View.VISIBLE);
            }
            loadPage();
        }

        /**
         * Same as showAll except for the class id "0". classFilter is kept, so a category chosen
         * earlier still applies.
         */
        private void showPlayerList() {
            listMode = "useddigg";
            netClassId = "0";
            resetList();
            recyclerView.setAdapter(adapter);
            if (classifications != null && classifications.size() > 0) {
                classSpinnerLayout.setVisibility(View.VISIBLE);
            }
            loadPage();
        }

        /**
         * Resetting the spinner to 0 and clearing classFilter means a later switch to another tab
         * starts unfiltered. Without a login the generation still advances, so replies to the
         * previous tab's requests are dropped instead of redrawing over the login prompt.
         */
        private void showMyConfigs() {
            classSpinner.setSelection(0);
            listMode = "myconfig";
            netClassId = "0";
            classFilter = "";
            loadingView.setVisibility(View.GONE);
            classSpinnerLayout.setVisibility(View.GONE);
            if (!userInfo.isLogin()) {
                listGeneration++;
                loginView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            } else {
                resetList();
                loadPage();
            }
        }

        /**
         * Clears the items and paging flags and bumps listGeneration so that pending replies are
         * ignored. The empty view stays shown until a reply brings items and updateList swaps it
         * for the list.
         */
        private void resetList() {
            listGeneration++;
            configItems.clear();
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            reachedEnd = false;
            firstPage = true;

            loadingView.setVisibility(View.GONE);
            loginView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        /**
         * Requests pageIndex of the current round and appends the reply to configItems. Outside
         * myconfig, paging has two rounds. When the first round's pages run out, a blank separator
         * is appended and round two starts at page 1 with request type 2. When that round ends,
         * reachedEnd stops further calls. In myconfig mode the first round ending sets reachedEnd
         * directly.
         */
        private void loadPage() {
            if (reachedEnd) return;
            loading = true;
            // Captured so that both callbacks can tell whether the list was reset since this
            // request was sent.
            final int generation = listGeneration;
            // The ids of locally stored configs are read again and sent with every page request,
            // together with the uid, ticket and category filter.
            GameApi.getInstance(recyclerView.getContext()).getConfigList(ConfigUtil.getGamePackage(), netClassId, pageIndex, listMode,
                    getLocalConfigVids(), firstPage ? 1 : 2,
                    userInfo.getUid(), userInfo.getTicket(),
                    classFilter,
                    new JsonCallback<NetConfigItem>() {
                        @Override
                        public void onResponse(NetConfigItem netConfig, int id) {
                            // A stale reply changes nothing, not even loading.
                            if (generation != listGeneration) {
                                return;
                            }
                            loading = false;
                            // A status other than "1", or other than "-9" in myconfig mode, only
                            // clears loading.
                            if (netConfig.getStatus().equals("1")) {
                                //第二轮的首次请求没有数据时，移除之前加入的空白项
                                if (!firstPage && !listMode.equals("myconfig") && pageIndex == 1 && netConfig.getCount() == 0L) {
                                    // Example: the first round ends with 3 items, and the blank
                                    // separator makes 4. If page 1 of the second round reports
                                    // count 0, the blank is removed and 3 remain.
                                    configItems.remove(configItems.size() - 1);
                                }

                                configItems.addAll(netConfig.getList());
                                updateList();
                                // This rounds the page count up. For example, with count 15 there
                                // is 1 page, which is <= 1, so the round ends after page 1. With
                                // count 45 on page 1, there are 3 pages, which is > 1, so paging
                                // continues.
                                if ((netConfig.getCount() + 19L) / 20L <= pageIndex) {
                                    // Round switch example: count 45 gives 3 pages, so after page
                                    // 3 with firstPage true the blank item is added and page 1 of
                                    // round two is requested at once.
                                    if (firstPage && !listMode.equals("myconfig")) {
                                        configItems.add(new NetConfigItem.ConfigItem());
                                        firstPage = false;
                                        pageIndex = 1;
                                        loadPage();
                                        return;
                                    } else {
                                        reachedEnd = true;
                                        // Only outside myconfig is the empty view forced here; in
                                        // myconfig mode an empty result was already shown by
                                        // updateList with the mine tip.
                                        if (configItems.size() < 1 && !listMode.equals("myconfig")) {
                                            recyclerView.setVisibility(View.GONE);
                                            loginView.setVisibility(View.GONE);
                                            emptyView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                // The restart above returns before this, so the second round's
                                // first reply sees pageIndex 1.
                                pageIndex++;
                            } else if (listMode.equals("myconfig") && netConfig.getStatus().equals("-9")) {
                                // The cleared uid and ticket are the values that later requests
                                // from this panel send.
                                loginView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);

                                userInfo.setUid(0L);
                                userInfo.setTicket("");
                                userInfo.setUserName("");
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (generation != listGeneration) {
                                return;
                            }
                            // Only loading is cleared, with pageIndex unchanged, so the same page
                            // is retried the next time scrolling stops near the end.
                            loading = false;
                        }
                    });
        }

        /**
         * Joins the vssid of each locally stored config, each followed by '|': ids 12 and 34 give
         * "12|34|". The store key combines the game package and the device type. When parsing
         * yields null, the result is an empty string.
         */
        private String getLocalConfigVids() {
            StateAllInfoList localList = (StateAllInfoList) SdkJsonUtil.fromJson(CloudConfigPrefs.getPreferences(context).getString(ConfigUtil.getGamePackage() + "_" + DeviceModel.getDeviceType() + "_MyConfigList", ""));
            if (localList != null) {
                StringBuilder vids = new StringBuilder();
                for (StateAllInfo item : localList.getList()) {
                    vids.append(item.getVssid()).append('|');
                }

                Logger.info(LOG_TAG, "getLocalConfigVid: " + vids.toString());
                return vids.toString();
            }
            return "";
        }

        /**
         * Called after each page. An empty list shows the tab's tip text instead of the list, and
         * edit mode is on only in myconfig mode.
         */
        private void updateList() {
            if (configItems.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                loginView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                TextView tipView = (TextView) emptyView.findViewById(R.id.tv_config_empty_tip);
                if (listMode.equals("myconfig")) {
                    tipView.setText(R.string.share_mine_tip);
                } else {
                    tipView.setText(R.string.share_all_tip);
                }
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                loginView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }
            adapter.setEditMode(listMode.equals("myconfig"));
            adapter.setItems(configItems);
            adapter.notifyDataSetChanged();
        }

        /**
         * 点赞
         */
        private void hitLike(final NetConfigItem.ConfigItem item) {
            // On status 1 the item is changed in place and the adapter refreshed, so the new like
            // count shows without reloading the page. Other statuses only show a toast, and a
            // reply without JSON status and message fields is only printed.
            GameApi.getInstance(context).diggConfig(userInfo.getUid(),
                    userInfo.getTicket(),
                    (int) item.getVss_id(), "good", new JsonCallback<String>() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil2.makeText(context, R.string.network_fail, 3000L).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {

                                JSONObject json = new JSONObject(response);
                                int status = json.getInt("status");
                                String msg = json.getString("message");
                                // 点赞成功
                                if (1 == status) {
                                    item.setIsdigg(1);
                                    item.setDigg_count(item.getDigg_count() + 1L);
                                    adapter.notifyDataSetChanged();
                                    ToastUtil2.makeText(context, R.string.hitlike_succress, 3000L).show();
                                } else if (-1 == status) {// 点赞失败
                                    ToastUtil2.makeText(context, R.string.hitlike_fail, 3000L).show();
                                } else if (-2 == status) {// 不存在shareID
                                    ToastUtil2.makeText(context, R.string.shareid_not_exist, 3000L).show();
                                } else if (-3 == status) {// 已赞
                                    ToastUtil2.makeText(context, R.string.had_hitlike, 3000L).show();
                                } else if (-9 == status) {// 用户认证失败
                                    ToastUtil2.makeText(context, R.string.user_authentication_fail, 3000L).show();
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
         * The button's tag must be an Integer position into adapter.items, or the cast fails.
         * Likes are refused for items already liked, in myconfig mode and when logged out, checked
         * in that order; only the logged-out case shows a message.
         */
        View.OnClickListener digglClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                final NetConfigItem.ConfigItem item = adapter.items.get(position);

                // 已赞过
                if (item.getIsdigg() == 1) {
                    return;
                }

                // 判断是否是我的方案
                if (listMode.equals("myconfig")) {
                    return;
                }

                if (!userInfo.isLogin()) {
                    ToastUtil2.makeText(context, R.string.user_on_logined, 3000L).show();
                    return;
                }
                hitLike(item);
            }
        };
        /**
         * ClickUtil.canClick(2000) throttles repeated taps before anything else runs. In myconfig
         * mode the same button deletes after confirmation; otherwise it fetches and imports the
         * config.
         */
        View.OnClickListener downloadClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.canClick(2000)) return;

                int position = (Integer) v.getTag();
                final NetConfigItem.ConfigItem item = adapter.items.get(position);

                // 判断是否是我的方案
                if (listMode.equals("myconfig")) {
                    confirmDelete(item);
                } else {
                    ToastUtil2.makeText(context, R.string.loading, 3000L).show();
                    downloadConfig(item);
                }
            }
        };

        /**
         * Deletes only after OK in the floating dialog. On status "1", showMyConfigs reloads the
         * mine list from page 1; a network error shows nothing.
         */
        private void confirmDelete(final NetConfigItem.ConfigItem item) {
            AlertDialogView.create(recyclerView.getContext())
                    .setMessageRes(R.string.config_share_mine_del_tip)
                    .setListener(new AlertDialogView.AlertListener() {
                        @Override
                        public void onOk() {
                            GameApi.getInstance(context).deleteConfig(item.getVss_id(),
                                    userInfo.getUid(),
                                    userInfo.getTicket(),
                                    new JsonCallback<DefaultReturn>() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {

                                        }

                                        @Override
                                        public void onResponse(DefaultReturn response, int id) {
                                            if (response.getStatus().equals("1")) {
                                                showMyConfigs();
                                                ToastUtil2.makeText(context, R.string.deleteconfig_success, 3000L).show();
                                            } else {
                                                ToastUtil2.makeText(context, R.string.deleteconfig_fail, 3000L).show();
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).showFloating();
        }

        /**
         * On status 1 the content string is passed to ConfigDownloader.importConfig with the
         * item's version, title and id as text. A JSON error is only printed, with no toast.
         */
        private void downloadConfig(final NetConfigItem.ConfigItem item) {
            GameApi.getInstance(recyclerView.getContext()).getConfigContent((int) item.getVss_id(),
                    new JsonCallback<String>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil2.makeText(context, R.string.download_fail, 3000L).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.getInt("status");
                                if (status == 1) {
                                    String contentdata = new JSONObject(response)
                                            .getString("content");

                                    new ConfigDownloader(recyclerView.getContext()).importConfig(contentdata, item.getConfig_ver(), item
                                            .getTitle(), String.valueOf(item.getVss_id()));
                                    ToastUtil2.makeText(context, R.string.loading, 3000L).cancel();
                                } else {
                                    ToastUtil2.makeText(recyclerView.getContext(), R.string.download_fail, 3000L).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

        /**
         * Hides the spinner until a reply arrives. A non-empty list gets the all entry at index 0
         * and becomes both classifications and the spinner adapter's data, so spinner positions
         * and list indexes agree. Empty or failed replies set classifications to null, while a
         * network error keeps the previous value and only hides the spinner.
         */
        private void loadClassifications() {
            classSpinnerLayout.setVisibility(View.GONE);

            GameApi.getInstance(context).getShareClassification(ConfigUtil.getGamePackage(), new JsonCallback<ShareClass2>() {
                @Override
                public void onResponse(ShareClass2 shareClass2, int id) {
                    if (shareClass2.getStatus() == 1) {
                        List<ShareClass2.ClassificationBean> classification = shareClass2.getClassification();
                        if (classification != null && classification.size() > 0) {
                            classSpinnerLayout.setVisibility(View.VISIBLE);

                            //在分类列表最前面加入一个“全部”
                            ShareClass2.ClassificationBean item = new ShareClass2.ClassificationBean();
                            item.setTitle("全部");
                            item.setCategory("");
                            classification.add(0, item);

                            classifications = classification;
                            classificationAdapter = new ClassificationAdapter(context, R.layout.item_share_class, classification);
                            classSpinner.setAdapter(classificationAdapter);
                        } else {
                            classSpinnerLayout.setVisibility(View.GONE);
                            classifications = null;
                        }
                    } else {
                        classifications = null;
                        classSpinnerLayout.setVisibility(View.GONE);
                        ToastUtil2.makeText(context, shareClass2.getMsg(), 3000L).show();
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    classSpinnerLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Spinner adapter over the category list; getItemId is just the position. setSelectedIndex
     * only stores the index, so rows show the new highlight the next time they are drawn.
     */
    static class ClassificationAdapter extends BaseAdapter {
        int layoutResId;
        Context context;
        List<ShareClass2.ClassificationBean> classes;
        int selectedIndex = 0;

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public ClassificationAdapter(Context context, int layoutResId, List<ShareClass2.ClassificationBean> classes) {
            this.layoutResId = layoutResId;
            this.context = context;
            this.classes = classes;
        }

        @Override
        public int getCount() {
            return classes.size();
        }

        @Override
        public Object getItem(int i) {
            return classes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates a new row on every call, so the layout's root must be a TextView or the cast
         * fails. The row shows the category title and is marked selected when it matches
         * selectedIndex.
         */
        @NonNull
        @Override
        public View getView(int i, @Nullable View view, @NonNull ViewGroup viewGroup) {
            TextView tv = (TextView) LayoutInflater.from(context).inflate(layoutResId, viewGroup, false);
            tv.setText(classes.get(i).getTitle());
            tv.setSelected(selectedIndex == i);
            return tv;
        }
    }

    /**
     * Asks the inject service, in a runnable handed to ServiceConnector.execute, to set
     * inject-to-login, and starts the login activity without waiting for that call. The new-task
     * flag lets startActivity work from a context that is not an activity. pendingModeSwitch is
     * set last, after startActivity returns.
     */
    private void openLogin() {
        ServiceConnector.execute(new Runnable() {

            @Override
            public void run() {
                ServiceConnector connector = ServiceConnector.getInstance(getRootContext());
                injectService = IZenveRexInterface.Stub.asInterface(connector.getBinder(BinderPoolService.BINDER_INJECT));
                try {
                    injectService.setInject2Login(true);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        //启动登录界面
        Intent intent = new Intent();
        intent.setClassName(getRootContext(), "com.zenverex.gameworld.activity.LoginActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getRootContext().startActivity(intent);

        this.keyboardView.pendingModeSwitch = true;
    }

    private Context getRootContext() {
        return rootView.getContext();
    }

}
