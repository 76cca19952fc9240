/*
 * Feeds a grid of installed apps (AppInfo) through a BaseAdapter, where each cell shows an icon, a
 * name and a check marker. Selection lives in the activity's selectedPackages, keyed by package
 * name, not in the views. getView restores each recycled cell's check from that set, and tapping
 * an icon toggles the cell and adds or removes its package. The icon's tag holds the package name
 * and links binding to the click handler. Apps with the zenverex signature whose package lacks
 * "zenverex" are greyed. Tapping them, except for the listed exception, shows a toast instead of
 * selecting.
 */
package com.zenverex.virtualtouchutil1.adapter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.virtualtouchutil1.InstalledGameActivity;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.appconfig.AppInfo;
import com.zenverex.virtualtouchutil1.util.LogUtil;
import com.zenverex.virtualtouchutil1.util.SignatureTool;

import java.util.ArrayList;

public class InstalledGameAdapter extends BaseAdapter {
    /**
     * Never null, because both the constructor and setGames replace null with an empty list.
     */
    private ArrayList<AppInfo> games;

    private ArrayList<Boolean> checkedStates;

    private InstalledGameActivity activity;

    /**
     * 用来显示每个游戏ICON和名称的VIEW
     */
    public class InstalledGameItemView extends RelativeLayout implements Checkable {
        public SimpleDraweeView icon = null;

        public ImageButton selectButton = null;

        public TextView nameView = null;

        public View itemView;

        //选中状态
        private boolean checked;

        /**
         * Used both to inflate the layout and as the owner of selectedPackages, which the click
         * handler updates.
         */
        private InstalledGameActivity activity;

        public InstalledGameItemView(InstalledGameActivity context) {
            this(context,null);
        }

        public InstalledGameItemView(InstalledGameActivity context, AttributeSet attrs) {
            this(context,attrs,0);
        }

        public InstalledGameItemView(final InstalledGameActivity context, AttributeSet attrs,
                                     int defStyle) {
            // The superclass gets the application context, while inflation below uses the
            // activity.
            super(context.getApplicationContext(),attrs,defStyle);

            //通过加载指定的XML布局，实例话界面控件
            activity = context;
            // Passing this as root attaches the inflated layout to this view, so itemView is this
            // RelativeLayout itself.
            itemView = LayoutInflater.from(activity).inflate(R.layout.item_addgame_gridview, this);

            icon = itemView.findViewById(R.id.icon);
            selectButton = this.findViewById(R.id.item_select);
            nameView = itemView.findViewById(R.id.name);

            //默认没有选中
            setChecked(false);

            // The tag read here is set to the package name in getView before the cell can be
            // clicked.
            icon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A package whose name contains "zenverex" or "com.dsemu.drastic" skips the
                    // signature check. Any other package with the zenverex signature is refused with
                    // a toast and stays unchecked.
                    if(!icon.getTag().toString().contains("zenverex") && (!icon.getTag().toString().contains("com.dsemu.drastic"))) {
                        if(SignatureTool.isZenverexSign(activity, icon.getTag().toString())){
                            //不能选自家应用
                            ToastUtils.show(activity, R.string.cloudapp_tips);
                            return ;
                        }
                    }
                    // Toggles first, then mirrors the new state into selectedPackages, so getView
                    // draws the same state after the cell is recycled.
                    toggle();
                    if(isChecked()){
                        activity.selectedPackages.add((String)icon.getTag());
                    }else {
                        activity.selectedPackages.remove((String)icon.getTag());
                    }
                }
            });
        }

        /**
         * INVISIBLE rather than GONE keeps the marker's space, so the cell layout does not shift
         * when toggled.
         */
        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
            if(checked){
                selectButton.setVisibility(VISIBLE);
            }else {
                selectButton.setVisibility(INVISIBLE);
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            this.setChecked(!checked);
        }
    }

    public InstalledGameAdapter(ArrayList<AppInfo> apps,InstalledGameActivity activity) {
        if(apps != null){
            this.games = apps;
        }else {
            this.games = new ArrayList<>();
        }
        this.activity = activity;
    }

    /**
     * 设置游戏列表并刷新
     */
    public void setGames(ArrayList<AppInfo> apps){
        // Replaces the list and redraws. selectedPackages is untouched, so packages still present
        // stay checked.
        if(apps != null){
            this.games = apps;
        }else {
            this.games = new ArrayList<>();
        }

        notifyDataSetChanged();
    }

    public AppInfo getGame(int pos){
        return this.games.get(pos);
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an app across setGames.
        return position;
    }

    /**
     * Reads the activity's set, so it reflects taps at once.
     */
    public boolean isItemChecked(int position){
        return activity.selectedPackages.contains(games.get(position).getPackageName());
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        InstalledGameItemView gameItemView = null;
        AppInfo app = (AppInfo)getItem(position);

        if(view == null){
            // On first use, the cell is built and stored in its own tag. Because itemView is the
            // cell, a recycled view is cast back from that tag in the else branch.
            gameItemView = new InstalledGameItemView(activity);
            view = gameItemView.itemView;
            view.setTag(gameItemView);
        } else {
            gameItemView = (InstalledGameItemView)view.getTag();
        }

        // A null name hides the label. Otherwise the label is shown again, undoing a hide left on
        // a recycled cell.
        if(app.getAppName() != null){
            gameItemView.nameView.setText(app.getAppName());
            gameItemView.nameView.setVisibility(View.VISIBLE);
        } else {
            gameItemView.nameView.setVisibility(View.GONE);
        }
        gameItemView.icon.setImageDrawable(app.getIcon());
        // Must be set on every bind because the click handler reads the package from this tag.
        gameItemView.icon.setTag(app.getPackageName());

        // Check state is recomputed from selectedPackages each time and is never kept from the
        // recycled view.
        if(activity.selectedPackages.contains(app.getPackageName())){
            gameItemView.setChecked(true);
        } else {
            gameItemView.setChecked(false);
        }

        // Saturation 0 greys the icons of zenverex-signed apps whose package lacks "zenverex".
        // Saturation 1 restores full color on reused views.
        ColorMatrix saturationMatrix = new ColorMatrix();
        if(!app.getPackageName().contains("zenverex") && SignatureTool.isZenverexSign(activity, app.getPackageName())){
            saturationMatrix.setSaturation(0);
            ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(saturationMatrix);
            gameItemView.icon.setColorFilter(grayColorFilter);
        }else {
            saturationMatrix.setSaturation(1);
            ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(saturationMatrix);
            gameItemView.icon.setColorFilter(grayColorFilter);
        }

        // Looks up and logs the package's signature on every bind.
        LogUtil.e("sign", app.getPackageName()+":"+SignatureTool.getSign(activity,app.getPackageName()));
        return view;
    }
}
