package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.virtualtouchutil1.R;

/** The full title and description of a shared config, over the list, with a close button. */
public class MoreDesView extends LinearLayout {
    private TextView titleView;
    private TextView descriptionView;
    private OnCloseListener closeListener;

    public interface OnCloseListener {
        void onClose();
    }

    public MoreDesView(Context context) {
        this(context, null);
    }

    public MoreDesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_more_des, this, true);
        titleView = findViewById(R.id.tv_more_des_title);
        descriptionView = findViewById(R.id.tv_more_des_content);
        findViewById(R.id.iv_more_des_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setDescription(CharSequence description) {
        descriptionView.setText(description);
    }
}
