/*
 * Shows the shooting configuration as a three-column grid, where adapter position 0 is an add tile
 * and each later position maps to plans index position minus one. The constructor inflates the
 * layout, wires the views and the drag helper, then loads data from ConfigUtil. Three key icons
 * each open a SingleBtnChangeView picker, which writes the chosen key back into the shared
 * shooting params and refuses a key already held by another role. Data is reloaded whenever the
 * window regains focus, so edits made in picker, plan and add dialogs appear here. Closing saves
 * the plans through ConfigUtil before dismissing.
 */
package com.zenverex.virtualtouchutil1.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.model.ButtonGroupParams;
import com.zenverex.sdk.model.shoot.ButtonConfig;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.core.KeyboardManager;
import com.zenverex.virtualtouchutil1.dialog.FullScreenDialog;

import java.util.ArrayList;
import java.util.List;

public class ShootConfigView extends RelativeLayout implements View.OnClickListener, ShootSettingAdapter.OnItemEditListener, ShootSettingAdapter.OnItemLongClickListener, ShootSettingAdapter.OnItemClickListener2 {

    private Context context;

    private ImageView localSwitchView;
    private ImageView fireKeyView;
    private ImageView onOffKeyView;
    private RoundButton addButton;

    private ImageView helpView;

    private RecyclerView shootList;
    private ShootSettingAdapter adapter;

    /**
     * Null until the first show, which creates it; later shows reuse it.
     */
    Dialog dialog = null;

    /**
     * Starts as an empty list so the adapter has data before refreshData swaps in the stored plan
     * list; onMove reorders whatever list this field holds.
     */
    private List<ButtonConfig> plans = new ArrayList<>();

    public ShootConfigView(Context context) {
        super(context);
        initContext(context);
    }

    private void initContext(Context ctx) {
        this.context = ctx;
        LayoutInflater.from(ctx).inflate(R.layout.dialog_config_shootingview_new,this,true);

        // initViews must run before refreshData, because refreshData sets images on the icon views
        // and data on the adapter, and both stay null until initViews assigns them.
        initViews();

        refreshData();

    }

    /**
     * Reads the shooting params, shows the icon for each of the three role keys, and hands the
     * plan list to the adapter with a full refresh.
     */
    private void refreshData() {
        ButtonGroupParams shootings = ConfigUtil.getShootingPlans();
        // With no stored params yet, an empty group with an empty plan list is built and passed to
        // ConfigUtil.setShootingPlans before its keys are read below.
        if(shootings == null){
            shootings = new ButtonGroupParams();
            shootings.setPlans(new ArrayList());
            ConfigUtil.setShootingPlans(shootings);
        }

        localSwitchView.setImageDrawable(ButtonIds.getIcon(shootings.getLocalSwitch()).toDrawable(context));
        fireKeyView.setImageDrawable(ButtonIds.getIcon(shootings.getFireKey()).toDrawable(context));
        onOffKeyView.setImageDrawable(ButtonIds.getIcon(shootings.getOnOffKey()).toDrawable(context));

        // From here on, both the drag moves and the adapter positions index into the list that
        // getPlanList returned.
        plans = shootings.getPlanList();

        adapter.setShootItems(plans);
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        this.findViewById(R.id.close_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The close button is the only place in this view that calls saveShootingPlans;
                // the picker callbacks only call setters on the params object.
                ConfigUtil.saveShootingPlans(context);

                dismiss();
            }
        });

        helpView = findViewById(R.id.iv_help);
        helpView.setOnClickListener(this);

        localSwitchView = findViewById(R.id.iv_shoot_local_switch);
        localSwitchView.setOnClickListener(this);

        fireKeyView = findViewById(R.id.iv_shoot_local_firekey);
        fireKeyView.setOnClickListener(this);

        onOffKeyView = findViewById(R.id.iv_shoot_local_onoffkey);
        onOffKeyView.setOnClickListener(this);

        shootList = this.findViewById(R.id.rv_shoot_list);


        adapter = new ShootSettingAdapter();
        adapter.setShootItems(plans);
        adapter.setLongClickListener(this);
        adapter.setClickListener(this);
        adapter.setEditListener(this);

        shootList.setLayoutManager(new GridLayoutManager(getContext(),3));
        shootList.setAdapter(adapter);

        // Dragging is allowed in all four directions, and the swipe directions are 0, so items can
        // be reordered but never swiped away.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                // The add tile neither moves nor accepts a drop; returning true without touching
                // plans leaves the data unchanged.
                if(viewHolder instanceof ShootSettingAdapter.AddHolder || target instanceof ShootSettingAdapter.AddHolder){
                    return true;
                }

                int initPosition = viewHolder.getAdapterPosition();
                int targetPosition = target.getAdapterPosition();

                // Adapter positions run one ahead of plans because of the add tile. Dragging
                // position 3 onto position 1 removes plans[2], inserts it at plans[0], then
                // reports a move from 3 to 1.
                plans.add(targetPosition-1,plans.remove(initPosition-1));
                adapter.notifyItemMoved(initPosition, targetPosition);
                //给定位置更新适配器数据
                return true;
            }



            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                //停止拖拽时，刷新所有数据
                adapter.notifyDataSetChanged();
                super.clearView(recyclerView, viewHolder);
            }

            // Never called, since the swipe flags passed to the callback are 0.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
                //返回true，用户可拖拽；若返回false，则可以用startDrag(ViewHolder)触发拖曳
            }
        });
        itemTouchHelper.attachToRecyclerView(shootList);

    }

    /**
     * Kept in a field so onStartDrag can begin a drag on demand, alongside long-press dragging.
     */
    ItemTouchHelper itemTouchHelper;

    /**
     * Returns at once if the dialog is already showing. The dialog wraps this view's root at
     * wrap-content size, centred, and is created only once; later calls reshow the same dialog.
     */
    public void show() {
        if(dialog != null && dialog.isShowing()){
            return;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        if(dialog ==null) {
            dialog = new FullScreenDialog(getContext(),this.getRootView(), params);


            ActivityHelper.setupDecorView(dialog.getWindow().getDecorView());
        }

        dialog.show();
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void dismiss(){

        if(dialog!= null && dialog.isShowing()){
            dialog.dismiss();
        }
    }


    @Override
    public void onClick(View view) {

        // Every click hides the mouse pointer first, including the help button.
        KeyboardManager.getInstance().getMousePointer().hide();

        if(view.getId() == R.id.btn_shoot_add_new){

            addNewPlan();

        }else if(view.getId() == R.id.iv_shoot_local_switch){

            // The picker opens on the current local switch key; the icon itself is redrawn by
            // refreshData when this window regains focus.
            SingleBtnChangeView changeView = new SingleBtnChangeView(this.context);
            changeView.setSelectedIndex(ConfigUtil.getShootingPlans().getLocalSwitch());
            changeView.setOnSelectListener(new SingleBtnChangeView.OnSelectListener() {
                @Override
                public void onSelected(int keyIndex) {

                    // Each role must hold a distinct key. If the fire key is 5 and 5 is picked
                    // here, the toast is shown and the local switch keeps its old value.
                    if(keyIndex == ConfigUtil.getShootingPlans().getFireKey() || keyIndex == ConfigUtil.getShootingPlans().getOnOffKey()){
                        Toast.makeText(getContext(), R.string.somebtn_seting_tips, Toast.LENGTH_SHORT).show();
                    }else{
                        ConfigUtil.getShootingPlans().setLocalSwitch(keyIndex);
                    }
                }
            });
            changeView.show();
        }else if(view.getId() == R.id.iv_shoot_local_firekey){

            SingleBtnChangeView changeView = new SingleBtnChangeView(this.context);
            changeView.setSelectedIndex(ConfigUtil.getShootingPlans().getFireKey());
            changeView.setOnSelectListener(new SingleBtnChangeView.OnSelectListener() {
                @Override
                public void onSelected(int keyIndex) {

                    // Same distinct-key rule, checked against the local switch and the on/off key.
                    if(keyIndex == ConfigUtil.getShootingPlans().getLocalSwitch() || keyIndex == ConfigUtil.getShootingPlans().getOnOffKey()){
                        Toast.makeText(getContext(), R.string.somebtn_seting_tips, Toast.LENGTH_SHORT).show();
                    }else{
                        ConfigUtil.getShootingPlans().setFireKey(keyIndex);
                    }
                }
            });
            changeView.show();
        }else if(view.getId() == R.id.iv_shoot_local_onoffkey){

            SingleBtnChangeView changeView = new SingleBtnChangeView(this.context);
            changeView.setSelectedIndex(ConfigUtil.getShootingPlans().getOnOffKey());
            changeView.setOnSelectListener(new SingleBtnChangeView.OnSelectListener() {
                @Override
                public void onSelected(int keyIndex) {

                    // Same distinct-key rule, checked against the fire key and the local switch.
                    if(keyIndex == ConfigUtil.getShootingPlans().getFireKey() || keyIndex == ConfigUtil.getShootingPlans().getLocalSwitch()){
                        Toast.makeText(getContext(), R.string.somebtn_seting_tips, Toast.LENGTH_SHORT).show();
                    }else{
                        ConfigUtil.getShootingPlans().setOnOffKey(keyIndex);
                    }
                }
            });
            changeView.show();
        } else if(view.getId() == R.id.iv_help){
            showHelp();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {

        // Focus comes back after the picker, plan or add dialogs close, so each return reloads the
        // params and the plan list.
        if(hasWindowFocus){
            refresh();
        }

    }

    private void refresh() {
        refreshData();
    }

    private void addNewPlan() {
        new ShootAddView(context).show();
    }

    private void showHelp() {

        RelativeLayout helpLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_shoot_help, null, false);

        // A new help dialog is built on each call and is not kept in a field.
        final FullScreenDialog helpDialog = new FullScreenDialog(context, helpLayout);


        helpLayout.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.dismiss();
            }
        });

        helpDialog.show();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        // Lets the adapter start a drag itself through the shared helper, in addition to
        // long-press dragging.
        itemTouchHelper.startDrag(holder);
    }


    @Override
    public void onPlanClick(int pos) {
        // position 0 is the "add new" entry
        if(pos == 0){
            addNewPlan();
        }else{
            ShootPlanView planView = new ShootPlanView(context);
            // Shifts past the add tile, so grid position 2 edits plans index 1.
            planView.setPlanIndex(pos-1);
            planView.show();

            KeyboardManager.getInstance().getMousePointer().hide();
        }
    }

    @Override
    public void onPlanDelete(int pos) {

        // The same one-position shift as in onPlanClick applies; refresh then rebinds the adapter
        // to the shortened list.
        ConfigUtil.getShootingPlans().getPlanList().remove(pos - 1);
        refresh();
    }
}
