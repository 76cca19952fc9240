/*
 * Builds a full-screen picker of configurations with three pages (mine, net and official) in a
 * ViewPager, plus a row of top tabs and a left column of sub tabs. A top tab click highlights that
 * tab and moves the pager. onPageSelected then rebuilds the left column through refreshTabs, which
 * fills fixed names for the first two pages and hands the official page to its controller. A left
 * tab click goes through TabAdapter to onTabChanged, which picks the action from the current page
 * and the tab index. Four controllers built over the inflated views drive content, login prompts
 * and empty states, and the close buttons, back key and login all end in dismissDialog.
 */
package com.zenverex.virtualtouchutil1.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.gwlibrary.utils.StringUtils;
import com.zenverex.sdk.net.api.GameApi;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.KeyboardEditService;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.cloudconfig.ViewPagerAdapter;
import com.zenverex.virtualtouchutil1.core.KeyboardManager;
import com.zenverex.virtualtouchutil1.dialog.FullScreenDialog;
import com.zenverex.virtualtouchutil1.entity.LogoBean;
import com.zenverex.virtualtouchutil1.ipc.BinderPoolService;
import com.zenverex.virtualtouchutil1.ipc.ServiceConnector;
import com.zenverex.vtouch.interaction.IZenveRexInterface;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as both the pager's page listener and the left list's TabSelectListener, so both kinds of
 * navigation come back to this view.
 */
@Deprecated
public class GameConfigDialogView extends RelativeLayout implements ViewPager.OnPageChangeListener, TabSelectListener {

    Context context;
    RelativeLayout allTabWrap;
    Dialog dialog = null;
    LinearLayout leftTabWrap;
    LinearLayout topTabLayout; //顶部一级分类目录
    RecyclerView leftTabList; //左侧标签
    ViewPager contentPager; //内容
    TextView myTab;
    TextView netTab;
    TextView officialTab;
    View myPage;
    View netPage;
    View officialPage;
    /**
     * One adapter serves every page; it reads leftTabNames directly, so the list is refilled
     * before each setSelectedIndex or setAdapter.
     */
    TabAdapter leftTabAdapter;
    List<View> pages;
    List<String> leftTabNames;
    Drawable activeTabDrawable;
    ImageView closeButton;
    SimpleDraweeView gameLogo;
    //keyboard
    private KeyboardViewNew keyboardView;
    private IZenveRexInterface interactionService;
    RecyclerView myList;
    RelativeLayout myLoginLayout; //我的云配方未登录
    RelativeLayout myEmptyLayout; //我的本地配方空界面
    RelativeLayout myCloudButtons; //云配方按钮
    RelativeLayout netEmptyLayout; //网络配方空界面
    /**
     * Built in createControllers from views bound in bindViews; the controllers keep those view
     * references.
     */
    MinePageHelper minePageHelper = null;
    CloudPageHelper cloudPageHelper = null;
    //net presenter
    RecyclerView netList;
    LinearLayout netClassLayout;
    View netLoginView;
    View netEmptyView;
    View shareDelTipView;
    ConfigNetController netPageHelper = null;
    //official presenter
    RecyclerView officialList;
    View officialEmptyView;
    ConfigOfficialController officialHelper = null;

    public GameConfigDialogView(Context context) {
        super(context);
        initViews(context);
    }

    public GameConfigDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GameConfigDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Order matters. Views must be bound before the controllers receive them, and the controllers
     * must exist before refreshTabs(0) calls minePageHelper and reads
     * officialHelper.gridDecoration.
     */
    private void initViews(Context context) {
        this.context = context;
        pages = new ArrayList<>();
        leftTabNames = new ArrayList<>();
        leftTabAdapter = new TabAdapter();
        leftTabAdapter.setListener(this);

        // Attaching to this view lets the findViewById calls in bindViews search the inflated
        // tree.
        LayoutInflater.from(context).inflate(R.layout.dialog_gameconfig_view29, this, true);
        bindViews();
        createControllers();
        refreshTabs(0);
        // The logo request is asynchronous, so the view appears first and the logo is set when the
        // response arrives.
        loadGameLogo();

        // Both the item inside the All wrapper and the wrapper itself open the official category
        // dialog.
        allTabWrap.findViewById(R.id.tv_config_left_tab_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v){
                officialHelper.showCategoryDialog();
            }
        });
        allTabWrap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                officialHelper.showCategoryDialog();
            }
        });
    }

    /**
     * Inflates the three pages without a parent and gives them to the pager in my, net, official
     * order; that order is the index used by TabClickListener, refreshTabs and onTabChanged.
     */
    private void bindViews() {
        leftTabWrap = (LinearLayout) findViewById(R.id.ll_config_left_tab_wrap);
        allTabWrap = leftTabWrap.findViewById(R.id.item_all_wrap);
        // Hidden from the start; only the official branch of updateLeftTabs shows it.
        allTabWrap.setVisibility(GONE);
        activeTabDrawable = getResources().getDrawable(R.drawable.bg_config_tab_h);
        myTab = (TextView) findViewById(R.id.tv_config_tab_my);
        netTab = (TextView) findViewById(R.id.tv_config_tab_net);
        officialTab = (TextView) findViewById(R.id.tv_config_tab_official);
        myTab.setOnClickListener(new TabClickListener(0));
        netTab.setOnClickListener(new TabClickListener(1));
        officialTab.setOnClickListener(new TabClickListener(2));
        gameLogo = (SimpleDraweeView) findViewById(R.id.iv_config_game_logo);
        leftTabList = (RecyclerView) findViewById(R.id.ll_config_left_tab_layout);
        topTabLayout = (LinearLayout) findViewById(R.id.ll_config_top_tab_layout);

        contentPager = (ViewPager) findViewById(R.id.vp_config_content);
        LayoutInflater inflater = LayoutInflater.from(context);
        myPage = inflater.inflate(R.layout.item_config_my, null);
        netPage = inflater.inflate(R.layout.item_config_net, null);
        officialPage = inflater.inflate(R.layout.item_config_official, null);

        pages.add(myPage);
        pages.add(netPage);
        pages.add(officialPage);
        new ViewPagerAdapter(contentPager, pages);
        contentPager.setOnPageChangeListener(this);

        closeButton = (ImageView) findViewById(R.id.iv_config_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v){
                dismissDialog();
            }
        });
        // Both the close icon and its wrapper dismiss the dialog, the same way the back key does.
        findViewById(R.id.wrap_close).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                dismissDialog();
            }
        });

        myList = (RecyclerView) myPage.findViewById(R.id.rv_config_my_list);
        myLoginLayout = (RelativeLayout) myPage.findViewById(R.id.layout_config_my_login);
        // The login buttons on the mine page's login prompt and on the net page both lead to
        // openLoginActivity.
        myLoginLayout.findViewById(R.id.btn_config_mine_item_use).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v){
                openLoginActivity();
            }
        });
        myEmptyLayout = (RelativeLayout) myPage.findViewById(R.id.layout_config_my_empty);
        netEmptyLayout = (RelativeLayout) myPage.findViewById(R.id.layout_config_net_empty);
        myCloudButtons = (RelativeLayout) myPage.findViewById(R.id.layout_config_cloud_btns);

        netList =(RecyclerView) netPage.findViewById(R.id.rv_config_net_list);
        netClassLayout = (LinearLayout) netPage.findViewById(R.id.layout_config_net_class);
        netLoginView = netPage.findViewById(R.id.layout_config_net_login);
        netLoginView.findViewById(R.id.btn_config_net_login).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openLoginActivity();
            }
        });
        netEmptyView = netPage.findViewById(R.id.layout_config_net_empty);
        shareDelTipView = netPage.findViewById(R.id.tv_config_share_mine_del_tip);

        officialList = (RecyclerView)officialPage.findViewById(R.id.rv_config_official_list);
        officialEmptyView = officialPage.findViewById(R.id.layout_config_net_empty);
    }

    /**
     * Asks the injection service, fetched from the binder pool inside ServiceConnector.execute, to
     * mark login. It then starts the login screen by class name and closes the dialog. A
     * RemoteException is only printed, and the activity still starts.
     */
    private void openLoginActivity() {
        ServiceConnector.execute(new Runnable() {
            @Override
            public void run() {
                ServiceConnector connector = ServiceConnector.getInstance(getContext());
                interactionService = IZenveRexInterface.Stub.asInterface(connector.getBinder(BinderPoolService.BINDER_INJECT));
                try {
                    interactionService.setInject2Login(true);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        Intent login = new Intent();
        login.setClassName(getContext(), "com.zenverex.gameworld.activity.LoginActivity");
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
        login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(login);
        dismissDialog();
    }

    /**
     * keyboardView is still null here, so minePageHelper gets the keyboard only later through
     * setKeyboard. minePageHelper and cloudPageHelper both drive the same myList.
     */
    private void createControllers() {
        minePageHelper = MinePageHelper.newInstance(myList, keyboardView, netEmptyLayout,this);
        cloudPageHelper = CloudPageHelper.newInstance(myList, myLoginLayout, myEmptyLayout, myCloudButtons);
        netPageHelper = ConfigNetController.newInstance(netList, netClassLayout, netLoginView, netEmptyView, shareDelTipView);
        officialHelper = ConfigOfficialController.newInstance(officialList, this, officialEmptyView);
    }

    /**
     * 刷新top tab选中样式、左侧内容、右侧内容
     * @param index
     */
    private void refreshTabs(int index) {
        updateTabHighlight(index);
        updateLeftTabs(index);
    }

    /**
     * 更新top tab选中样式
     * @param index
     */
    private void updateTabHighlight(int index) {
        // The loop stops one short of the child count, so the last child of the top bar is never
        // restyled; with four children only indexes 0 to 2 change. Each earlier child must be a
        // TextView whose position matches its page index.
        int count = topTabLayout.getChildCount() - 1;
        for (int i = 0; i < count; i++)
        {
            topTabLayout.getChildAt(i).setBackgroundDrawable(index == i ? activeTabDrawable
                    : new ColorDrawable(getResources().getColor(R.color.color_config_tab_normal)));
            ((TextView) topTabLayout.getChildAt(i)).setTextColor(getResources()
                    .getColor(index != i ? R.color.color_config_text : R.color.color_config_active));
        }
    }

    /**
     * 跳转到对应内容页
     * @param index
     */
    private void selectPage(int index) {
        contentPager.setCurrentItem(index);
    }

    /**
     * Rebuilds the left column for a page. It first clears the names, drops the official grid
     * decoration and hides the All wrapper, so nothing from the official page carries over. Pages
     * 0 and 1 get fixed names, open their first sub tab and reset the selection to 0 with a new
     * vertical layout manager. Page 2 returns early and leaves the list to
     * officialHelper.loadTabs, and any other index ends with an empty column.
     */
    private void updateLeftTabs(int index) {
        leftTabNames.clear();
        leftTabList.removeItemDecoration(officialHelper.gridDecoration);
        allTabWrap.setVisibility(GONE);
        switch (index) {
            case 0: {
                leftTabNames.add(resolveString(R.string.config_mine_cat_local));
                leftTabNames.add(resolveString(R.string.config_mine_cat_cloud));
                // Same reset as the local branch of onTabChanged, so page 0 always opens on its
                // local list.
                myLoginLayout.setVisibility(View.GONE);
                myEmptyLayout.setVisibility(View.GONE);
                myCloudButtons.setVisibility(View.GONE);
                myList.setVisibility(View.VISIBLE);
                minePageHelper.showLocalConfigs();
                break;
            }
            case 1: {
                leftTabNames.add(resolveString(R.string.config_net_cat_hot));
                leftTabNames.add(resolveString(R.string.config_net_cat_new));
                leftTabNames.add(resolveString(R.string.config_net_cat_my));
                netPageHelper.showHotTab();
                break;
            }
            case 2: {
                allTabWrap.setVisibility(View.VISIBLE);
                officialHelper.reset();
                officialHelper.loadTabs();
                return;
            }
        }
        leftTabAdapter.setSelectedIndex(0);
        leftTabList.setAdapter(leftTabAdapter);
        leftTabList.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    /**
     * Copies the given names into leftTabNames, resets the selection to the first entry and
     * installs the adapter and a vertical layout manager as updateLeftTabs does; an empty list
     * gives an empty column.
     */
    public void setTabNames(List<String> tabNames) {
        leftTabNames.clear();
        for (String tab : tabNames)
        {
            leftTabNames.add(tab);
        }
        leftTabAdapter.setSelectedIndex(0);
        leftTabList.setAdapter(leftTabAdapter);
        leftTabList.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    public RecyclerView getLeftTabList() {
        return leftTabList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Both swipes and setCurrentItem from TabClickListener arrive here, and each rebuilds the left
     * column for the new page.
     */
    @Override
    public void onPageSelected(int index) {
        refreshTabs(index);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class TabViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        TabViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tv_config_left_tab_item);
        }
    }

    /**
     * Highlights the tab at once and moves the pager; the left column is rebuilt later by
     * onPageSelected.
     */
    private class TabClickListener implements OnClickListener {

        private int index;

        public TabClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            updateTabHighlight(index);
            selectPage(index);
        }
    }

    /**
     * selectedIndex decides which label is marked selected and drawn in the active colour;
     * setSelectedIndex redraws every row through notifyDataSetChanged.
     */
    private class TabAdapter extends RecyclerView.Adapter {

        TabSelectListener listener;
        private int selectedIndex = 0;
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTabHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTab((TabViewHolder)holder, position);
        }

        @Override
        public int getItemCount() {
            return leftTabNames.size();
        }

        public TabSelectListener getListener()
        {
            return listener;
        }

        public void setListener(TabSelectListener listener)
        {
            this.listener = listener;
        }

        public int getSelectedIndex()
        {
            return selectedIndex;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        public TabViewHolder createTabHolder (ViewGroup parent, int viewType) {
            // Inflated with no parent, so layout attributes on the item's root are not applied
            // here.
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_config_left_tab, null, false);
            return new TabViewHolder(root);
        }

        public void bindTab (TabViewHolder holder, final int position) {
            holder.label.setText(leftTabNames.get(position));
            holder.label.setSelected(selectedIndex == position);
            // A click selects this row first, then reports the position to the listener, which
            // initViews set to this view's onTabChanged.
            holder.label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelectedIndex(position);
                    if(listener != null) {
                        listener.onTabChanged(position);
                    }
                }
            });
            holder.label.setTextColor(getResources()
                    .getColor(selectedIndex != position ? R.color.color_config_text : R.color.color_config_active));
        }
    }

    /**
     * Returns at once while the dialog is already showing. The dialog is created once around this
     * view's root and reused on later calls. The back key closes it through dismissDialog but
     * returns false, so the key event is not consumed.
     */
    public void showDialog() {
        Dialog d = dialog;
        if(d != null && d.isShowing()) {
            return;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        if(dialog == null) {
            dialog = new FullScreenDialog(context, getRootView());
            ActivityHelper.applyFullScreen(dialog.getWindow().getDecorView());
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissDialog();
                    }
                    return false;
                }
            });
        }
        dialog.show();
        KeyboardManager.getInstance().getMousePointer().rebuildWindow();
    }

    /**
     * Dismisses only when showing. Then, if a keyboard view is attached, it clears that view's
     * reference to this dialog; with no keyboard view, it starts KeyboardEditService with the
     * START_KEY_STATE action and expect 2 instead.
     */
    public void dismissDialog() {
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }

        if (keyboardView != null) {
            keyboardView.gameConfigDialog = null;
        } else {
            Intent intent = new Intent(context,KeyboardEditService.class);
            intent.setAction("com.zenverex.eventmonitor.action.START_KEY_STATE");
            intent.putExtra("expect",2);
            context.startService(intent);
        }

    }

    /**
     * Also passes the keyboard to minePageHelper, which was built before any keyboard was set.
     */
    public void setKeyboard(KeyboardViewNew keyboard) {
        keyboardView = keyboard;
        minePageHelper.setKeyboard(keyboard);
    }

    public KeyboardViewNew getKeyboard() {
        return keyboardView;
    }

    /**
     * Dispatches a left tab click, using the pager's current page as the first key and the tab
     * index as the second; official-page tabs need no work here.
     */
    @Override
    public void onTabChanged(int index) {
        switch (contentPager.getCurrentItem()) {
            case 0: {//我的配方
                switch (index) {
                    case 0: {//本地
                        myLoginLayout.setVisibility(View.GONE);
                        myEmptyLayout.setVisibility(View.GONE);
                        myCloudButtons.setVisibility(View.GONE);
                        myList.setVisibility(View.VISIBLE);
                        minePageHelper.showLocalConfigs();
                        break;
                    }
                    case 1: {//云配方
                        // Unlike the local branch, this one does not touch myList's visibility.
                        netEmptyLayout.setVisibility(View.GONE);
                        myCloudButtons.setVisibility(View.VISIBLE);
                        cloudPageHelper.showCloudConfigs();
                        break;
                    }
                }
                break;
            }
            case 1: {//网络配方
                switch (index) {
                    case 0: {//热门
                        netPageHelper.showHotTab();
                        break;
                    }
                    case 1: {//最新
                        netPageHelper.showNewTab();
                        break;
                    }
                    case 2: {//我的共享
                        netPageHelper.showMyConfigTab();
                        break;
                    }
                }
            }
            case 2: {//官方配方
                break;
            }
        }
    }

    private String resolveString(@StringRes int resId) {
        return getResources().getString(resId);
    }

    /**
     * Requests the logo for the current game package; the response is cast to LogoBean, the image
     * is set only when its icon is non-empty, and errors are ignored, so the logo view keeps its
     * inflated state.
     */
    private void loadGameLogo() {
        GameApi.getInstance(getContext()).requestGameLogo(ConfigUtil.getGamePackage(), new JsonCallback() {
            @Override
            public void onResponse(Object obj, int id) {
                handleLogo((LogoBean) obj, id);
            }

            public void handleLogo(LogoBean logo, int id) {
                String icon = logo.getIcon();
                if (!StringUtils.isEmpty(icon)) {
                    setLogoImage(icon);
                }
            }
            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    private void setLogoImage(String icon) {
        gameLogo.setImageURI(icon);
    }
}
