/*
 * Shows a non-cancelable dialog where the user types a game name and a description for a
 * configuration to be shared. Each constructor stores the listener and then calls init, which
 * inflates the layout, attaches input filters to both text fields, builds the sharing-rules text
 * and wires the two buttons. Pressing share reads both fields and hands them to
 * IShareConfigListener.share without dismissing the dialog, so the listener decides when it
 * closes; cancel only dismisses. setConfigGameName and setConfigDescribe prefill the fields and
 * work any time after construction, because init has already looked up the views by then.
 */
package com.zenverex.ota.configManager.vxboxSetting.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenverex.ota.R;
import com.zenverex.ota.utils.InputFilterUtils;

public class ShareDescribeDialog extends Dialog {

    private EditText mEtShareDescribe;
    private EditText mEtConfigGameName;

    private TextView mTvSharingRules;
    private View mTvCancleShare;
    private View mTvShare;

    /**
     * May be null. In that case the share button reads the fields and does nothing else.
     */
    private IShareConfigListener iShareConfigListener;

    public ShareDescribeDialog(Context context, IShareConfigListener iShareConfigListener) {
        super(context);
        this.iShareConfigListener = iShareConfigListener;
        init(context);
    }

    public ShareDescribeDialog(Context context, int themeResId, IShareConfigListener iShareConfigListener) {
        super(context, themeResId);
        this.iShareConfigListener = iShareConfigListener;
        init(context);
    }

    protected ShareDescribeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, IShareConfigListener iShareConfigListener) {
        super(context, cancelable, cancelListener);
        this.iShareConfigListener = iShareConfigListener;
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_describe, null);
        setContentView(view);

        mEtShareDescribe = view.findViewById(R.id.et_share_describe);
        // Both fields get the same pair of filters from InputFilterUtils, and each filter is given
        // the same message string to report when it rejects input.
        InputFilter[] filters_et_shareDescribe = new InputFilter[2];
        filters_et_shareDescribe[0] = InputFilterUtils.createInvalidCharFilter(context,
                context.getString(R.string.Not_support_emoticon_yet));
        filters_et_shareDescribe[1] = InputFilterUtils.createSpecialCharFilter(context,
                context.getString(R.string.Not_support_emoticon_yet));
        mEtShareDescribe.setFilters(filters_et_shareDescribe);

        mEtConfigGameName = view.findViewById(R.id.et_config_game_name);
        InputFilter[] filters_et_configGameName = new InputFilter[2];
        filters_et_configGameName[0] = InputFilterUtils.createInvalidCharFilter(context,
                context.getString(R.string.Not_support_emoticon_yet));
        filters_et_configGameName[1] = InputFilterUtils.createSpecialCharFilter(context,
                context.getString(R.string.Not_support_emoticon_yet));
        mEtConfigGameName.setFilters(filters_et_configGameName);

        mTvSharingRules = view.findViewById(R.id.tv_sharing_rules);

        // The whole sharing-rules string becomes a single clickable span, from index 0 to its full
        // length.
        SpannableString spannableString = new SpannableString(context.getString(R.string.sharing_rules));
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Runs after the default link styling, so the span keeps that styling but its text
                // takes the gray color resource instead of the theme's link color.
                ds.setColor(context.getResources().getColor(R.color.colorgrayness6));
            }

            @Override
            public void onClick(View widget) {

            }
        }, 0, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

        // append keeps any text the layout already placed in this TextView and adds the styled
        // rules after it.
        mTvSharingRules.append(spannableString);
        // A ClickableSpan only receives taps when its TextView has a LinkMovementMethod set.
        mTvSharingRules.setMovementMethod(new LinkMovementMethod());
        mTvCancleShare = view.findViewById(R.id.tv_cancle_share);
        mTvShare = view.findViewById(R.id.tv_share);
        mTvCancleShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gameName = mEtConfigGameName.getText().toString();
                String describe = mEtShareDescribe.getText().toString();
                // The values are passed exactly as typed, including empty strings.
                if (iShareConfigListener != null) {
                    iShareConfigListener.share(gameName, describe);
                }
            }
        });

        // The back key no longer closes the dialog, so the cancel button or the listener must
        // dismiss it.
        setCancelable(false);
    }

    public void setConfigGameName(String configGameName) {
        mEtConfigGameName.setText(configGameName);
    }


    public void setConfigDescribe(String describe) {
        mEtShareDescribe.setText(describe);
    }


    public interface IShareConfigListener {
        void share(String gameName, String describe);
    }

}
