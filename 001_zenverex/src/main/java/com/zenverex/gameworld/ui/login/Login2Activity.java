package com.zenverex.gameworld.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.annotation.Nullable;

import com.zenverex.gwlibrary.databinding.BaseViewActivity;
import com.zenverex.virtualtouchutil.databinding.ActivityLogin2Binding;
import com.zenverex.xtouch.R;

/**
 * Login, register and reset-password screen; LoginViewModel does the work, pageState picks the page
 * (1 login, 2 and 3 register, 4 reset password).
 */
public class Login2Activity extends BaseViewActivity<LoginViewModel, ActivityLogin2Binding> {
    public static final String EXTRA_PAGE = "page";
    private static final long COUNTDOWN_MILLIS = 60 * 1000L;

    private CountDownTimer countDownTimer;

    public static void launch(Context context, int page) {
        Intent intent = new Intent(context, Login2Activity.class);
        intent.putExtra(EXTRA_PAGE, page);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.pageState.set(Math.max(1, getIntent().getIntExtra(EXTRA_PAGE, 1))); // 0 (favourites) signs in too
    }

    @Override
    protected LoginViewModel createPresenter() {
        return new LoginViewModel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login2;
    }

    @Override
    public void setPresenter(LoginViewModel presenter) {
        binding.setViewModel(presenter);
        presenter.setBinding(binding);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    /** The code was sent: the send button waits out the countdown before it can send again. */
    public void startCountdown() {
        cancelTimer();
        binding.agreementTextView.setEnabled(false);
        countDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                binding.agreementTextView.setText(getString(R.string.how_many_seconds, (int) (millisUntilFinished / 1000L)));
            }

            @Override
            public void onFinish() {
                cancelCountdown();
            }
        };
        countDownTimer.start();
    }

    public void cancelCountdown() {
        cancelTimer();
        binding.agreementTextView.setEnabled(true);
        binding.agreementTextView.setText(R.string.get_verification_code);
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }
}
