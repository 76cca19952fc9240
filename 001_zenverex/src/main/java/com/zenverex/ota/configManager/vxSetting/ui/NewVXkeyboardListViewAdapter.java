/*
 * Backs a list of key mappings in which each row is a map of strings giving icon resource ids, a
 * description, and optionally a key type and position. getView binds a row into a swipe layout and
 * shows each icon whose value parses as an integer resource id. It wires a tap to edit and a
 * swipe-delete to delete through the listener, passing key type and position when both parse and
 * the row position otherwise. The lock flag turns swiping off for rows bound while it is set.
 */
package com.zenverex.ota.configManager.vxSetting.ui;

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
import com.zenverex.ota.listener2.ListItemListener;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.utils.ToastUtil2;

import java.util.ArrayList;
import java.util.HashMap;

public class NewVXkeyboardListViewAdapter extends BaseAdapter {

    private static final String TAG = "NewVXkeyboardListViewAdapter";
    /**
     * Each row map is read by the keys key_type, key_position, g1, g2, b1, b2 and des; the list
     * must not be null, since getCount reads its size.
     */
    private ArrayList<HashMap<String, String>> db_action_keyboardName = new ArrayList<>();
    private Context context;
    private ListItemListener mListItemStateListener;
    private boolean lock;

    public boolean isLock() {
        return lock;
    }

    /**
     * Only affects rows bound after the change, because swiping is set inside getView.
     */
    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setmListItemStateListener(ListItemListener mListItemStateListener) {
        this.mListItemStateListener = mListItemStateListener;
    }

    /**
     * Swaps the list reference; nothing here redraws the list.
     */
    public void setDb(ArrayList<HashMap<String, String>> db){
        db_action_keyboardName = db;
    }


    /**
     * Row taps call the listener directly, so it must be non-null before a row is tapped.
     */
    public NewVXkeyboardListViewAdapter(ArrayList<HashMap<String, String>> db, @NonNull Context context, ListItemListener listItemStateListener) {
        db_action_keyboardName = db;
        this.context = context;
        mListItemStateListener = listItemStateListener;
    }

    @Override
    public int getCount() {
        return db_action_keyboardName.size();
    }

    @Override
    public Object getItem(int position) {
        return db_action_keyboardName.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.log(TAG , "getView be Called");
        ViewHolder viewHolder;
        if (convertView == null) {
            // The inflated root must be a SwipeMenuLayout, since it is cast to one to toggle
            // swiping and to close the menu on delete.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_new_actionname_keyboardname_vx, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ((SwipeMenuLayout)convertView).setSwipeEnable(!lock);

        HashMap<String, String> data = db_action_keyboardName.get(position);

        final int key_type;
        final int key_position;
        // A new map on each bind replaces the one from the view's previous row, and the click
        // handlers read the holder's current map when they fire.
        viewHolder.keyValues = new HashMap<>();
        int parsedKeyType = -1;
        int parsedKeyPosition = -1;
        // A missing value also lands in the catch, because parsing null throws
        // NumberFormatException; "3" gives 3, while null or "x" leaves -1.
        try { parsedKeyType = Integer.parseInt(data.get("key_type"));
        } catch (NumberFormatException e) {}
        try { parsedKeyPosition = Integer.parseInt(data.get("key_position"));
        } catch (NumberFormatException e) {}
        key_type = parsedKeyType;
        key_position = parsedKeyPosition;
        viewHolder.keyValues.put("key_type", key_type);
        viewHolder.keyValues.put("key_position", key_position);

        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 marks an unparsed value; both values must be valid to use the
                // type-and-position overload, otherwise the bound row position is sent.
                if (viewHolder.keyValues.get("key_type") != -1 && viewHolder.keyValues.get("key_position") != -1) {
                    mListItemStateListener.onListItemEdit(viewHolder.keyValues.get("key_type"), viewHolder.keyValues.get("key_position"));
                } else {
                    mListItemStateListener.onListItemEdit(position);
                }
            }
        });

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SwipeMenuLayout) viewHolder.itemView).quickClose();
                // The last remaining row cannot be deleted: the user gets a toast and the listener
                // is not called.
                if (getCount() == 1) {
                    ToastUtil2.showToast(context,
                            context.getString(R.string.Reserve_at_least_one_key_layout), Toast.LENGTH_SHORT);
                    return;
                }
                if (mListItemStateListener != null) {
                    if (viewHolder.keyValues.get("key_type") != -1 && viewHolder.keyValues.get("key_position") != -1) {
                        mListItemStateListener.onListItemDelete(viewHolder.keyValues.get("key_type"), viewHolder.keyValues.get("key_position"));
                    } else {
                        mListItemStateListener.onListItemDelete(position);
                    }
                }
            }
        });

        // Gamepad icons come from g1 and g2 and button icons from b1 and b2; a row without a value
        // hides that icon.
        showImageByImageResourceStr(data.get("g1"), viewHolder.gamepadIcon1);
        showImageByImageResourceStr(data.get("g2"), viewHolder.gamepadIcon2);
        showImageByImageResourceStr(data.get("b1"), viewHolder.buttonIcon1);
        showImageByImageResourceStr(data.get("b2"), viewHolder.buttonIcon2);
        viewHolder.descriptionText.setText(data.get("des"));
        return convertView;
    }




    /**
     * A null or empty value, or one that is not an integer, hides the view; an integer is loaded
     * with Glide as a resource id and the view is shown. For "abc" the view is hidden.
     */
    private void showImageByImageResourceStr(String ImageIDstr, ImageView target) {
        if (target == null) {
            return;
        }
        if (ImageIDstr == null || ImageIDstr.equals("")) {
            target.setVisibility(View.GONE);
            return;
        }
        try {
            // 尝试解析为整数（图片资源ID）
            int imageResId = Integer.parseInt(ImageIDstr);
            // 如果成功，加载为图片
            target.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(Integer.valueOf(imageResId))
                    .into(target);
        } catch (NumberFormatException e) {
            // 解析失败，隐藏图像
            target.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the four icon view ids to their resource names and any other id to its decimal string;
     * for example, 5 gives "5".
     */
    private String getImageIDStr(int ImageID) {
        String ImageIDStr = null;
        if (ImageID == R.id.iv_gamepad_1) {
            ImageIDStr = "iv_gamepad_1";
        } else if (ImageID == R.id.iv_gamepad_2) {
            ImageIDStr = "iv_gamepad_2";
        } else if (ImageID == R.id.iv_btn_1) {
            ImageIDStr = "iv_btn_1";
        } else if (ImageID == R.id.iv_btn_2) {
            ImageIDStr = "iv_btn_2";
        } else {
            ImageIDStr = "" + ImageID;
        }

        return ImageIDStr;
    }

    /**
     * Caches the row's views, which are looked up once when the row is inflated and reused when
     * the row is recycled.
     */
    private class ViewHolder {

        public View itemView;
        public TextView descriptionText;
        public ImageView gamepadIcon1;
        public ImageView gamepadIcon2;
        public ImageView buttonIcon1;
        public ImageView buttonIcon2;
        public TextView deleteButton;
        public RelativeLayout contentLayout;
        public HashMap<String, Integer> keyValues;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            descriptionText = (TextView) itemView.findViewById(R.id.tv_gamepad_des);
            gamepadIcon1 = (ImageView) itemView.findViewById(R.id.iv_gamepad_1);
            gamepadIcon2 = (ImageView) itemView.findViewById(R.id.iv_gamepad_2);
            buttonIcon1 = (ImageView) itemView.findViewById(R.id.iv_btn_1);
            buttonIcon2 = (ImageView) itemView.findViewById(R.id.iv_btn_2);
            deleteButton = (TextView) itemView.findViewById(R.id.tv_btn_delete);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
        }
    }
}
