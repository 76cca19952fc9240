/*
 * Shows a dropdown that lets the user pick one gamepad button from an array, displaying the choice
 * as an image in place of the hint text. Tapping the view opens GamapadBtnSpinnerPopupWindow
 * beneath it. The popup's list has a header row that clears the choice and one row per array
 * entry, and it reports back through GamepadBtnSelectListener. The spinner then asks the optional
 * OnCustomItemCheckedListener whether to accept the pick before storing selectedPosition and
 * showing its image. Locking blocks touches to the children and greys the text, and the spinner
 * and popup each keep a reference to the button array.
 */
package com.zenverex.ota.configManager.vxboxSetting.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxboxSetting.VXBOXGamepadBtn;
import com.zenverex.ota.sdk.Logger;

public class GamapadBtnSpinner extends RelativeLayout{

    private Context context;
    private String hint;
    /**
     * -1 means nothing is chosen; otherwise this is an index into vxboxGamepadBtns.
     */
    private int selectedPosition = -1;
    private View customSpinnerView;
    private ImageView indicate_iv;
    public TextView showTextTv;
    private ImageView showImageView;
    private GamapadBtnSpinnerPopupWindow mpopWindow;
    private boolean lock;
    private VXBOXGamepadBtn[] vxboxGamepadBtns;

    /**
     * The popup keeps its own array reference, so both references are replaced and its adapter
     * refreshed; selectedPosition is left unchanged and afterwards indexes the new array.
     */
    public void setVxboxGamepadBtns(VXBOXGamepadBtn[] vxboxGamepadBtns) {
        this.vxboxGamepadBtns = vxboxGamepadBtns;
        mpopWindow.vxboxGamepadBtns = vxboxGamepadBtns;
        mpopWindow.popAdapter.notifyDataSetChanged();
    }

    public GamapadBtnSpinner(Context context, String hint, VXBOXGamepadBtn[] vxboxGamepadBtns) {
        super(context);
        this.context = context;
        this.hint = hint;
        this.vxboxGamepadBtns = vxboxGamepadBtns;
        init();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(lock) return true;
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Changes only the flag and the text colour; the click listener and onInterceptTouchEvent read
     * the flag on each event.
     */
    public void setLock(boolean lock) {
        this.lock = lock;
        if(lock){
            showTextTv.setTextColor(Color.rgb(139,147,151));
        }else {
            showTextTv.setTextColor(Color.rgb(47,54,65));
        }
    }

    public boolean isLock() {
        return lock;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns null while nothing is selected.
     */
    public VXBOXGamepadBtn getSelectedVXBOXGamepadBtn() {
        if(selectedPosition>=0){
            return vxboxGamepadBtns[selectedPosition];
        }
        return null;
    }

    public void setOnCustomItemCheckedListener(OnCustomItemCheckedListener onCustomItemCheckedListener) {
        this.onCustomItemCheckedListener = onCustomItemCheckedListener;
    }

    private OnCustomItemCheckedListener onCustomItemCheckedListener;

    /**
     * Bridges popup events to the spinner. The popup is dismissed before the listener runs, and a
     * selection is shown only if the listener returns true, or always when no listener is set.
     */
    private GamepadBtnSelectListener gamepadBtnSelectListener = new GamepadBtnSelectListener() {
        @Override
        public void onSelete(int position) {
            mpopWindow.dismiss();
            boolean result = true;
            if(onCustomItemCheckedListener!=null){
                result = onCustomItemCheckedListener.OnCustomItemChecked(vxboxGamepadBtns[position]);
            }
            if(result){
                showSelectedPositon(position);
            }
        }

        @Override
        public void onClear() {
            mpopWindow.dismiss();
            clearSelect();
        }
    };

    private  void init() {
        // Inflating with this as the attached root returns this layout itself, so
        // customSpinnerView is the spinner and the click listener covers its whole area.
        customSpinnerView = LayoutInflater.from(getContext()).inflate(R.layout.custom_spinner_layout,this);
        indicate_iv = customSpinnerView.findViewById(R.id.indicate_iv);
        showTextTv = customSpinnerView.findViewById(R.id.custom_msg_tv);
        showImageView = customSpinnerView.findViewById(R.id.custom_msg_iv);
        showTextTv.setHint(hint);
        customSpinnerView.setOnClickListener(clickListener);
        indicate_iv.setImageResource(R.drawable.pop_choosebox_nomal);
        // The popup is built once, here, with the array given to the constructor.
        mpopWindow = new GamapadBtnSpinnerPopupWindow(getContext(), vxboxGamepadBtns ,gamepadBtnSelectListener);
        mpopWindow.setOnDismissListener(dismissListener);
    }

    public void setHint(String hint) {
        if(hint!=null){
            showTextTv.setHint(hint);
        }
    }

    public void setSelected(int position){
        showSelectedPositon(position);
    }

    public String getShowText(){
        return showTextTv.getText().toString();
    }

    /**
     * Restores the closed indicator icon however the popup is dismissed, including by a tap
     * outside it.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            indicate_iv.setImageResource(R.drawable.pop_choosebox_nomal);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mpopWindow.dismiss();
            Logger.log("CustomSpinner ", "position is " + position);
            if (position - 1 == -1) {
                clearSelect();
            }
        }
    };

    /**
     * Resets the display to the hint and selectedPosition to -1, and calls the listener's
     * OnClearChecked whether the clear came from the popup or from a direct call.
     */
    public void clearSelect(){
        showImageView.setVisibility(View.GONE);
        showTextTv.setVisibility(View.VISIBLE);
        showTextTv.setText(null);
        if(hint!=null)
            showTextTv.setHint(hint);
        selectedPosition = -1;
        if(onCustomItemCheckedListener!=null){
            onCustomItemCheckedListener.OnClearChecked();
        }
    }

    /**
     * Positions outside the array are ignored and leave the previous display and selectedPosition.
     * For a valid position the image comes from VXBOXGamepadBtn.getBtnImage with that entry's
     * console type and displacement.
     */
    private void showSelectedPositon(int position){
        if(position >=0 && position < vxboxGamepadBtns.length) {
            showImageView.setVisibility(View.VISIBLE);
            showTextTv.setVisibility(View.GONE);
            showImageView.setImageResource(VXBOXGamepadBtn.getBtnImage(vxboxGamepadBtns[position].getConsoleType(),vxboxGamepadBtns[position].getBtnDisplacement()));
            selectedPosition = position;
        }
    }


    /**
     * Does nothing while locked. Otherwise it sizes the popup to the spinner's current width,
     * anchors it below the spinner aligned to its start edge, and shows the pressed indicator
     * icon.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(lock) return;
            mpopWindow.setWidth(customSpinnerView.getWidth());
            PopupWindowCompat.showAsDropDown(mpopWindow,customSpinnerView,0,0,Gravity.START);
            indicate_iv.setImageResource(R.drawable.pop_choosebox_pressed);
        }
    };

    public interface GamepadBtnSelectListener{
        void onSelete(int position);
        void onClear();
    }

    public interface OnCustomItemCheckedListener{
        boolean OnCustomItemChecked(VXBOXGamepadBtn vxboxGamepadBtn);
        void OnClearChecked();
    }

    public class GamapadBtnSpinnerPopupWindow extends PopupWindow{
        private LayoutInflater inflater;
        private ListView mListView;
        private PopupItemAdapter popAdapter;
        private VXBOXGamepadBtn[] vxboxGamepadBtns;
        private GamepadBtnSelectListener gamepadBtnSelectListener;

        public GamapadBtnSpinnerPopupWindow(Context context, VXBOXGamepadBtn[] vxboxGamepadBtns, GamepadBtnSelectListener gamepadBtnSelectListener) {
            super(context);
            inflater = LayoutInflater.from(context);
            this.vxboxGamepadBtns = vxboxGamepadBtns;
            this.gamepadBtnSelectListener = gamepadBtnSelectListener;
            init();
        }

        private void init() {
            View view = inflater.inflate(R.layout.spiner_window_layout, null);
            setContentView(view);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            setBackgroundDrawable(dw);// 设置背景色，才能响应touch其他地方自动消失
            // The header row reuses the item layout with a fixed btn_bg_bk icon; as a header it
            // takes list position 0 and shifts every adapter row down by one.
            View item =  inflater.inflate(R.layout.pop_up_spinner_layout_item, null);
            ImageView iconView = item.findViewById(R.id.pop_up_item_text_iv);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.btn_bg_bk);
            mListView = (ListView)view.findViewById(R.id.popup_listview);
            mListView.addHeaderView(item);
            popAdapter = new PopupItemAdapter();
            mListView.setAdapter(popAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the clear row, and any other list position p maps to array
                    // index p - 1; tapping the third entry (position 3), for example, selects
                    // vxboxGamepadBtns[2].
                    if(position == 0){
                        if(gamepadBtnSelectListener!=null){
                            gamepadBtnSelectListener.onClear();
                        }
                    }else {
                        gamepadBtnSelectListener.onSelete(position - 1);
                    }
                }
            });
        }

        private class PopupItemAdapter extends BaseAdapter{

            @Override
            public int getCount() {
                // Counts only the array entries; ListView adds the header itself, so it is not
                // part of this adapter.
                return vxboxGamepadBtns.length;
            }

            @Override
            public Object getItem(int position) {
                return vxboxGamepadBtns[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                PopupItemHolder holder;
                if(convertView == null){
                    holder = new PopupItemHolder();
                    convertView = inflater.inflate(R.layout.pop_up_spinner_layout_item,null);

                    holder.textView = (TextView)convertView.findViewById(R.id.pop_up_item_text_tv);
                    holder.iconView = (ImageView)convertView.findViewById(R.id.pop_up_item_text_iv);
                    holder.textView.setVisibility(View.GONE);
                    holder.iconView.setVisibility(View.VISIBLE);
                    convertView.setTag(holder);
                }else{
                    holder = (PopupItemHolder)convertView.getTag();
                }
                holder.iconView.setImageResource(VXBOXGamepadBtn.getBtnImage(vxboxGamepadBtns[position].getConsoleType(),vxboxGamepadBtns[position].getBtnDisplacement()));
                return convertView;
            }

            private class PopupItemHolder{
                private TextView textView;
                private ImageView iconView;
            }
        }
    }
    private void setTextImage(int resId) {
        Drawable icon = getResources().getDrawable(resId);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        showTextTv.setCompoundDrawables(null, null, icon, null);
    }

}
