package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.config.ConfigManager;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.abstracts.KeyboardTagInteraction;

import java.util.HashMap;
import java.util.Map;

/**
 * The key-tag overlay over the game: each mapped pad key's icon at the place it touches, drawn
 * with the configured tag transparency; the tag of a pressed key flashes solid and fades back to it
 * (no release reaches this view).
 */
public class KeyboardTagView extends KeyboardTagInteraction {

    private static final int TAG_DP = 28;

    private Map<ButtonIds, ImageView> tags;

    public KeyboardTagView(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        tags = new HashMap<>();
    }

    @Override
    protected void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        setClickable(false);
        setFocusable(false);
    }

    @Override
    protected void initListeners() {
    }

    /** Draws a tag at every button that has a place. */
    @Override
    protected void refreshLayout() {
        removeAllViews();
        tags.clear();
        int size = (int) (TAG_DP * getResources().getDisplayMetrics().density);
        float alpha = tagAlpha();
        for (Map.Entry<ButtonIds, BtnParams> entry : ConfigUtil.getKeyButtons().entrySet()) {
            ButtonIds button = entry.getKey();
            int x = ConfigUtil.getBtnX(button);
            int y = ConfigUtil.getBtnY(button);
            if (x < 0 || y < 0) {
                continue;
            }
            ImageView tag = new ImageView(getContext());
            tag.setImageDrawable(button.getIcon(getContext()));
            tag.setAlpha(alpha);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            params.leftMargin = x - size / 2;
            params.topMargin = y - size / 2 - (keyboardShown ? 0 : statusBarHeight);
            addView(tag, params);
            tags.put(button, tag);
        }
    }

    /** The configured transparency, 0..100 (0 when unset means fully drawn). */
    private float tagAlpha() {
        int value = ConfigManager.getInstance().getGlobalConfig().getTag_alpha();
        return value <= 0 || value > 100 ? 1f : value / 100f;
    }

    @Override
    protected void onEventReceived(ButtonIds button) {
        ImageView tag = tags.get(button);
        if (tag != null) {
            tag.setAlpha(1f);
            tag.animate().alpha(tagAlpha()).setDuration(300);
        }
    }

    @Override
    protected void onConfigChanged(ButtonIds button) {
        refreshLayout();
    }

    @Override
    protected void onContextReady(Context context) {
        ConfigUtil.reloadConfig(context);
    }

    @Override
    protected void release() {
        removeAllViews();
        tags.clear();
    }

    public int getTagCount() {
        return tags.size();
    }
}
