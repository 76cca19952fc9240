/*
 * Shows a dialog with one text field for naming a configuration to save, plus cancel and save
 * buttons. The field holds at most 20 characters and runs two InputFilterUtils filters, both given
 * the same message string. Cancel notifies the listener, if one is set, and then closes the
 * dialog. Save hands the current text to the listener, and the listener's return value decides
 * whether the dialog closes. Every constructor calls init, so the text field exists before
 * setConfigName can be used.
 */
package com.zenverex.ota.configManager.vxSetting.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zenverex.ota.R;
import com.zenverex.ota.utils.InputFilterUtils;

public class SaveConfigDialog extends Dialog {

	private SaveConfigListener mSaveConfigListener;
	public void setSaveConfigListener(SaveConfigListener listener) {
		mSaveConfigListener = listener;
	}

	private EditText mEtConfigName;
	public SaveConfigDialog(Context context) {
        super(context);
        init(context);
    }

    public SaveConfigDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected SaveConfigDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
    	View view = LayoutInflater.from(context).inflate(R.layout.dialog_save_config, null);
    	mEtConfigName = view.findViewById(R.id.et_config_name);
		// Filters run in array order, so the 20-character cap applies before the two character
		// filters see the text.
		mEtConfigName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), InputFilterUtils.createInvalidCharFilter(context, context.getString(R.string.Not_support_emoticon_yet)), InputFilterUtils.createSpecialCharFilter(context, context.getString(R.string.Not_support_emoticon_yet))});
    	view.findViewById(R.id.tv_cancle_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSaveConfigListener != null) {
					mSaveConfigListener.cancleSave();
				}
				dismiss();
			}
		});
    	view.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String configName = mEtConfigName.getText().toString();
				boolean operationResult = false;
				if (mSaveConfigListener != null) {
					operationResult = mSaveConfigListener.saveConfig(configName);
				}
				// The dialog stays open when no listener is set, because operationResult then
				// stays false, or when the listener returns false. The listener can reject a name
				// and keep the dialog on screen.
				if (operationResult) {
					dismiss();
				}
			}
		});
    	setContentView(view);
	}

	public void setConfigName(String configName) {
    	mEtConfigName.setText(configName);
	}

    public interface SaveConfigListener {
		/**
		 * Return true to accept the name and close the dialog, or false to keep it open for
		 * editing.
		 */
		boolean saveConfig(String configName);
		void cancleSave();
	}
}
