/*
 * Backs a ListView of key mappings. Each row is a swipeable item showing a keyboard key image, up
 * to three controller button images and a description. getView reuses rows through a ViewHolder
 * stored in the view's tag, and rebinds the click listeners on every call so they capture the
 * current position. Tapping the row content asks ListItemListener to edit that position, and the
 * swipe delete button asks it to delete, unless the list holds a single entry. The lock flag
 * disables swiping for each row the next time that row is bound.
 */
package com.zenverex.ota.configManager.vxboxSetting.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxboxSetting.KeyboardKey;
import com.zenverex.ota.configManager.vxboxSetting.VXBOXGamepadBtn;
import com.zenverex.ota.configManager.vxboxSetting.VXBoxKeyMapListViewItemData;
import com.zenverex.ota.listener2.ListItemListener;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.utils.ToastUtil2;

import java.util.ArrayList;
import java.util.HashMap;

public class VXBoxKeyMapListViewAdapter extends BaseAdapter {
    private static final String TAG = "NewVXkeyboardListViewAdapter";
    private ArrayList<VXBoxKeyMapListViewItemData> mKeyMapList = new ArrayList<>();
    private ListItemListener mListItemStateListener;
    private Context context;
    /**
     * When true, rows are bound with swiping disabled, which keeps their delete button out of
     * reach. The change applies only as rows are rebound.
     */
    private boolean lock;

    public VXBoxKeyMapListViewAdapter(ArrayList<VXBoxKeyMapListViewItemData> list,
                                      @NonNull Context context, ListItemListener mListItemStateListener) {
        super();
        this.mKeyMapList = list;
        this.context = context;
        this.mListItemStateListener = mListItemStateListener;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setmListItemStateListener(ListItemListener mListItemStateListener) {
        this.mListItemStateListener = mListItemStateListener;
    }

    /**
     * Replaces the backing list without notifying the ListView, so call notifyDataSetChanged
     * afterwards to redraw.
     */
    public void setDb(ArrayList<VXBoxKeyMapListViewItemData> list) {
        mKeyMapList = list;
    }

    @Override
    public int getCount() {
        return mKeyMapList.size();
    }

    @Override
    public Object getItem(int position) {
        return mKeyMapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id moves to a different entry after a deletion.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Logger.log(TAG, "getView be Called");
        final ViewHolder holder;
        // New rows are inflated without a parent and get a ViewHolder in their tag; recycled rows
        // reuse the holder found there. The root of this layout must be a SwipeMenuLayout, because
        // both the swipe toggle and the delete handler cast to it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vxbox_keymap_listview, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ((SwipeMenuLayout) convertView).setSwipeEnable(!lock);

        // 点击编辑
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set again on every bind, so a recycled row reports its current position rather
                // than the one it was first bound to.
                mListItemStateListener.onListItemEdit(position);
            }
        });
        //点击删除
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SwipeMenuLayout) holder.itemView).quickClose();

                // The swipe menu is closed first. With one entry left, the delete is refused with
                // a toast so at least one layout remains; otherwise the listener deletes this
                // position.
                if (getCount() == 1) {
                    ToastUtil2.showToast(context, context.getString(R.string.Reserve_at_least_one_key_layout), Toast.LENGTH_SHORT);
                } else if (mListItemStateListener != null)
                    mListItemStateListener.onListItemDelete(position);
            }
        });


        // A key code or button index of 0 marks an empty slot, and that slot's image is hidden.
        VXBoxKeyMapListViewItemData database = mKeyMapList.get(position);
        int keyCode = database.getKeyCode();
        int gamepadType = database.getGamepadType();
        int gamepadKey1 = database.getGamepadKey1Index();
        int gamepadKey2 = database.getGamepadKey2Index();
        int gamepadKey3 = database.getGamepadKey3Index();


        if (keyCode == 0) {
            holder.keyImage.setVisibility(View.GONE);
        } else {
            holder.keyImage.setImageResource(KeyboardKey.getKeyboardImageResId(keyCode));
            holder.keyImage.setVisibility(View.VISIBLE);
        }


        showGamepadBtnImage(gamepadType, gamepadKey1, holder.gamepadImage1);
        showGamepadBtnImage(gamepadType, gamepadKey2, holder.gamepadImage2);
        showGamepadBtnImage(gamepadType, gamepadKey3, holder.gamepadImage3);

        holder.gamepadDes.setText(database.getDes());

        return convertView;

    }

    /**
     * Hides the view when gamepadKey is 0. Otherwise Glide loads the resource id that
     * VXBOXGamepadBtn.getBtnImage returns for this type and key.
     */
    private void showGamepadBtnImage(int gamepadType, int gamepadKey, ImageView view) {
        if (gamepadKey == 0) {
            view.setVisibility(View.GONE);
        } else {
            int btnImage = VXBOXGamepadBtn.getBtnImage(gamepadType, gamepadKey);
            Glide.with(context).load(btnImage).into(view);
            view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Holds the row's child views so a recycled row can be rebound without repeating the
     * findViewById lookups.
     */
    private class ViewHolder {

        public RelativeLayout contentLayout;
        public TextView gamepadDes;
        public ImageView gamepadImage1;
        public ImageView gamepadImage2;
        public ImageView gamepadImage3;
        public ImageView keyImage;
        public TextView btnDelete;

        /**
         * The row's root view, kept so the delete handler can close its swipe menu.
         */
        public View itemView;

        public HashMap<String, Integer> tags;

        public ViewHolder(View convertView) {
            itemView = convertView;
            gamepadDes = convertView.findViewById(R.id.tv_gamepad_des);
            gamepadImage1 = convertView.findViewById(R.id.iv_gamepad_1);
            gamepadImage2 = convertView.findViewById(R.id.iv_gamepad_2);
            gamepadImage3 = convertView.findViewById(R.id.iv_gamepad_3);
            keyImage = convertView.findViewById(R.id.iv_btn_1);
            btnDelete = convertView.findViewById(R.id.tv_btn_delete);
            contentLayout = convertView.findViewById(R.id.rl_content);
        }
    }
}
