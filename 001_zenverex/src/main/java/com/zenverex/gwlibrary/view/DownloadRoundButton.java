package com.zenverex.gwlibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A download button: in the normal state a plain rounded button with a label; while downloading,
 * a horizontal progress bar fills behind the label.
 */
public class DownloadRoundButton extends FrameLayout {

    private final ProgressBar progressBar;
    private final TextView textView;
    private final GradientDrawable normalBackground = new GradientDrawable();
    private boolean downloading;

    public DownloadRoundButton(Context context) {
        this(context, null);
    }

    public DownloadRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float radius = 20 * getResources().getDisplayMetrics().density;
        normalBackground.setCornerRadius(radius);
        normalBackground.setColor(0xFF3F7FBF);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        GradientDrawable track = new GradientDrawable();
        track.setCornerRadius(radius);
        track.setColor(0xFFB0C4DE);
        GradientDrawable fill = new GradientDrawable();
        fill.setCornerRadius(radius);
        fill.setColor(0xFF3F7FBF);
        LayerDrawable layers = new LayerDrawable(new android.graphics.drawable.Drawable[]{
                track, new ClipDrawable(fill, Gravity.START, ClipDrawable.HORIZONTAL)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        progressBar.setProgressDrawable(layers);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setClickable(true);
        setNormal();
    }

    /** Plain button look: no progress shown. */
    public void setNormal() {
        downloading = false;
        progressBar.setVisibility(GONE);
        setBackground(normalBackground);
    }

    /** Progress look: the bar behind the label shows how far the download is. */
    public void setDownloadingStatus() {
        downloading = true;
        progressBar.setVisibility(VISIBLE);
        setBackground(new ColorDrawable(Color.TRANSPARENT));
    }

    public boolean isDownloading() {
        return downloading;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setTextSize(float sizeSp) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textView.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
