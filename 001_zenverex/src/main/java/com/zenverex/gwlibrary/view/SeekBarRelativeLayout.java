package com.zenverex.gwlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * A seek bar with its value shown beside it, over a range min..max. Progress is given in range
 * units; the shown value is progress times the display scale (e.g. 0.1 shows 15 as "1.5").
 * The layout's tag is also the bar's tag, so a shared listener can tell the bars apart.
 */
public class SeekBarRelativeLayout extends RelativeLayout {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    private final SeekBar seekBar;
    private final TextView valueView;
    private int min = 0;
    private float scale = 1f;
    private OnSeekBarChangeListener listener;

    public SeekBarRelativeLayout(Context context) {
        this(context, null);
    }

    public SeekBarRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        valueView = new TextView(context);
        valueView.setId(generateViewId());
        valueView.setGravity(Gravity.CENTER);
        valueView.setMinEms(3);
        LayoutParams valueParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        valueParams.addRule(ALIGN_PARENT_RIGHT);
        valueParams.addRule(CENTER_VERTICAL);
        addView(valueView, valueParams);

        seekBar = new SeekBar(context);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(LEFT_OF, valueView.getId());
        barParams.addRule(CENTER_VERTICAL);
        addView(seekBar, barParams);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                showValue();
                if (listener != null) {
                    listener.onProgressChanged(bar, progress + min, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(bar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(bar);
                }
            }
        });
        showValue();
    }

    private void showValue() {
        int value = getProgress();
        if (scale == 1f) {
            valueView.setText(String.valueOf(value));
        } else {
            valueView.setText(String.format(Locale.US, "%.1f", value * scale));
        }
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public void setMinMax(int min, int max) {
        int progress = getProgress();
        this.min = min;
        seekBar.setMax(Math.max(0, max - min));
        setProgress(progress);
    }

    public int getMax() {
        return seekBar.getMax() + min;
    }

    public int getMin() {
        return min;
    }

    /** Sets the value; values outside min..max are clamped. */
    public void setProgress(int progress) {
        int p = Math.max(0, Math.min(seekBar.getMax(), progress - min));
        seekBar.setProgress(p);
        showValue();
    }

    public int getProgress() {
        return seekBar.getProgress() + min;
    }

    public void setScaleDisplayProcess(float scale) {
        this.scale = scale;
        showValue();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        seekBar.setTag(tag);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        seekBar.setEnabled(enabled);
        valueView.setEnabled(enabled);
    }
}
