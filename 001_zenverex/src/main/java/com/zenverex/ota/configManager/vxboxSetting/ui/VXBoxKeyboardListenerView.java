/*
 * Shows one keyboard key binding and switches among three looks: locked, checked (a grey-free
 * highlighted state awaiting a key) and idle, where it shows the key name or a hint. A touch
 * toggles the checked state. onKeyDown stores a new keycode, clears checked, redraws and tells the
 * key listener. setLock and setKeycode also clear checked and redraw without telling any listener.
 * drawUI runs after each of these changes and reads lock, isChecked, mKeycode and the two hint
 * strings to pick the text, text color and background.
 */
package com.zenverex.ota.configManager.vxboxSetting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxboxSetting.KeyboardKey;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.views.KeyboardListenerView;

public class VXBoxKeyboardListenerView extends KeyboardListenerView {
    private int mKeycode;
    /**
     * Field initializers run before the constructor bodies, so init later replaces
     * defaultBackground and checkedBackground with the styled attributes, which are null when the
     * XML leaves them unset; lockBackground is never replaced.
     */
    private Drawable defaultBackground = getResources().getDrawable(R.drawable.spinner_gamepad_shape);
    private Drawable checkedBackground = getResources().getDrawable(R.drawable.tv_checked_shape);
    private Drawable lockBackground = getResources().getDrawable(R.drawable.spinner_gamepad_shape);
    private int lockTextColor = getResources().getColor(R.color.colorgrayness1);
    private int unCheckedHintColor = getResources().getColor(R.color.colorgrayness1);
    private int checkedHintColor = getResources().getColor(R.color.color_theme);
    private int textColor = getResources().getColor(R.color.colorBlack);
    private String unCheckedHint;
    private String checkedHint;
    /**
     * True while the view awaits a key; setLock, onKeyDown and setKeycode reset it to false.
     */
    private boolean isChecked;
    private boolean lock;

    private String TAG = getClass().getSimpleName();

    private OnKeyChangeListener mOnKeyChangeListener;

    private OnCheckedChangeListener mOnCheckedChangeListener;

    public int getKeycode() {
        return mKeycode;
    }

    public OnKeyChangeListener getOnKeyChangeListener() {
        return mOnKeyChangeListener;
    }

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return mOnCheckedChangeListener;
    }

    public void setOnKeyChangeListener(OnKeyChangeListener onKeyChangeListener) {
        mOnKeyChangeListener = onKeyChangeListener;
    }

    /**
     * This constructor skips init, so both hints stay null and the backgrounds keep their resource
     * defaults.
     */
    public VXBoxKeyboardListenerView(Context context) {
        super(context);
        drawUI();
    }

    public VXBoxKeyboardListenerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
        drawUI();
    }

    public VXBoxKeyboardListenerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
        drawUI();
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.VXBoxKeyboardListenerView);
        defaultBackground=typedArray.getDrawable(R.styleable.VXBoxKeyboardListenerView_defaultBackground);
        checkedBackground=typedArray.getDrawable(R.styleable.VXBoxKeyboardListenerView_checkedBackground);
        unCheckedHint=typedArray.getString(R.styleable.VXBoxKeyboardListenerView_unCheckedHint);
        checkedHint=typedArray.getString(R.styleable.VXBoxKeyboardListenerView_checkedHint);
        typedArray.recycle();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnKeyChangeListener{
        void onKeyChanged(int keycode);
    }
    public interface OnCheckedChangeListener{
        void onCheckedChanged(VXBoxKeyboardListenerView view,boolean isChecked);
    }

    /**
     * Acts only on a real change, and drops the checked state without calling the checked
     * listener.
     */
    public void setLock(boolean lock) {
        if (this.lock!=lock){
            this.lock = lock;
            this.isChecked=false;
            drawUI();
        }
    }

    public boolean isLock(){
        return lock;
    }

    /**
     * A locked view returns false and does not consume the touch. ACTION_DOWN toggles the checked
     * state, so two taps give checked and then unchecked. Every other action goes to the
     * superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lock)
            return false;
        else if (event.getAction()==MotionEvent.ACTION_DOWN){
            setChecked(!isChecked);
            return true;
        }else{
            return super.onTouchEvent(event);
        }
    }

    /**
     * Takes effect only at the next drawUI, because this setter does not redraw.
     */
    public void setCheckedHint(String checkedHint) {
        this.checkedHint = checkedHint;
    }

    public void setUnCheckedHint(String unCheckedHint) {
        this.unCheckedHint = unCheckedHint;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The listener fires only when the value actually changes, so setting the same value twice
     * notifies once.
     */
    @Override
    public void setChecked(boolean checked) {
        if (isChecked!=checked){
            isChecked=checked;
            drawUI();
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this,isChecked);
            }
        }
    }

    /**
     * A repeat of the stored keycode is ignored and leaves the view checked. A different code
     * clears checked, stores the code, redraws and then notifies the listener.
     */
    public void onKeyDown(int keycode) {
        if (mKeycode!=keycode){
            isChecked=false;
            mKeycode=keycode;
            drawUI();
            if (mOnKeyChangeListener != null) {
                mOnKeyChangeListener.onKeyChanged(mKeycode);
            }
        }
    }

    private void drawUI(){
        Logger.log(TAG,"Draw ui" +
                ",lock:"+lock+
                ",isChecked:"+isChecked+
                ",keyname:"+KeyboardKey.getKeyName(mKeycode)+ TextUtils.isEmpty(KeyboardKey.getKeyName(mKeycode))+
                "\nunCheckedHint:"+ unCheckedHint +
                ",checkedHint"+checkedHint);
        // Lock takes priority over checked, which takes priority over idle. While locked, the key
        // name, or the unchecked hint when the name is null or empty, is drawn in the lock color.
        if (isLock()){
            if (TextUtils.isEmpty(KeyboardKey.getKeyName(mKeycode))){
                setText(unCheckedHint);
            }else {
                setText(KeyboardKey.getKeyName(mKeycode));
            }
            setTextColor(lockTextColor);
            setBackground(lockBackground);
        }else if (isChecked){
            setText(checkedHint);
            setTextColor(checkedHintColor);
            setBackground(checkedBackground);
        }else {
            if (TextUtils.isEmpty(KeyboardKey.getKeyName(mKeycode))){
                setText(unCheckedHint);
                setTextColor(unCheckedHintColor);
                setBackground(defaultBackground);
            }else{
                setText(KeyboardKey.getKeyName(mKeycode));
                setTextColor(textColor);
                setBackground(defaultBackground);
            }
        }
    }

    /**
     * Unlike onKeyDown, this always clears checked and redraws, even for the same code, and never
     * notifies the key listener.
     */
    public void setKeycode(int mKeycode) {
        this.isChecked=false;
        this.mKeycode = mKeycode;
        drawUI();
    }
}
