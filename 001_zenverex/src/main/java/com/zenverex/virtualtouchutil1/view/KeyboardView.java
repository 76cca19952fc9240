package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.util.ConfigUtil;

import java.util.Map;

/**
 * The key-map editor of KeyboardEditActivity: the game's mapped buttons drawn at their places, a
 * panel with the settings of the button picked by a pad key, and the exit and play/edit buttons.
 */
public class KeyboardView extends FrameLayout {

    public interface OnExitListener {
        void onExit();
    }

    public interface OnModeChangeListener {
        void onPlayMode();

        void onEditMode();
    }

    private OnExitListener onExitListener;
    private OnModeChangeListener onModeChangeListener;
    private final FrameLayout buttonLayer;
    private final TextView panel;
    private final GestureView gestureView;
    private ButtonIds selected;
    private boolean editMode = true;

    public KeyboardView(Context context) {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonLayer = new FrameLayout(context);
        addView(buttonLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        panel = new TextView(context);
        panel.setBackgroundColor(Color.argb(220, 30, 30, 30));
        panel.setTextColor(Color.WHITE);
        panel.setPadding(24, 24, 24, 24);
        panel.setVisibility(GONE);
        addView(panel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));

        // The gesture pad over the editor: one stroke records the selected button's gesture.
        gestureView = new GestureView(context);
        gestureView.setVisibility(GONE);
        gestureView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureView.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    gestureView.save();
                    gestureView.setVisibility(GONE);
                }
                return true;
            }
        });
        addView(gestureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(context);
        final Button mode = new Button(context);
        mode.setText("Play");
        mode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = !editMode;
                mode.setText(editMode ? "Play" : "Edit");
                if (onModeChangeListener != null) {
                    if (editMode) {
                        onModeChangeListener.onEditMode();
                    } else {
                        onModeChangeListener.onPlayMode();
                    }
                }
            }
        });
        Button exit = new Button(context);
        exit.setText("Exit");
        exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onExitListener != null) {
                    onExitListener.onExit();
                }
            }
        });
        bar.addView(mode);
        bar.addView(exit);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        refresh();
    }

    /** Draws a marker for each button that has a place. */
    public void refresh() {
        buttonLayer.removeAllViews();
        for (Map.Entry<ButtonIds, BtnParams> entry : ConfigUtil.getKeyButtons().entrySet()) {
            int x = ConfigUtil.getBtnX(entry.getKey());
            int y = ConfigUtil.getBtnY(entry.getKey());
            if (x < 0 || y < 0) {
                continue;
            }
            TextView marker = new TextView(getContext());
            marker.setText(entry.getKey().name());
            marker.setTextColor(Color.WHITE);
            marker.setBackgroundColor(entry.getKey() == selected ? Color.rgb(229, 57, 53) : Color.rgb(30, 136, 229));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = x;
            lp.topMargin = y;
            buttonLayer.addView(marker, lp);
        }
    }

    /** In edit mode a pad key picks its button and opens the panel with its settings. */
    public void pressButton(ButtonIds button) {
        if (!editMode || button == null) {
            return;
        }
        selected = button;
        panel.setText(button.name() + "\nx " + ConfigUtil.getBtnX(button) + "  y " + ConfigUtil.getBtnY(button)
                + "\nmode " + ConfigUtil.getBtnM(button) + "  radius " + ConfigUtil.getBtnR(button));
        panel.setVisibility(VISIBLE);
        refresh();
    }

    public boolean isPanelShowing() {
        return panel.getVisibility() == VISIBLE;
    }

    public boolean isSelecting() {
        return selected != null;
    }

    public void cancelSelection() {
        selected = null;
        refresh();
    }

    public void hidePanel() {
        panel.setVisibility(GONE);
    }

    /** The button settings dialog is this editor's panel. */
    public void hideDialog() {
        hidePanel();
    }

    public void hideBtnDialog() {
        hidePanel();
    }

    /** The button whose gesture startGestureRecord records. */
    public void setGestureBtn(ButtonIds button) {
        selected = button;
    }

    public void setEditItem(ButtonIds button) {
        setGestureBtn(button);
    }

    /** Shows the gesture pad for the selected button; lifting the finger saves it as its script. */
    public void startGestureRecord() {
        if (selected == null) {
            return;
        }
        gestureView.setButton(selected);
        gestureView.setVisibility(VISIBLE);
        gestureView.bringToFront();
    }

    public void startGestureEdit() {
        startGestureRecord();
    }

    public ButtonIds getSelected() {
        return selected;
    }

    public void setOnExitListener(OnExitListener listener) {
        onExitListener = listener;
    }

    public void setOnModeChangeListener(OnModeChangeListener listener) {
        onModeChangeListener = listener;
    }
}
