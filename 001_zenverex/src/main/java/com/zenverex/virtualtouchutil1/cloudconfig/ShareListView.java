/*
 * Shows a paged list of shared configurations for one category and, for the "mydown" category,
 * three local save slots. Category "local" reads its rows from StateDao in one pass; other
 * categories ask GameApi for pages of 20. When a scroll stops near the end, pageHandler advances
 * page and calls loadPage, which blocks duplicate loads before fetchList creates or updates the
 * adapter. The loading, page and totalCount fields are shared by these paths, and the response and
 * error callbacks reset loading. Slot buttons save the current game config into LocalConfig or
 * select a saved one, and onChanged then redraws the slots.
 */
package com.zenverex.virtualtouchutil1.cloudconfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.utils.ToastUtil2;
import com.zenverex.sdk.net.api.GameApi;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.appconfig.LocalConfig;
import com.zenverex.virtualtouchutil1.storage.StateDao;
import com.zenverex.virtualtouchutil1.dialog.FullScreenDialog;
import com.zenverex.virtualtouchutil1.entity.ShareStateInfo;
import com.zenverex.virtualtouchutil1.entity.VtouchShareList;
import com.zenverex.virtualtouchutil1.util.LogUtil;
import com.zenverex.virtualtouchutil1.util.UIStatusUtil;
import com.zenverex.virtualtouchutil1.view.GameListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.Call;

@SuppressLint("ValidFragment")
public class ShareListView extends LinearLayout implements View.OnClickListener, LocalConfig.ConfigChangeListener {

    private Context context;
    /**
     * Each message advances page before loading, so the value carried by the message is not used;
     * page only moves forward here and goes back to 1 through fetchList(1).
     */
    private Handler pageHandler = new Handler() {
        public void handleMessage(Message msg) {
            page++;
            loadPage(page);
        }

        ;
    };
    /**
     * One-based index of the page last requested from the server; it starts at 1, so the first
     * scroll-triggered load asks for page 2.
     */
    private int page = 1;
    /**
     * Total row count reported by the last non-empty server response; the scroll listener stops
     * paging once the adapter holds this many rows. It stays 0 for the "local" category, so that
     * category never pages.
     */
    private int totalCount = 0;
    /**
     * Set by loadPage and cleared when a load finishes; while it is set, the scroll listener sends
     * no further page requests.
     */
    private boolean loading;
    private String pendingFilter = "";
    private String category = "";
    private Bundle args;
    private GameListView listView;
    private ShareListAdapter adapter;
    private UIStatusUtil statusUtil;

    private AccountData accountManager;
    private StateDao shareDao;

    /**
     * Inflating with attach set to true places the layout inside this view, so initList can find
     * R.id.listview. initList runs before shareDao exists, and this works because args is still
     * null here, so no load starts.
     */
    public ShareListView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.netstatelist, this, true);
        initList();

        shareDao = new StateDao(this.context);
        accountManager = AccountData.getInstance(this.context);
    }

    /**
     * Any category other than "mydown" hides the slot panel; "mydown" loads the saved slots for
     * the current game package and then draws them. The category must not be null, since equals is
     * called on it.
     */
    public void setCategory(String category) {
        this.category = category;
        if (!this.category.equals("mydown")) {
            findViewById(R.id.myconfig_layout_line).setVisibility(View.GONE);
            findViewById(R.id.myconfig_layout).setVisibility(View.GONE);
        } else {
            LocalConfig.loadConfig(this.context, ConfigUtil.getGamePackage());
            refreshMyConfigs();
        }
    }

    /**
     * Draws the three local slots from LocalConfig. An empty name shows the slot's empty-slot
     * button, and a named slot shows its name with use and re-save buttons reset to the unselected
     * "use" state. The in-use slot is marked afterwards, so this reset must come first or a mark
     * from an earlier draw would remain.
     */
    private void refreshMyConfigs() {
        TextView myconfig1_tvbtn = (TextView) findViewById(R.id.myconfig1_tvbtn);
        TextView myconfig2_tvbtn = (TextView) findViewById(R.id.myconfig2_tvbtn);
        TextView myconfig3_tvbtn = (TextView) findViewById(R.id.myconfig3_tvbtn);

        View myconfig1_hadlayout = findViewById(R.id.myconfig1_hadlayout);
        View myconfig2_hadlayout = findViewById(R.id.myconfig2_hadlayout);
        View myconfig3_hadlayout = findViewById(R.id.myconfig3_hadlayout);

        TextView myconfig1_nametv = (TextView) findViewById(R.id.myconfig1_nametv);
        TextView myconfig2_nametv = (TextView) findViewById(R.id.myconfig2_nametv);
        TextView myconfig3_nametv = (TextView) findViewById(R.id.myconfig3_nametv);

        TextView myconfig1_use_tvbtn = (TextView) findViewById(R.id.myconfig1_use_tvbtn);
        TextView myconfig2_use_tvbtn = (TextView) findViewById(R.id.myconfig2_use_tvbtn);
        TextView myconfig3_use_tvbtn = (TextView) findViewById(R.id.myconfig3_use_tvbtn);

        TextView myconfig1_resave_tvbtn = (TextView) findViewById(R.id.myconfig1_resave_tvbtn);
        TextView myconfig2_resave_tvbtn = (TextView) findViewById(R.id.myconfig2_resave_tvbtn);
        TextView myconfig3_resave_tvbtn = (TextView) findViewById(R.id.myconfig3_resave_tvbtn);

        if (LocalConfig.getConfigName(0).length() == 0) {
            myconfig1_tvbtn.setVisibility(View.VISIBLE);
            myconfig1_hadlayout.setVisibility(View.GONE);
            myconfig1_tvbtn.setOnClickListener(this);
        } else {
            myconfig1_tvbtn.setVisibility(View.GONE);
            myconfig1_hadlayout.setVisibility(View.VISIBLE);
            myconfig1_nametv.setText(LocalConfig.getConfigName(0));
            myconfig1_use_tvbtn.setOnClickListener(this);
            myconfig1_resave_tvbtn.setOnClickListener(this);
            myconfig1_use_tvbtn.setBackgroundResource(R.drawable.btn_rectshape);
            myconfig1_use_tvbtn.setClickable(true);
            myconfig1_use_tvbtn.setSelected(false);
            myconfig1_use_tvbtn.setText(R.string.use);
        }

        if (LocalConfig.getConfigName(1).length() == 0) {
            myconfig2_tvbtn.setVisibility(View.VISIBLE);
            myconfig2_hadlayout.setVisibility(View.GONE);
            myconfig2_tvbtn.setOnClickListener(this);
        } else {
            myconfig2_tvbtn.setVisibility(View.GONE);
            myconfig2_hadlayout.setVisibility(View.VISIBLE);
            myconfig2_nametv.setText(LocalConfig.getConfigName(1));
            myconfig2_use_tvbtn.setOnClickListener(this);
            myconfig2_resave_tvbtn.setOnClickListener(this);
            myconfig2_use_tvbtn.setBackgroundResource(R.drawable.btn_rectshape);
            myconfig2_use_tvbtn.setClickable(true);
            myconfig2_use_tvbtn.setSelected(false);
            myconfig2_use_tvbtn.setText(R.string.use);
        }

        if (LocalConfig.getConfigName(2).length() == 0) {
            myconfig3_tvbtn.setVisibility(View.VISIBLE);
            myconfig3_hadlayout.setVisibility(View.GONE);
            myconfig3_tvbtn.setOnClickListener(this);
        } else {
            myconfig3_tvbtn.setVisibility(View.GONE);
            myconfig3_hadlayout.setVisibility(View.VISIBLE);
            myconfig3_nametv.setText(LocalConfig.getConfigName(2));
            myconfig3_use_tvbtn.setOnClickListener(this);
            myconfig3_resave_tvbtn.setOnClickListener(this);
            myconfig3_use_tvbtn.setBackgroundResource(R.drawable.btn_rectshape);
            myconfig3_use_tvbtn.setClickable(true);
            myconfig3_use_tvbtn.setSelected(false);
            myconfig3_use_tvbtn.setText(R.string.use);
        }

        SharedPreferences prefs = CloudConfigPrefs.getPreferences(context);
        // The in-use slot is stored per game package under "<package>useingvssid", with -4 as the
        // default when nothing is stored. Values -1 and 0 mark slot 1, -2 and 1 mark slot 2, -3
        // and 2 mark slot 3, and any other value marks none. For example, a stored 1 disables slot
        // 2's use button and shows the "useing" text on it.
        int vssid = prefs.getInt(ConfigUtil.getGamePackage() + "useingvssid", -4);
        switch (vssid) {
            case -1:
            case 0:
                myconfig1_use_tvbtn.setBackgroundResource(R.drawable.btn_rectshape_ed);
                myconfig1_use_tvbtn.setClickable(false);
                myconfig1_use_tvbtn.setSelected(true);
                myconfig1_use_tvbtn.setText(R.string.useing);
                break;
            case -2:
            case 1:
                myconfig2_use_tvbtn.setBackgroundResource(R.drawable.btn_rectshape_ed);
                myconfig2_use_tvbtn.setClickable(false);
                myconfig2_use_tvbtn.setSelected(true);
                myconfig2_use_tvbtn.setText(R.string.useing);
                break;
            case -3:
            case 2:
                myconfig3_use_tvbtn.setBackgroundResource(R.drawable.btn_rectshape_ed);
                myconfig3_use_tvbtn.setClickable(false);
                myconfig3_use_tvbtn.setSelected(true);
                myconfig3_use_tvbtn.setText(R.string.useing);
                break;
            case -4:
            default:
                break;

        }
    }

    /**
     * Storing args and running initList again lets a caller's "isStartLoad" flag start the first
     * load; it also rebuilds the status helper and the scroll listener.
     */
    public void setArguments(Bundle args) {
        this.args = args;

        initList();
    }

    private Bundle getArguments() {
        return this.args;
    }

    /**
     * 初始化列表布局
     */
    public void initList() {

        listView = (GameListView) findViewById(R.id.listview);
        // A new status helper shows the loading state, and taps on its no-network layout go to
        // onClick so the user can retry.
        statusUtil = new UIStatusUtil(context, this, listView);
        statusUtil.loading();
        statusUtil.getNonetwork_layout().setOnClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Requests the next page only when scrolling has stopped, an adapter exists, the
                // helper's start state is not 1, fewer rows than totalCount are shown, nothing is
                // loading and the last row is visible. Example: 20 rows, totalCount 45 and last
                // visible position 19 lead to a request for page 2.
                if (scrollState == SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition = view.getLastVisiblePosition();
                    if (adapter != null && statusUtil.getStart() != 1) {
                        if (adapter.getCount() < totalCount) {
                            if (!loading
                                    && lastVisibleItemPosition >= adapter
                                    .getCount() - 1) {
                                pageHandler.sendEmptyMessage(page);

                            }
                        }

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        // Both containsKey and getBoolean are checked, so a missing key means no automatic load.
        if (getArguments() != null
                && getArguments().containsKey("isStartLoad")
                && getArguments().getBoolean("isStartLoad")) {
            loadPage(1);
        }


    }

    public void loadPage(int page) {

        // Page 1 is not fetched again when rows are already shown; unless a load is running, the
        // adapter is only redrawn. A page above 1, or page 1 with no rows, goes on to fetch.
        if (!((page == 1 && (adapter == null || adapter.getCount() == 0)) || page > 1)) {
            if (!loading) {
                adapter.notifyDataSetChanged();
                return;
            }
        }
        // 正在加载时请求第一页，则重新从第一页开始加载
        if (loading && page < 2) {
            loading = false;
            page = 1;
        }
        loading = true;
        fetchList(page);

    }


    /**
     * Clearing the adapter makes the next successful fetch build a new adapter and set it on the
     * list instead of updating the old one. Unlike loadPage, this path neither checks nor sets
     * loading.
     */
    public void reloadPage(int page) {
        adapter = null;
        fetchList(page);

    }

    /**
     * Loads one page. "local" reads all saved states of the current game from StateDao at once;
     * other categories ask GameApi for the given page, 20 items per page.
     */
    private void fetchList(final int page) {

        // The loading footer is added only once; later calls change only its visibility, hidden
        // for page 1 and shown for later pages.
        if (listView.getFooterViewsCount() == 0) {
            listView.addLoadingFooter();
        }

        if (page == 1) {
            // Page 1 resets the counter, so the next scroll-triggered load asks for page 2 again.
            this.page = 1;
            listView.setFooterVisibility(View.GONE);
        } else {
            listView.setFooterVisibility(View.VISIBLE);
        }


        if (category.equals("local")) {
            ArrayList<ShareStateInfo> states = shareDao.toShareStates(ConfigUtil.getGamePackage());
            // An empty local list shows the no-data state and leaves the list as it was.
            if (states.size() < 1) {
                listView.loadComplete();
                statusUtil.nodata();
                return;
            }
            // The first load creates the adapter and registers this view as its config change
            // listener, so changes made from a row call onChanged; later loads pass the new data
            // to updateData.
            if (adapter == null) {
                adapter = new ShareListAdapter(states, context);
                adapter.setConfigChangeListener(this);
                listView.setAdapter(adapter);
            } else {
                adapter.updateData(states);
                adapter.notifyDataSetChanged();
            }
            statusUtil.hidde();
            listView.setVisibility(View.VISIBLE);

            listView.loadComplete();
            loading = false;
        } else {
            // Only "mydown" sends the current game's saved vssids as joined by StateDao; other
            // categories send an empty string. The request also carries the account uid and
            // ticket.
            GameApi.getInstance(context).getShareList(accountManager.getUid(), accountManager.getTicket(), ConfigUtil.getGamePackage(), category, category.equals("mydown") ? shareDao.joinVssids(ConfigUtil.getGamePackage()) : "", new JsonCallback() {
                @Override
                public void onResponse(Object response, int id) {
                    handleResponse((VtouchShareList) response, id);
                }

                @Override
                public void onError(Call call, Exception exception, int i) {
                    // The try stops an exception thrown by the views from leaving the callback.
                    // The error goes to the status helper, which shows the no-network layout that
                    // retries on tap.
                    try {
                        listView.loadComplete();
                        statusUtil.nonetwork(exception);

                        loading = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void handleResponse(VtouchShareList response, int id) {

                    // totalCount is taken only from a non-empty list; an empty list or a null
                    // response shows no data and keeps the previous totalCount.
                    if (response != null) {
                        if (response.getList() != null && response.getList().size() > 0) {
                            LogUtil.e("chenggong", category);
                            totalCount = response.getCount();

                            if (adapter == null) {
                                adapter = new ShareListAdapter(response.getList(), context);
                                adapter.setConfigChangeListener(ShareListView.this);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.updateData(response.getList());
                                adapter.notifyDataSetChanged();
                            }
                            statusUtil.hidde();
                            listView.setVisibility(View.VISIBLE);

                            listView.loadComplete();
                            loading = false;

                        } else {

                            loading = false;
                            listView.loadComplete();
                            statusUtil.nodata();

                        }
                    } else {

                        loading = false;
                        listView.loadComplete();
                        statusUtil.nodata();

                    }

                }
            }, page, 20);
        }
    }

    /******** 点击操作 ********/
    @Override
    public void onClick(View v) {
        // A retry on page 1 shows the full loading state; on later pages the overlay is hidden, so
        // the existing rows stay visible while that page is loaded again.
        if (v.getId() == R.id.nonetwork_layout) {
            if (page == 1) {
                statusUtil.loading();
            } else {
                statusUtil.hidde();
            }

            loadPage(page);


        } else if (v.getId() == R.id.myconfig1_tvbtn || v.getId() == R.id.myconfig1_resave_tvbtn
                || v.getId() == R.id.myconfig2_tvbtn || v.getId() == R.id.myconfig2_resave_tvbtn
                || v.getId() == R.id.myconfig3_tvbtn || v.getId() == R.id.myconfig3_resave_tvbtn) {

            // Saving into a slot needs a saved config file and no unsaved edits; otherwise the
            // user is asked to save first.
            File dir = new File(GameApi.getConfigPath(context, ConfigUtil.getGamePackage()));
            if (!dir.exists() || ConfigUtil.isDirty()) {
                ToastUtil2.makeText(context, R.string.please_save_yourconfig, 3000L).show();
                return;
            }

            int index = 0;
            if (v.getId() == R.id.myconfig1_tvbtn || v.getId() == R.id.myconfig1_resave_tvbtn) {
                index = 0;
            } else if (v.getId() == R.id.myconfig2_tvbtn || v.getId() == R.id.myconfig2_resave_tvbtn) {
                index = 1;
            } else if (v.getId() == R.id.myconfig3_tvbtn || v.getId() == R.id.myconfig3_resave_tvbtn) {
                index = 2;
            }
            FullScreenDialog dialog = new FullScreenDialog(context, R.layout.share_dialog);
            dialog.show();
            final FullScreenDialog finalDialog = dialog; // need a final variable for onClick to work
            TextView share_cancle = (TextView) (dialog.findViewById(R.id.share_cancle));
            final TextView share_ok = (TextView) (dialog.findViewById(R.id.share_ok));
            final EditText title = (EditText) (dialog.findViewById(R.id.share_titlename));   //输入的标题
            // The shared dialog layout is reused with its model and resolution fields hidden,
            // which leaves only the name field.
            dialog.findViewById(R.id.model).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.resolution).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.resolution_tv).setVisibility(View.INVISIBLE);
            title.setHint(R.string.give_name);
            share_ok.setText(R.string.ok);
            final int finalIndex = index;
            share_cancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalDialog.dismiss();
                }
            });
            share_ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strtitle = title.getText().toString().trim();
                    if (strtitle.length() < 1) {
                        title.setText("");
                        ToastUtil2.makeText(context, R.string.please_write_title, 3000L).show();
                        return;
                    }
                    try {
                        // The limit counts GBK bytes, not characters: 14 ASCII letters pass, 7 CJK
                        // characters at 2 bytes each pass, and 8 fail. If GBK is unavailable, the
                        // length check is skipped.
                        if (strtitle.getBytes("GBK").length > 14) {
                            ToastUtil2.makeText(context, R.string.name_length_limit, 3000L).show();
                            return;
                        }
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    final String appPackage = ConfigUtil.getGamePackage();
                    String configStr = null;
                    // The ok button is disabled before the file is read, so repeated taps cannot
                    // save twice.
                    v.setClickable(false);
                    try {
                        // The file is read in a single call into a buffer sized by available(),
                        // then decoded as UTF-8 to become the slot's stored config text.
                        FileInputStream shareappfis = new FileInputStream(GameApi.getConfigPath(context, appPackage));
                        byte[] baShareapp = new byte[shareappfis.available()];
                        shareappfis.read(baShareapp);
                        configStr = new String(baShareapp, "utf-8");
                        LogUtil.d("sharecontent", configStr);
                        shareappfis.close();
                    } catch (FileNotFoundException e) {
                        ToastUtil2.makeText(context, R.string.please_save_yourconfig, 3000L).show();
                        return;
                    } catch (IOException e) {
                        ToastUtil2.makeText(context, R.string.save_fail, 3000L).show();
                        return;
                    }

                    // The slot is overwritten in memory and saved for the current game, and the
                    // slots are redrawn before the dialog closes.
                    LocalConfig.setConfig(finalIndex, strtitle, configStr);
                    LocalConfig.saveConfig(context, ConfigUtil.getGamePackage());
                    onChanged();

                    finalDialog.dismiss();

                }
            });

        } else if (v.getId() == R.id.myconfig1_use_tvbtn || v.getId() == R.id.myconfig2_use_tvbtn
                || v.getId() == R.id.myconfig3_use_tvbtn) {
            // Choosing a slot makes it the game's active config and sets ConfigUtil.reverseLayout;
            // the slots are then redrawn from stored state.
            int index = 2;
            if (v.getId() == R.id.myconfig1_use_tvbtn) {
                index = 0;
            } else if (v.getId() == R.id.myconfig2_use_tvbtn) {
                index = 1;
            } else if (v.getId() == R.id.myconfig3_use_tvbtn) {
                index = 2;
            }
            LocalConfig.selectConfig(index, ConfigUtil.getGamePackage());
            ConfigUtil.reverseLayout = true;
            onChanged();
            ToastUtil2.makeText(context, R.string.config_used, 3000L).show();
        }
    }

    @Override
    public void onChanged() {

        refreshMyConfigs();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
