/*
 * Screen for binding a phone number or email; it also runs a 120-second resend countdown on its
 * send button. startCountdown starts a worker thread that posts the remaining seconds to a Handler
 * once per second, and the Handler updates the button. The message value -2 tells the Handler to
 * restore the button. The destroyed flag, set in onDestroy, stops both the thread and the Handler.
 */
package com.zenverex.gameworld.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zenverex.gwlibrary.databinding.BaseViewActivity;
import com.zenverex.virtualtouchutil.databinding.EditPhoneBinding;
import com.zenverex.xtouch.R;

public class EditPhoneActivity extends BaseViewActivity<EditPhoneViewModel, EditPhoneBinding>{
    private int countdown;
    private boolean finished;
    /**
     * Volatile because the worker thread reads it while onDestroy writes it on another thread.
     */
    private volatile boolean destroyed;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            // Countdown messages carry values from 120 down to 1, so -2 never collides with a real
            // count.
            if (msg.what == -2) {
                binding.loginButton.setText(R.string.get_verification_code);
                binding.loginButton.setEnabled(true);
            } else {
                binding.loginButton.setEnabled(false);
                binding.loginButton.setText(EditPhoneActivity.this.getString(R.string.how_many_seconds, msg.what));
            }
        }
    };

    @Override
    public void setPresenter(EditPhoneViewModel viewModel) {
        binding.setViewModel(viewModel);
        viewModel.setBinding(binding);
    }

    protected EditPhoneViewModel createViewModel() {
        return new EditPhoneViewModel();
    }

    @Override
    protected EditPhoneViewModel createPresenter() {
        return this.createViewModel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_phone;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, EditPhoneActivity.class);
        context.startActivity(intent);
    }

    public void startCountdown() {
        countdown = 120;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: from 120 the button shows 120, 119 and so on down to 1, about a second
                // apart, then the final -2 message re-enables it.
                while (countdown > 0 && !destroyed) {
                    finished = false;
                    handler.sendEmptyMessage(countdown);

                    try {
                        Thread.sleep(1 * 1000);
                    } catch (Exception ex) {
                    }
                    countdown--;
                }
                finished = true;
                handler.sendEmptyMessage(-2);
            }
        }).start();
    }

    /**
     * Setting countdown to 0 makes a running loop exit after its current sleep, while the -2
     * message restores the button at once.
     */
    public void cancelCountdown() {
        countdown = 0;
        handler.sendEmptyMessage(-2);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
