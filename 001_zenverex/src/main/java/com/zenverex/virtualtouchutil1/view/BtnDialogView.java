/*
 * Builds a per-key settings panel from an inflated layout and edits that key's stored settings
 * through ConfigUtil. After construction the caller binds a ButtonIds with bindItem, which hides
 * the rows that do not apply to that key, and sets the owning KeyboardView, which closes the panel
 * and starts gesture editing. Each click in onClick writes a mode number or a stepped value for
 * the bound item, then calls updateViews, which reads the stored values again and recolours every
 * row. The panel itself holds only the bound item and scratch copies of the last edited values, so
 * the stored config stays the single source for what is shown.
 */
package com.zenverex.virtualtouchutil1.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.R;

/**
 * Settings dialog for one key item. The active mode and the tuning values live in ConfigUtil, so
 * every click writes there and the view is then redrawn from the stored values. Mode numbers: 0
 * click, 1 slide area, 2 full screen, 3 gesture edit, 4 combo.
 */
@Deprecated
public class BtnDialogView extends PercentRelativeLayout implements View.OnClickListener {

    /**
     * Used to inflate the layout and to open the preferences file in the int and boolean helpers.
     */
    private Context context;
    /**
     * Labels for the mode rows and their sub-options; updateViews switches them between grey,
     * black and blue to show which mode is active.
     */
    private TextView rockNormalMode, slideRockMode, slideAreaText, fullScreenText, hitText, tenDirectFourText, tenDirectEightText, editText;
    private TextView stepEditTitle, stepEditDecrease, stepEditValue, stepEditIncrease;
    private TextView frequencyEditTitle, frequencyEditDecrease, frequencyEditValue, frequencyEditIncrease;
    private TextView comboSpeedEditTitle, comboSpeedEditDecrease, comboSpeedEditValue, comboSpeedEditIncrease;
    private TextView radiusRatioEditTitle, radiusRatioEditDecrease, radiusRatioEditValue, radiusRatioEditIncrease;
    private TextView editExitText, gestureEditMode;
    private RelativeLayout normalRockItem, slideRockItem, gestureEditItem, tenDirectItem, nativeEventsItem;
    private RelativeLayout stepEditItem, frequencyEditItem;
    private RelativeLayout comboSpeedItem;
    private RelativeLayout radiusRatioItem;
    private ImageView rockNormalRadio, slideRockRadio, gestureEditRadio, tenDirectRadio, nativeRadio;

    /**
     * Check and edit icons beside the sub-option labels; their background drawable is swapped to
     * show the selected sub-option.
     */
    private ImageView hitsState, slideAreaState, fullScreenState, tenDirectFourState, tenDirectEightState, editState;
    private String emptyText = "";
    /**
     * Set from the bound item in bindItem and compared there with the stick keys.
     */
    private String itemKey = "";
    /**
     * The key whose settings are shown and edited. It stays null until bindItem runs, and every
     * getter and setter below is called with it.
     */
    private ButtonIds item;
    private static final String btnKey = "btn";
    private static final String rockKey = "rock";
    private static final String slideRockKey = "rock";
    private static final String areaKey = "area";
    private static final String fullScreenKey = "fullscreen";
    private static final String fourDirectKey = "four";
    private static final String eightDirectKey = "eight";
    /**
     * Scratch copies of the value touched by the last click. The stored value is read again from
     * ConfigUtil on every click, so these are not the source of truth.
     */
    private int stepValue, frequencyValue, comboSpeedValue, radiusRatioValue;
    private boolean firstUpdate = true;
    private boolean enabled = false;
    /**
     * Owner of this panel. It must be set before the exit or edit controls are clicked, because
     * onClick calls it without a null check.
     */
    private KeyboardView keyboardView;

    /**
     * Inflates the layout and attaches it to this view, then finds the children and wires the
     * listeners. No item is bound yet.
     */
    public BtnDialogView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_keyboard_rock_attribute_edit, this, true);
        setup();
    }

    /**
     * Constructor used for inflation from XML. It does the same work as the single-argument
     * constructor.
     */
    public BtnDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_keyboard_rock_attribute_edit, this, true);
        setup();
    }

    /**
     * Adjusts which rows are visible for the given key. It changes only visibility and label text,
     * so the stored values shown stay as they are until updateViews runs again (each click calls
     * it with this item).
     */
    public void bindItem(ButtonIds item) {
        this.itemKey = item.getKey();
        this.item = item;
        // Both stick keys lose the combo, combo speed, radius ratio and gesture rows but keep the
        // step and frequency rows. Gesture editing is hidden in both branches.
        if (itemKey.equals(ButtonIds.LEFT_STICK.getKey()) || itemKey.equals(ButtonIds.RIGHT_STICK.getKey())) {
            findViewById(R.id.hits).setVisibility(View.GONE);
            comboSpeedItem.setVisibility(View.GONE);
            radiusRatioItem.setVisibility(View.GONE);
            gestureEditItem.setVisibility(View.GONE);
        } else {
            // Other keys keep the same two mode rows under different labels, and lose the step and
            // frequency rows instead.
            rockNormalMode.setText(R.string.dialog_item_click_mode_txt);
            slideRockMode.setText(R.string.dialog_item_roulette_mode_txt);
            slideAreaText.setText(R.string.dialog_item_left_rock_txt);
            fullScreenText.setText(R.string.dialog_item_right_rock_txt);
            stepEditItem.setVisibility(View.GONE);
            frequencyEditItem.setVisibility(View.GONE);
            gestureEditItem.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before the exit or edit controls are used; see onClick.
     */
    public void setKeyboardView(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    /**
     * Views must be found before listeners are set on them, so bindViews runs first.
     */
    private void setup() {
        bindViews();
        setListeners();
    }

    /**
     * Looks up every child by id in the inflated layout, then draws the initial state.
     */
    private void bindViews() {
        normalRockItem = (RelativeLayout)findViewById(R.id.dialog_item_rock_nomal);
        rockNormalRadio = (ImageView)findViewById(R.id.rock_nomal_radio);
        // Initial look of the click-mode radio; updateViews at the end of this method sets it
        // again from the stored mode.
        rockNormalRadio.setBackgroundResource(R.drawable.radio_active);
        rockNormalMode = (TextView)findViewById(R.id.rock_nomal_mode);
        hitText = (TextView)findViewById(R.id.hit_txt);
        hitsState = (ImageView)findViewById(R.id.hits_state);

        slideRockItem = (RelativeLayout)findViewById(R.id.dialog_item_rock_slide_rock);
        slideRockRadio = (ImageView)findViewById(R.id.slide_rock_radio);
        slideAreaText = (TextView)findViewById(R.id.slide_area_txt);
        slideAreaState = (ImageView)findViewById(R.id.slide_area_state);
        fullScreenText = (TextView)findViewById(R.id.full_screen_txt);
        fullScreenState = (ImageView)findViewById(R.id.full_screen_state);
        slideRockMode = (TextView)findViewById(R.id.slide_rock_mode);

        gestureEditItem = (RelativeLayout)findViewById(R.id.dialog_item_gesture_edit);
        gestureEditRadio = (ImageView)findViewById(R.id.gesture_edit_radio);
        gestureEditMode = (TextView)findViewById(R.id.gesture_edit_mode);
        editText = (TextView)findViewById(R.id.edit_txt);
        editState = (ImageView)findViewById(R.id.edit_state);

        tenDirectItem = (RelativeLayout)findViewById(R.id.dialog_item_rock_ten);
        tenDirectRadio = (ImageView)findViewById(R.id.radio_ten);
        tenDirectFourText = (TextView)findViewById(R.id.ten_direct_four_txt);
        tenDirectFourState = (ImageView)findViewById(R.id.ten_direct_four_state);
        tenDirectEightText = (TextView)findViewById(R.id.ten_direct_eight_txt);
        tenDirectEightState = (ImageView)findViewById(R.id.ten_direct_eight_state);

        nativeEventsItem = (RelativeLayout)findViewById(R.id.dialog_item_rock_shielding_native_events);
        nativeRadio = (ImageView)findViewById(R.id.radio_native);
        editExitText = (TextView)findViewById(R.id.dialog_keybard_rock_edit_exit);

        stepEditItem = (RelativeLayout)findViewById(R.id.dialog_item_slide_step_edit);
        stepEditTitle = (TextView)findViewById(R.id.step_edit_title);
        stepEditDecrease = (TextView)findViewById(R.id.step_edit_decrease);
        stepEditValue = (TextView)findViewById(R.id.step_edit_value);
        stepEditIncrease = (TextView)findViewById(R.id.step_edit_increase);

        frequencyEditItem = (RelativeLayout)findViewById(R.id.dialog_item_slide_frequency_edit);
        frequencyEditTitle = (TextView)findViewById(R.id.frequency_edit_title);
        frequencyEditDecrease = (TextView)findViewById(R.id.frequency_edit_decrease);
        frequencyEditValue = (TextView)findViewById(R.id.frequency_edit_value);
        frequencyEditIncrease = (TextView)findViewById(R.id.frequency_edit_increase);

        comboSpeedItem = (RelativeLayout)findViewById(R.id.dialog_item_combo_speed_edit);
        comboSpeedEditTitle = (TextView)findViewById(R.id.combo_speed_edit_title);
        comboSpeedEditDecrease = (TextView)findViewById(R.id.combo_speed_edit_decrease);
        comboSpeedEditValue = (TextView)findViewById(R.id.combo_speed_edit_value);
        comboSpeedEditIncrease = (TextView)findViewById(R.id.combo_speed_edit_increase);

        radiusRatioItem = (RelativeLayout)findViewById(R.id.dialog_item_radius_ratio_edit);
        radiusRatioEditTitle = (TextView)findViewById(R.id.radius_ratio_edit_title);
        radiusRatioEditDecrease = (TextView)findViewById(R.id.radius_ratio_edit_decrease);
        radiusRatioEditValue = (TextView)findViewById(R.id.radius_ratio_edit_value);
        radiusRatioEditIncrease = (TextView)findViewById(R.id.radius_ratio_edit_increase);
        // At construction item is still null, so getMode returns 0 and the click-mode branch draws
        // the panel.
        updateViews(item);
    }

    /**
     * Registers this view for the mode rows, their sub-option labels and icons, the exit label and
     * the plus and minus buttons. The combo speed and radius ratio rows register only their
     * buttons, and the ten-direction and native-event rows register no listener here.
     */
    private void setListeners() {
        normalRockItem.setOnClickListener(this);
        hitText.setOnClickListener(this);
        hitsState.setOnClickListener(this);

        slideRockItem.setOnClickListener(this);
        slideAreaText.setOnClickListener(this);
        slideAreaState.setOnClickListener(this);
        fullScreenText.setOnClickListener(this);
        fullScreenState.setOnClickListener(this);

        editExitText.setOnClickListener(this);

        gestureEditItem.setOnClickListener(this);
        editText.setOnClickListener(this);
        editState.setOnClickListener(this);

        stepEditItem.setOnClickListener(this);
        stepEditDecrease.setOnClickListener(this);
        stepEditIncrease.setOnClickListener(this);

        frequencyEditItem.setOnClickListener(this);
        frequencyEditDecrease.setOnClickListener(this);
        frequencyEditIncrease.setOnClickListener(this);

        comboSpeedEditDecrease.setOnClickListener(this);
        comboSpeedEditIncrease.setOnClickListener(this);

        radiusRatioEditDecrease.setOnClickListener(this);
        radiusRatioEditIncrease.setOnClickListener(this);
    }

    /**
     * Reads an int from the preferences file named by ConfigUtil.getConfigPath(), opened in
     * multi-process mode through the view's context.
     */
    private int getIntPreference(String key, int defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                ConfigUtil.getConfigPath(), Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * Writes one int to the same preferences file that getIntPreference reads.
     */
    @SuppressLint("NewApi")
    private void putIntPreference(String key, int i) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                ConfigUtil.getConfigPath(), Context.MODE_MULTI_PROCESS);
        // apply() stores the change in memory at once and writes it to disk in the background, so
        // a read right after this sees the new value.
        sharedPreferences.edit().putInt(key, i).apply();
    }

    /**
     * Stores a script key for the item through ConfigUtil. A null item is ignored.
     */
    private void setItemKey(ButtonIds item, String key) {
        if (item == null)
            return;
        ConfigUtil.setBtnScript(item, key);
    }

    /**
     * Returns the item's script key from ConfigUtil, or an empty string when no item is bound.
     */
    private String getItemKey(ButtonIds item) {
        if (item == null)
            return "";
        return ConfigUtil.getBtnScript(item);
    }

    /**
     * Stores the mode number that updateViews and onClick read back. A null item makes this a
     * no-op, so clicks before bindItem change nothing.
     */
    private void setMode(ButtonIds item, int mode) {
        if (item == null)
            return;
        ConfigUtil.setBtnM(item, mode);
    }

    /**
     * With no item bound this returns 0, which draws the click-mode layout.
     */
    private int getMode(ButtonIds item) {
        if (item == null)
            return 0;
        return ConfigUtil.getBtnM(item);
    }

    /**
     * Stores the step value; the minus button never passes a value below 1 here.
     */
    private void setStepValue(ButtonIds item, int stepValue) {
        if (item == null)
            return;
        ConfigUtil.setBtnStepX(item, stepValue);
    }

    /**
     * Reads the step value for the item. Unlike the other getters, this has no null-item default.
     */
    private int getStepValue(ButtonIds item) {
        return ConfigUtil.getBtnStepX(item);
    }

    /**
     * Stores a per-key boolean under a key built from the given code. A null code is ignored.
     */
    private void setStepChangeFlag(String keyCode, boolean enable) {
        if (keyCode == null)
            return;
        // For example, a code of "X" gives the key "sp_X_stepChange".
        String key = "sp_" + keyCode + "_stepChange";
        putBooleanPreference(key, enable);

    }


    /**
     * Stores the frequency value for the item; the minus button passes only values above 0.
     */
    private void setFrequencyValue(ButtonIds item, int frequencyValue) {
        if (item == null)
            return;

        ConfigUtil.setBtnF(item, frequencyValue);
    }

    /**
     * With no item bound, 30 is returned and shown as the frequency.
     */
    private int getFrequencyValue(ButtonIds item) {
        if (item == null)
            return 30;
        return ConfigUtil.getBtnF(item);
    }

    /**
     * Stores the combo speed; both buttons keep the value they pass within 1 to 10.
     */
    private void setComboSpeedValue(ButtonIds item, int comboSpeedValue) {
        if (item == null)
            return;
        ConfigUtil.setBtnComboSpeed(item, comboSpeedValue);
    }

    /**
     * With no item bound this returns 5. A stored value above 10 is returned as is, and
     * updateViews caps only the displayed value.
     */
    private int getComboSpeedValue(ButtonIds item) {
        if (item == null)
            return 5;
        return ConfigUtil.getBtnComboSpeed(item);
    }

    /**
     * Stores the radius ratio in tenths; the display divides it by 10.
     */
    private void setRadiusRatioValue(ButtonIds item, int radiusRatioValue) {
        if (item == null)
            return;
        ConfigUtil.setBtnRadiusRatio(item, radiusRatioValue);
    }

    /**
     * With no item bound, 20 is returned and displayed as "2.0".
     */
    private int getRadiusRatioValue(ButtonIds item) {
        if (item == null)
            return 20;
        return ConfigUtil.getBtnRadiusRatio(item);
    }

    /**
     * Reads a boolean from the same preferences file as the int helpers, opened through the
     * application context instead of the view's context.
     */
    private Boolean getBooleanPreference(String key, Boolean defaultValue) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(
                ConfigUtil.getConfigPath(), Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * Writes one boolean to the preferences file that getBooleanPreference reads, using apply().
     */
    @SuppressLint("NewApi")
    private void putBooleanPreference(String key, Boolean b) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(
                ConfigUtil.getConfigPath(), Context.MODE_MULTI_PROCESS);
        sharedPreferences.edit().putBoolean(key, b).apply();
    }

    /**
     * Stores a per-key switch under "sp_" + code + "_s"; a code of "X" gives "sp_X_s". A null code
     * is ignored.
     */
    private void setSwitchFlag(String keyCode, Boolean flag) {
        if (keyCode == null)
            return;
        String key = "sp_" + keyCode + "_s";
        putBooleanPreference(key, flag);
    }

    /**
     * Reads the switch stored by setSwitchFlag. A null code or an absent key gives false.
     */
    private Boolean getSwitchFlag(String keyCode) {
        if (keyCode == null)
            return false;
        String key = "sp_" + keyCode + "_s";
        return getBooleanPreference(key, false);
    }

    /**
     * Redraws every row from the stored mode and values for the given item. Each branch sets the
     * radio, colour and value of every row, so the result does not depend on the previous mode,
     * except for an unknown mode.
     */
    public void updateViews(ButtonIds item) {
        int mode = getMode(item);
        firstUpdate = false;
        // The active row gets radio_active and black text, and the selected sub-option gets the
        // pressed drawable and blue text. Rows that do not apply to the mode are greyed, but they
        // stay clickable.
        switch (mode) {
            // Slide-area mode: the slide radio is active with the area option selected. The step,
            // frequency and radius rows are shown as editable, and the combo row is greyed.
            case 1://滑键
                rockNormalRadio.setBackgroundResource(R.drawable.radio);
                rockNormalMode.setTextColor(getResources().getColor(R.color.grey));
                hitsState.setBackgroundResource(R.drawable.select_unpress);
                hitText.setTextColor(getResources().getColor(R.color.grey));
                slideRockRadio.setBackgroundResource(R.drawable.radio_active);
                slideRockMode.setTextColor(getResources().getColor(R.color.black));
                slideAreaState.setBackgroundResource(R.drawable.select_press);
                slideAreaText.setTextColor(getResources().getColor(R.color.blue));
                fullScreenState.setBackgroundResource(R.drawable.select_unpress);
                fullScreenText.setTextColor(getResources().getColor(R.color.grey));
                gestureEditRadio.setBackgroundResource(R.drawable.radio);
                gestureEditMode.setTextColor(getResources().getColor(R.color.grey));
                editState.setBackgroundResource(R.drawable.edit_disable);
                editText.setTextColor(getResources().getColor(R.color.grey));
                stepEditTitle.setTextColor(getResources().getColor(R.color.black));
                stepEditDecrease.setTextColor(getResources().getColor(R.color.black));
                stepEditValue.setTextColor(getResources().getColor(R.color.black));
                // Values are read again from ConfigUtil on every redraw, so the text always
                // matches the stored value, not the scratch fields.
                stepEditValue.setText("" + getStepValue(item));
                stepEditIncrease.setTextColor(getResources().getColor(R.color.black));

                frequencyEditTitle.setTextColor(getResources().getColor(R.color.black));
                frequencyEditDecrease.setTextColor(getResources().getColor(R.color.black));
                frequencyEditValue.setTextColor(getResources().getColor(R.color.black));
                frequencyEditValue.setText("" + getFrequencyValue(item));
                frequencyEditIncrease.setTextColor(getResources().getColor(R.color.black));

                hitsState.setBackgroundResource(R.drawable.select_unpress);
                hitText.setTextColor(getResources().getColor(R.color.grey));
                comboSpeedEditTitle.setTextColor(getResources().getColor(R.color.grey));
                comboSpeedEditDecrease.setTextColor(getResources().getColor(R.color.grey));
                comboSpeedEditValue.setTextColor(getResources().getColor(R.color.grey));
                comboSpeedEditIncrease.setTextColor(getResources().getColor(R.color.grey));

                radiusRatioEditTitle.setTextColor(getResources().getColor(R.color.black));
                radiusRatioEditDecrease.setTextColor(getResources().getColor(R.color.black));
                radiusRatioEditValue.setTextColor(getResources().getColor(R.color.black));
                radiusRatioEditIncrease.setTextColor(getResources().getColor(R.color.black));
                radiusRatioEditTitle.setText(R.string.dialog_item_rock_key);
                // Shows the stored tenths as a one-decimal number; a stored 20 becomes 20 / 10f =
                // 2.0, shown as "2.0".
                radiusRatioEditValue.setText(String.format("%.1f", getRadiusRatioValue(item) / 10f));
                break;
            // Full-screen mode is the same as mode 1, except that the full-screen option is
            // selected in place of the area option.
            case 2://全屏
                rockNormalRadio.setBackgroundResource(R.drawable.radio);
                rockNormalMode.setTextColor(getResources().getColor(R.color.grey));
                hitsState.setBackgroundResource(R.drawable.select_unpress);
                hitText.setTextColor(getResources().getColor(R.color.grey));
                slideRockRadio.setBackgroundResource(R.drawable.radio_active);
                slideRockMode.setTextColor(getResources().getColor(R.color.black));
                slideAreaState.setBackgroundResource(R.drawable.select_unpress);
                slideAreaText.setTextColor(getResources().getColor(R.color.grey));
                fullScreenState.setBackgroundResource(R.drawable.select_press);
                fullScreenText.setTextColor(getResources().getColor(R.color.blue));
                gestureEditRadio.setBackgroundResource(R.drawable.radio);
                gestureEditMode.setTextColor(getResources().getColor(R.color.grey));
                editState.setBackgroundResource(R.drawable.edit_disable);
                editText.setTextColor(getResources().getColor(R.color.grey));
                stepEditTitle.setTextColor(getResources().getColor(R.color.black));
                stepEditDecrease.setTextColor(getResources().getColor(R.color.black));
                stepEditValue.setTextColor(getResources().getColor(R.color.black));
                stepEditValue.setText("" + getStepValue(item));
                stepEditIncrease.setTextColor(getResources().getColor(R.color.black));

                frequencyEditTitle.setTextColor(getResources().getColor(R.color.black));
                frequencyEditDecrease.setTextColor(getResources().getColor(R.color.black));
                frequencyEditValue.setTextColor(getResources().getColor(R.color.black));
                frequencyEditValue.setText("" + getFrequencyValue(item));
                frequencyEditIncrease.setTextColor(getResources().getColor(R.color.black));

                hitsState.setBackgroundResource(R.drawable.select_unpress);
                hitText.setTextColor(getResources().getColor(R.color.grey));
                comboSpeedEditTitle.setTextColor(getResources().getColor(R.color.grey));
                comboSpeedEditDecrease.setTextColor(getResources().getColor(R.color.grey));
                comboSpeedEditValue.setTextColor(getResources().getColor(R.color.grey));
                comboSpeedEditIncrease.setTextColor(getResources().getColor(R.color.grey));

                radiusRatioEditTitle.setTextColor(getResources().getColor(R.color.black));
                radiusRatioEditDecrease.setTextColor(getResources().getColor(R.color.black));
                radiusRatioEditValue.setTextColor(getResources().getColor(R.color.black));
                radiusRatioEditIncrease.setTextColor(getResources().getColor(R.color.black));
                radiusRatioEditTitle.setText(R.string.dialog_item_rock_key);
                radiusRatioEditValue.setText(String.format("%.1f", getRadiusRatioValue(item) / 10f));
                break;
            // Gesture-edit mode: only the gesture radio and its edit icon are active, and all
            // value rows are greyed while still showing their stored values.
            case 3://轮盘单独编辑
            {
                rockNormalRadio.setBackgroundResource(R.drawable.radio);
                rockNormalMode.setTextColor(getResources().getColor(R.color.grey));
                hitsState.setBackgroundResource(R.drawable.select_unpress);
                hitText.setTextColor(getResources().getColor(R.color.grey));
                slideRockRadio.setBackgroundResource(R.drawable.radio);
                slideRockMode.setTextColor(getResources().getColor(R.color.grey));
                slideAreaState.setBackgroundResource(R.drawable.select_unpress);
                slideAreaText.setTextColor(getResources().getColor(R.color.grey));
                fullScreenState.setBackgroundResource(R.drawable.select_unpress);
                fullScreenText.setTextColor(getResources().getColor(R.color.grey));
                gestureEditRadio.setBackgroundResource(R.drawable.radio_active);
                gestureEditMode.setTextColor(getResources().getColor(R.color.black));
                editState.setBackgroundResource(R.drawable.edit_normal);
                editText.setTextColor(getResources().getColor(R.color.blue));
                stepEditTitle.setTextColor(getResources().getColor(R.color.grey));
                stepEditDecrease.setTextColor(getResources().getColor(R.color.grey));
                stepEditValue.setTextColor(getResources().getColor(R.color.grey));
                stepEditValue.setText("" + getStepValue(item));
                stepEditIncrease.setTextColor(getResources().getColor(R.color.grey));

                frequencyEditTitle.setTextColor(getResources().getColor(R.color.grey));
                frequencyEditDecrease.setTextColor(getResources().getColor(R.color.grey));
                frequencyEditValue.setTextColor(getResources().getColor(R.color.grey));
                frequencyEditValue.setText("" + getFrequencyValue(item));
                frequencyEditIncrease.setTextColor(getResources().getColor(R.color.grey));

                hitsState.setBackgroundResource(R.drawable.select_unpress);
                hitText.setTextColor(getResources().getColor(R.color.grey));
                comboSpeedEditTitle.setTextColor(getResources().getColor(R.color.grey));
                comboSpeedEditDecrease.setTextColor(getResources().getColor(R.color.grey));
                comboSpeedEditValue.setTextColor(getResources().getColor(R.color.grey));
                comboSpeedEditIncrease.setTextColor(getResources().getColor(R.color.grey));

                radiusRatioEditTitle.setTextColor(getResources().getColor(R.color.grey));
                radiusRatioEditDecrease.setTextColor(getResources().getColor(R.color.grey));
                radiusRatioEditValue.setTextColor(getResources().getColor(R.color.grey));
                radiusRatioEditIncrease.setTextColor(getResources().getColor(R.color.grey));
                radiusRatioEditTitle.setText(R.string.dialog_item_rock_key);
                radiusRatioEditValue.setText(String.format("%.1f", getRadiusRatioValue(item) / 10f));
                break;
            }
            // Combo mode highlights the combo option and its speed row first, then the click-mode
            // block below finishes the layout, so the click radio is also shown active.
            case 4://连击
                hitsState.setBackgroundResource(R.drawable.select_press);
                hitText.setTextColor(getResources().getColor(R.color.blue));
                comboSpeedEditTitle.setTextColor(getResources().getColor(R.color.black));
                comboSpeedEditDecrease.setTextColor(getResources().getColor(R.color.black));
                comboSpeedEditValue.setTextColor(getResources().getColor(R.color.black));
                // The display is capped at 10 without writing back: a stored 12 is shown as 10 and
                // stays 12 until a speed button is pressed.
                comboSpeedValue = getComboSpeedValue(item);
                if(getComboSpeedValue(item)>10) {
                    comboSpeedValue=10;
                }
                comboSpeedEditValue.setText(""+comboSpeedValue);
                comboSpeedEditTitle.setText(R.string.dialog_item_hits);
                comboSpeedEditIncrease.setTextColor(getResources().getColor(R.color.black));
                // falls through: combo mode shares the click mode layout
            case 0://单击
                // Click mode: only the click radio is active, and the step, frequency, combo and
                // radius rows are greyed.
                rockNormalRadio.setBackgroundResource(R.drawable.radio_active);
                rockNormalMode.setTextColor(getResources().getColor(R.color.black));
                slideRockRadio.setBackgroundResource(R.drawable.radio);
                slideRockMode.setTextColor(getResources().getColor(R.color.grey));
                slideAreaState.setBackgroundResource(R.drawable.select_unpress);
                slideAreaText.setTextColor(getResources().getColor(R.color.grey));
                fullScreenState.setBackgroundResource(R.drawable.select_unpress);
                fullScreenText.setTextColor(getResources().getColor(R.color.grey));
                gestureEditRadio.setBackgroundResource(R.drawable.radio);
                gestureEditMode.setTextColor(getResources().getColor(R.color.grey));
                editState.setBackgroundResource(R.drawable.edit_disable);
                editText.setTextColor(getResources().getColor(R.color.grey));
                stepEditTitle.setTextColor(getResources().getColor(R.color.grey));
                stepEditDecrease.setTextColor(getResources().getColor(R.color.grey));
                stepEditValue.setTextColor(getResources().getColor(R.color.grey));
                stepEditValue.setText("" + getStepValue(item));
                stepEditIncrease.setTextColor(getResources().getColor(R.color.grey));

                frequencyEditTitle.setTextColor(getResources().getColor(R.color.grey));
                frequencyEditDecrease.setTextColor(getResources().getColor(R.color.grey));
                frequencyEditValue.setTextColor(getResources().getColor(R.color.grey));
                frequencyEditValue.setText("" + getFrequencyValue(item));
                frequencyEditIncrease.setTextColor(getResources().getColor(R.color.grey));
                // Skipped for mode 4, so the combo highlight set in the branch above is not
                // overwritten.
                if (mode != 4) {
                    hitsState.setBackgroundResource(R.drawable.select_unpress);
                    hitText.setTextColor(getResources().getColor(R.color.grey));
                    comboSpeedEditTitle.setTextColor(getResources().getColor(R.color.grey));
                    comboSpeedEditDecrease.setTextColor(getResources().getColor(R.color.grey));
                    comboSpeedEditValue.setTextColor(getResources().getColor(R.color.grey));
                    comboSpeedEditIncrease.setTextColor(getResources().getColor(R.color.grey));
                }

                // The radius ratio row is greyed in both click and combo modes; it appears
                // editable only in modes 1 and 2.
                radiusRatioEditTitle.setTextColor(getResources().getColor(R.color.grey));
                radiusRatioEditDecrease.setTextColor(getResources().getColor(R.color.grey));
                radiusRatioEditValue.setTextColor(getResources().getColor(R.color.grey));
                radiusRatioEditIncrease.setTextColor(getResources().getColor(R.color.grey));
                radiusRatioEditTitle.setText(R.string.dialog_item_rock_key);
                radiusRatioEditValue.setText(String.format("%.1f", getRadiusRatioValue(item) / 10f));
                break;
            // An unknown stored mode leaves every view as the previous redraw left it.
            default:
                break;
        }
    }

    /**
     * Dispatches on the clicked view's id. Each branch either stores a new mode or value for the
     * bound item or calls the owner, and the panel is always redrawn at the end.
     */
    @Override
    public void onClick(View v) {
        // The combo label or icon selects mode 4.
        if (v.getId() == R.id.hits_state || v.getId() == R.id.hit_txt) {
            // Clicking combo again while already in mode 4 keeps mode 4; it does not switch back
            // to click mode.
            if (getMode(item) != 4) {
                setMode(item, 4);
            }
        } else if (v.getId() == R.id.dialog_item_rock_nomal) {
            // The click row selects mode 0, which also clears combo mode.
            setMode(item, 0);
        } else if (v.getId() == R.id.slide_area ||
                v.getId() == R.id.dialog_item_rock_slide_rock ||
                v.getId() == R.id.slide_area_txt ||
                v.getId() == R.id.slide_area_state) {
            // The slide row and its area label and icon all select mode 1, so tapping the row
            // itself chooses the area option.
            setMode(item, 1);
        } else if (v.getId() == R.id.slide_full ||
                v.getId() == R.id.full_screen_txt ||
                v.getId() == R.id.full_screen_state) {
            // The full-screen label and icon select mode 2; the slide row alone never selects mode
            // 2.
            setMode(item, 2);
        } else if (v.getId() == R.id.dialog_keybard_rock_edit_exit) {
            // Only closes the panel; nothing is stored.
            keyboardView.hideDialog();
        } else if (v.getId() == R.id.edit_state ||
                v.getId() == R.id.edit_txt) {
            // Order matters: the owner is told which item to edit before gesture editing starts,
            // and then the panel is closed. Mode 3 is stored last, so the redraw below shows
            // gesture mode.
            keyboardView.setEditItem(item);
            keyboardView.startGestureEdit();
            keyboardView.hideDialog();
            setMode(item,3);
        } else if (v.getId() == R.id.dialog_item_gesture_edit) {
            // The gesture row selects mode 3 without starting gesture editing; only the edit label
            // or icon does that.
            setMode(item,3);
        } else if (v.getId() == R.id.dialog_item_slide_step_edit) {
            // no action for the item row itself
        } else if (v.getId() == R.id.step_edit_decrease) {
            // Decreases by one and stores the result only while it stays above 0. For example, a
            // stored 3 becomes 2, while a stored 1 gives 0, which is not stored, so the stored
            // step stays at 1.
            stepValue = getStepValue(item);
            stepValue--;
            if (stepValue > 0) {
                setStepValue(item, stepValue);
            }
            if (stepValue == 0) {
                stepValue = 1;
            }

        } else if (v.getId() == R.id.step_edit_increase) {
            // No upper limit is applied: each press stores the stored value plus one.
            stepValue = getStepValue(item);
            stepValue++;
            setStepValue(item, stepValue);
        } else if (v.getId() == R.id.dialog_item_slide_frequency_edit) {
            // no action for the item row itself
        } else if (v.getId() == R.id.frequency_edit_decrease) {
            // Same floor as the step value: a stored 1 is left as is, and a stored 30 becomes 29.
            frequencyValue = getFrequencyValue(item);
            frequencyValue--;
            if (frequencyValue > 0) {
                setFrequencyValue(item, frequencyValue);
            }
            if (frequencyValue == 0) {
                frequencyValue = 1;
            }
        } else if (v.getId() == R.id.frequency_edit_increase) {
            // No upper limit is applied to the frequency.
            frequencyValue = getFrequencyValue(item);
            frequencyValue++;
            setFrequencyValue(item, frequencyValue);
        } else if (v.getId() == R.id.combo_speed_edit_decrease) {
            // Steps down and pulls over-range values back into 1 to 10. For example, a stored 15
            // gives 14, which is set to 9 and stored, and a stored 1 gives 0, which is not stored.
            comboSpeedValue = getComboSpeedValue(item);
            comboSpeedValue--;
            if(comboSpeedValue>10) {
                comboSpeedValue=9;
            }
            if (comboSpeedValue > 0) {
                setComboSpeedValue(item, comboSpeedValue);
            }
            if(comboSpeedValue==0) {
                comboSpeedValue=1;
            }
        } else if (v.getId() == R.id.combo_speed_edit_increase) {
            // Steps up with a ceiling of 10: a stored 10 gives 11, which is set back to 10, and a
            // stored 12 is also stored as 10.
            comboSpeedValue = getComboSpeedValue(item);
            comboSpeedValue++;
            if(comboSpeedValue>10) {
                comboSpeedValue=10;
            }
            setComboSpeedValue(item, comboSpeedValue);
        } else if (v.getId() == R.id.radius_ratio_edit_decrease) {
            // The value is in tenths: a stored 20 becomes 19, shown as "1.9". The lowest value
            // this button keeps stored is 1, shown as "0.1".
            radiusRatioValue = getRadiusRatioValue(item);
            radiusRatioValue--;
            if (radiusRatioValue > 0) {
                setRadiusRatioValue(item, radiusRatioValue);
            }
            if(radiusRatioValue==0) {
                radiusRatioValue=1;
            }
        } else if (v.getId() == R.id.radius_ratio_edit_increase) {
            // No upper limit: a stored 20 becomes 21, shown as "2.1".
            radiusRatioValue = getRadiusRatioValue(item);
            radiusRatioValue++;
            setRadiusRatioValue(item, radiusRatioValue);
        }
        // Runs after every click, including those that changed nothing, so the panel always shows
        // what is now stored.
        updateViews(item);
    }
}
