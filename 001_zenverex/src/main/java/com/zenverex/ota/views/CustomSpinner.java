/*
 * A drop-down selector that shows either a text item or an icon in a box and opens a
 * SpinnerPopupWindow list under it when tapped. Constructors fill items, turning icon resource ids
 * into their decimal strings, and may put a header entry at index 0. initView then inflates the
 * layout, applies any preselected index and builds the popup over the same items list. A tap on a
 * popup row goes through itemClickListener, which converts the row to a header-free index, asks
 * the SpinnerListener whether to accept it and shows it via applyPosition. selectedIndex is kept
 * without the header offset, and -1 means nothing is selected.
 */
package com.zenverex.ota.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.zenverex.ota.R;
import com.zenverex.ota.sdk.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义选择框
 *
 */
public class CustomSpinner extends RelativeLayout {

	/**
	 * Inflating with this view as root and attaching returns this view itself, so the click
	 * listener set on rootView covers the whole box.
	 */
	private View rootView;
	private Context context;
	/** 提示信息 */
	private String hintText;
	/** 显示区域 */
	public TextView valueText;
	/** 箭头 */
	private ImageView indicatorIcon;
	/** 图标 视图 */
	private ImageView msgIcon;

	/**
	 * Rows in popup order, with the header first when hasHeader is set; in icon mode each entry is
	 * an icon id as text, e.g. 42 becomes "42".
	 */
	private List<String> items;
	private List<Integer> iconIds;
	private SpinnerPopupWindow<String> popup;

	private String selectedText;
	private boolean dimmed;
	private boolean iconMode;
	private boolean hasHeader;
	/**
	 * Header-free index of the current choice; -1 means none.
	 */
	private int selectedIndex = -1;
	public CustomSpinner(Context context, String hintText,List<String> items){
		super(context);
		this.context = context;
		this.hintText = hintText;
		this.items = items;
		initView();
	}
	
	public CustomSpinner(Context context, String hintText,List<String> items, int selectIndex){
		super(context);
		this.context = context;
		this.hintText = hintText;
		this.items = items;
		this.selectedIndex = selectIndex;
		initView();
	}

	public CustomSpinner(Context context, String hintText, List<Integer> icons, boolean iconMode){
		super(context);
		this.context = context;
		this.hintText = hintText;
		if(icons != null){
			this.items = new ArrayList<String>();
			for(Integer icon : icons){
				this.items.add(icon+"");
			}
		}
		this.iconIds = icons;
		this.iconMode = iconMode;
		initView();
	}
	
	public CustomSpinner(Context context, String hintText, List<Integer> icons, boolean iconMode, int selectIndex){
		super(context);
		this.context = context;
		this.hintText = hintText;
		if(icons != null){
			this.items = new ArrayList<String>();
			for(Integer icon : icons){
				this.items.add(icon+"");
			}
		}
		this.selectedIndex = selectIndex;
		this.iconIds = icons;
		this.iconMode = iconMode;
		initView();
	}

	/**
	 * The header text goes to index 0 of a new list, so the caller's list is not changed; with no
	 * header, or with null items, the caller's list itself is kept.
	 */
	public CustomSpinner(Context context, String hintText, List<String> items, boolean hasHeader, String headers){
		super(context);
		this.context = context;
		this.hintText = hintText;
		this.hasHeader = hasHeader;
		if(items != null && hasHeader) {
			this.items = new ArrayList<String>();
			this.items.add(headers);
			this.items.addAll(items);
		} else {
			this.items = items;
		}
		initView();
	}

	/**
	 * icons must be non-null because it is copied with addAll; the header icon id is inserted at
	 * index 0 of that copy before every id is turned into an item string.
	 */
	public CustomSpinner(Context context, String hintText, List<Integer> icons, boolean iconMode, boolean hasHeader, int headers){
		super(context);
		this.context = context;
		this.hintText = hintText;
		this.hasHeader = hasHeader;
		iconIds = new ArrayList<Integer>();
		iconIds.addAll(icons);
		if(iconIds != null && hasHeader) {
			iconIds.add(0, headers);
		}
		if(iconIds != null){
			this.items = new ArrayList<String>();
			for(Integer icon : iconIds){
				this.items.add(icon+"");
			}
		}
		this.iconMode = iconMode;
		initView();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(dimmed) //拦截DISABLE下的事件
			return true;
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * Only recolours the text, grey when dimmed and dark otherwise; onInterceptTouchEvent reads
	 * the flag.
	 */
	public void setDimmed(boolean dimmed){
		this.dimmed = dimmed;
		if(dimmed){
			valueText.setTextColor(Color.rgb(0x8b, 0x93, 0x97));
		}else{
			valueText.setTextColor(Color.rgb(0x2f, 0x36, 0x41));
		}
	}
	public boolean isDimmed() {
		return dimmed;
	}
	
	/**
	 * 获取点击位置对应的index
	 * */
	public int getSelectedIndex(){
		return selectedIndex;
	}
	
	public void setSpinnerListener(SpinnerListener sl){
		this.listener = sl;
	}
	
	private void initView(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.custom_spinner_layout, this);
		indicatorIcon = (ImageView) rootView.findViewById(R.id.indicate_iv);
		valueText = (TextView) rootView.findViewById(R.id.custom_msg_tv);
		msgIcon = (ImageView) rootView.findViewById(R.id.custom_msg_iv);

		if(hintText != null)
			valueText.setHint(hintText);
		// A preselection outside 0..items.size()-1, or one made with no items, falls back to -1 so
		// the hint stays visible; e.g. index 5 with three items.
		if(selectedIndex != -1){
			if(selectedIndex < 0 || items == null || items.size() == 0 || selectedIndex >= items.size()){
				selectedIndex = -1;
			}else{
				int index = selectedIndex;
				if(hasHeader){
					index++;
				}
				// In icon mode the preset index is kept as given, because showIcon does not touch
				// it; in text mode selectText recomputes it from the chosen text.
				if(iconMode){
					showIcon(iconIds.get(index));
				}else{
					selectText(items.get(index));
				}
			}
		}
		
		rootView.setOnClickListener(clickListener);
		
		indicatorIcon.setImageResource(R.drawable.pop_choosebox_nomal);

        // The popup shares the items list itself, header row included, so popup row positions
        // match items indices.
        popup = new SpinnerPopupWindow<>(getContext(), items, itemClickListener, iconMode);
		popup.setOnDismissListener(dismissListener); 
	}
	
	public void setHintText(String hintText) {
		if(hintText != null)
			valueText.setHint(hintText);
	}
	public void selectPosition(int index){
		applyPosition(index);
	}
	
	/**显示图标*/
	private void showIcon(int iconId){
		if(iconIds != null && iconIds.size() > 0 && iconIds.contains(iconId) && iconMode){
			msgIcon.setVisibility(View.VISIBLE);
			valueText.setVisibility(View.GONE);
			msgIcon.setImageResource(iconId);
		}
	}
	/**显示文本*/
	public void selectText(String text){
		// Text that is not an item, or any call in icon mode, is ignored. The index comes from
		// indexOf, so duplicates resolve to the first match: items A, B, A with text A gives 0.
		// With a header, text equal to the header gives -1.
		if(items != null && items.size() > 0 && items.contains(text) && !iconMode){
			valueText.setVisibility(View.VISIBLE);
			msgIcon.setVisibility(View.GONE);
			valueText.setText(text);
			selectedIndex = items.indexOf(text);
			if(hasHeader) {
				selectedIndex--;
			}
			selectedText = text;
		}
	}

	public String getText() {
		return valueText.getText().toString();
	}

	/**显示文本*/
	public void showItemText(int index){
		// index counts the header row and goes straight to List.get, so an out-of-range value
		// throws; selectedIndex and selectedText stay as they were.
		valueText.setText(items.get(index));
	}
	/**清除所有选择*/
	public void reset(){
		msgIcon.setVisibility(View.GONE);
		valueText.setVisibility(View.VISIBLE);
		valueText.setText(null);
		if(hintText != null)
			valueText.setHint(hintText);
		selectedText = null;
		selectedIndex = -1;
		// The listener is called after the fields are cleared, so inside onSelectionCleared
		// getSelectedIndex already returns -1.
		if(listener != null)
			listener.onSelectionCleared();
	}
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			indicatorIcon.setImageResource(R.drawable.pop_choosebox_nomal);
		}
	};
	
	private void applyPosition(int position){

		// position is header-free and is shifted by one when reading items or iconIds if a header
		// exists, e.g. position 0 shows the entry at index 1.
		if(position < 0 || items == null || items.size() == 0 || position >= items.size()){
			return;
		}
		
		if(iconMode){
			if(iconIds != null){
				msgIcon.setVisibility(View.VISIBLE);
				valueText.setVisibility(View.GONE);
				if(hasHeader) {
					msgIcon.setImageResource(iconIds.get(position + 1));
				}else {
					msgIcon.setImageResource(iconIds.get(position));
				}
				selectedIndex = position;
			}
		}else{
			if(items != null){
				msgIcon.setVisibility(View.GONE);
				valueText.setVisibility(View.VISIBLE);
				if(hasHeader) {
					valueText.setText(items.get(position + 1));
				}else {
					valueText.setText(items.get(position));
				}
				selectedText = items.get(hasHeader ? position + 1 : position);
				selectedIndex = position;
			}
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			popup.dismiss();
			Logger.log("CustomSpinner ", "position is " + position);
			// Popup rows include the header, so shift to a header-free index; tapping the header
			// row turns 0 into -1 and clears the selection.
			if(hasHeader){
				position--;
			}
			if(position == -1){
				reset();
				return;
			}
			// With no listener the choice is always shown; a listener returning false keeps the
			// old display. Example with a header: row 3 tapped gives onItemSelected(2), and on
			// true items[3] is shown.
			boolean setKeyboard = true;
			if(listener != null){
				setKeyboard = listener.onItemSelected(position);
			}
			Logger.log("CustomSpinner ", "set keyboard " + setKeyboard);
			if(setKeyboard) {
				applyPosition(position);
			}
		}
	};
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 // The popup width is taken from the box on each tap, so the drop-down matches the
			 // box's current width.
			 popup.setWidth(rootView.getWidth());
			 PopupWindowCompat.showAsDropDown(popup,rootView,0,0,Gravity.START);
	    	 indicatorIcon.setImageResource(R.drawable.pop_choosebox_pressed);
		}
	};

	private void setDrawableRight(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds( 0, 0,  drawable.getMinimumWidth( ),  drawable.getMinimumHeight( ));
        valueText.setCompoundDrawables(null, null, drawable, null);
    }

	//自定义选择框选中回调监听
	private SpinnerListener listener;
	/**
	 * Indexes passed out are header-free. onItemSelected returns whether the spinner should show
	 * the chosen entry; onSelectionCleared follows every reset, including a tap on the header row.
	 */
	public interface SpinnerListener{
		boolean onItemSelected(int selectItem);
		void onSelectionCleared();//清空选项
	}
}
