/*
 * Drives a password-reset screen: the user picks a region, enters a phone number, asks for a
 * verification code, then submits that code with a new password. The send-code tap uses SMSSDK
 * when the application's base info reports SMS type 1, and otherwise asks AccountRepository to
 * send the code. On success either path sets a 120-second countdown. A background thread posts
 * each remaining second to a main-thread Handler, which greys out and relabels the button.
 * Completing the form sends an MD5 digest of the password to resetPassword. onPause saves the
 * countdown, phone number and a timestamp to shared preferences, and onResume reads them back to
 * continue the countdown.
 */
package com.zenverex.gameworld.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.smssdk.SMSSDK;

import com.mob.tools.FakeActivity;
import com.umeng.analytics.MobclickAgent;
import com.zenverex.gameworld.account.AccountRepository;
import com.zenverex.gameworld.entity.DefaultReturn;
import com.zenverex.gameworld.request.InputValidator;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.sdk.account.NetUtil;
import com.zenverex.xtouch.R;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import okhttp3.Call;

public class FindPWActivity extends SmsHandleActivity {
	

	@BindView(R.id.phonenum)
	EditText phonenum;
	@BindView(R.id.verifycode)
	EditText verifycode;
	@BindView(R.id.password)
	EditText password;

	@BindView(R.id.bt_phonenumber_clear)
	Button btPhonenumberClear;
	@BindView(R.id.bt_pwd_clear)
	Button btPwdClear;
	@BindView(R.id.sendcode)
	TextView sendcode;
	@BindView(R.id.nationNum)
	TextView nationNum;

	@BindView(R.id.phonenum_layout)
	FrameLayout phonenumLayout;
	@BindView(R.id.usercode_layout)
	FrameLayout usercodeLayout;
	@BindView(R.id.verifycode_layout)
	FrameLayout verifycodeLayout;

	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.back)
	ImageView back;

	@BindView(R.id.complete)
	RoundButton complete;
	@BindView(R.id.region)
	EditText region;
	@BindView(R.id.region_line)
	View regionLine;
	@BindView(R.id.phonenum_line)
	View phonenumLine;
	@BindView(R.id.verifycode_line)
	View verifycodeLine;
	@BindView(R.id.password_line)
	View passwordLine;
	@BindView(R.id.region_layout)
	FrameLayout regionLayout;

	/**
	 * Null until a region is picked; passed to the region picker each time it opens.
	 */
	private String countryId;
	/**
	 * Dial code handed to SMSSDK.getVerificationCode; starts as "86" and is replaced by index 1 of
	 * the SMSSDK country entry the user picks.
	 */
	private String countryCode = "86";

	private String phoneNumber;
	private String verifyCode;
	/**
	 * Re-read from the application's base info on every send or complete tap; the value 1 selects
	 * the SMSSDK path.
	 */
	private int smsType;

	/**
	 * Cleared by the countdown thread on every tick and set again when it ends, so it is volatile;
	 * initData reads it to restore the button's disabled look.
	 */
	private volatile boolean sendEnabled = true;
	/**
	 * Seconds left before another code may be requested; zero or less means no countdown. The
	 * countdown thread decrements it, while the main thread sets it in the callbacks, onResume and
	 * onPause.
	 */
	private volatile int countdownSeconds;
	/**
	 * True from startCountdown until the thread's loop ends; onResume checks it before starting
	 * another thread for a countdown already held in memory.
	 */
	private volatile boolean countdownRunning;

	/**
	 * Handed to RegionPicker.showForResult as its host.
	 */
	private FakeActivity fakeActivity;
	AccountRepository accountService;

	@Override
	protected void initViews() {
		fakeActivity = new FakeActivity();
		accountService = AccountRepository.getInstance(this);
		ActivityHelper.init(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Disables the button if the label is anything but the default prompt, for example a
		// seconds count or the "sending" text.
		sendcode.setEnabled(sendEnabled);
		if(sendEnabled == false){
			sendcode.setTextColor(Color.GRAY);
		}
		if(!getString(R.string.get_verification_code).equals(sendcode.getText().toString().trim())){
			sendcode.setEnabled(false);
			sendcode.setTextColor(Color.GRAY);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @BindView fields and attaches the @OnClick handler; until this runs the view
		// fields are null.
		ButterKnife.bind(this);
	}


	@Override
	public int getLayoutId() {
		return R.layout.activity_findpassword_layout;
	}

	@Override
	protected void initEvents() {

	}

	/**
	 * One handler serves every bound clickable view and branches on the clicked view's id.
	 */
	@OnClick({R.id.back, R.id.bt_phonenumber_clear, R.id.bt_pwd_clear, R.id.complete, R.id.region, R.id.region_layout, R.id.sendcode })
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.bt_phonenumber_clear:
				phonenum.setText("");
				break;
			case R.id.bt_pwd_clear:
				password.setText("");
				break;
			case R.id.complete:
				// Both the mobile check (last argument false here, true on the send path) and the
				// SMS-code check must pass before anything is sent.
				if (InputValidator.validateMobile(this, phonenum,nationNum.getText().toString(), false)
						&&  InputValidator.validateSmsCode(this, verifycode)) {
					phoneNumber = phonenum.getText().toString().trim();
					verifyCode = verifycode.getText().toString().trim();
					smsType = ((MyApplication)getApplicationContext()).getBaseInfo().getSms();
					String passwordDigest = "";
					try {
						// The password is sent as the digest from NetUtil.md5, not as typed text.
						passwordDigest = NetUtil.md5(password.getText().toString());
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					accountService.resetPassword(phoneNumber,verifyCode, smsType,passwordDigest,new JsonCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							ToastUtils.show(FindPWActivity.this, R.string.status_network_error);
						}

						@Override
						public void onResponse(Object response, int id) {
							handleResponse((DefaultReturn) response,id);
						}

						public void handleResponse(DefaultReturn response, int id) {
							// Status "1" means success: the screen returns result 1 to its caller
							// and finishes. The server's message is toasted in both cases.
							if(response.getStatus().equals("1"))
							{
								FindPWActivity.this.setResult(1);
								FindPWActivity.this.finish();
							}
							ToastUtils.show(FindPWActivity.this, response.getMsg());
						}
					});
				}
				break;
			case R.id.region_layout:
			case R.id.region:
				// The listener is set after showForResult and handles only results whose "page" is
				// 1. SMSSDK.getCountry gives the region name at index 0 and the dial code at index
				// 1, so a dial code "86" shows as "+86".
				RegionPicker regionPicker = new RegionPicker();
				regionPicker.setCountryId(countryId);
				regionPicker.showForResult(this, null, fakeActivity);
				regionPicker.setOnRegionSelectListener(new RegionPicker.RegionSelectListener() {
					@Override
					public void onRegionSelected(HashMap<String, Object> result) {
						if (result != null) {
							int page = (Integer) result.get("page");
							if (page == 1) {
								countryId = (String) result.get("id");
								String[] country = SMSSDK.getCountry(countryId);
								if (country != null) {
									countryCode = country[1];
									nationNum.setText("+" + countryCode);
									region.setText(country[0]);
								}
							}
						}
					}
				});
				break;
			case R.id.sendcode:
				// The button is disabled before validation so a quick second tap cannot send
				// twice; it is re-enabled with the title-bar colour if the number is rejected.
				sendcode.setEnabled(false);
				sendcode.setTextColor(Color.GRAY);
				phoneNumber = phonenum.getText().toString().trim();
				//是否是合法手机号
				if (!InputValidator.validateMobile(this, phonenum,nationNum.getText().toString(), true)) {
					sendcode.setEnabled(true);
					sendcode.setTextColor(getResources().getColor(R.color.zenverex_titlebar_bg_new));
					return;
				}else {
					// This label stays until a send callback resets it or the countdown replaces
					// it.
					sendcode.setText(R.string.sending);
				}
				smsType = ((MyApplication)getApplicationContext()).getBaseInfo().getSms();
				boolean useSmsCode = smsType == 1;
				// The SMSSDK result arrives later through onSmsEvent; the server path handles its
				// result in requestSmsCode's callback.
				if (useSmsCode) {
					sendSmsVerification();

				} else {
					requestSmsCode();
				}
				break;
		}
	}

	/**
	 * Created with the activity on the main thread, so every message is handled there. A what of
	 * -2 is the end-of-countdown marker and restores the default label; any other value is the
	 * seconds left, shown through the how_many_seconds format. The null checks cover sendcode
	 * after the view binding has been cleared.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == -2) {
				if (sendcode != null) {
					sendcode.setText(R.string.get_verification_code);
					sendcode.setEnabled(true);
					sendcode.setTextColor(getResources().getColor(R.color.zenverex_titlebar_bg_new));
				}
			} else {
				if (sendcode != null) {
					sendcode.setEnabled(false);
					sendcode.setTextColor(Color.GRAY);
					sendcode.setText(getString(R.string.how_many_seconds, msg.what));
				}
			}
		}
	};

	@Override
	public void onSmsEvent(int event, int result, Object data) {
		// 获取验证码的回调
		if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
			if (result == SMSSDK.RESULT_COMPLETE) {
				countdownSeconds = 120;
				startCountdown();
				ToastUtils.show(this, R.string.verification_code_send_success);
				verifycode.requestFocus();

			} else {
				sendcode.setText(R.string.get_verification_code);
				sendcode.setEnabled(true);
				sendcode.setTextColor(getResources().getColor(R.color.zenverex_titlebar_bg_new));
				ToastUtils.show(this, R.string.status_network_error);
			}
		}

	}

	/**
	 * Each loop posts the current count, sleeps one second, then decrements. Starting at 120 this
	 * posts 120 down to 1 and then -2, about 120 seconds in all. An interrupted sleep is
	 * swallowed, so that tick just ends early.
	 */
	private void startCountdown() {
		countdownRunning = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (countdownSeconds > 0) {
					sendEnabled = false;
					countdownHandler.sendEmptyMessage(countdownSeconds);
					try {
						Thread.sleep(1000);
					} catch (Exception e) {}
					countdownSeconds--;
				}
				sendEnabled = true;
				countdownRunning = false;
				countdownHandler.sendEmptyMessage(-2);
			}
		}).start();
	}

	private void requestSmsCode() {
		phoneNumber = phonenum.getText().toString().trim();
		accountService.sendSmsCode(phoneNumber, 3, new JsonCallback() {

			// Set once the server confirms the send; a later onError then leaves the countdown
			// label alone and only shows the toast.
			private boolean smsSent;
			@Override
			public void onError(Call call, Exception e, int id) {
				if (!smsSent) {
					sendcode.setText(R.string.get_verification_code);
					sendcode.setEnabled(true);
					sendcode.setTextColor(getResources().getColor(R.color.zenverex_titlebar_bg_new));
				}
				ToastUtils.show(FindPWActivity.this, R.string.status_network_error);
			}

			@Override
			public void onResponse(Object response, int id) {
				handleResponse((DefaultReturn) response,id);
			}

			public void handleResponse(DefaultReturn response, int id) {
				// A null response or any status other than "1" counts as failure and restores the
				// default button.
				if (response != null && "1".equals(response.getStatus())) {
					smsSent = true;
					countdownSeconds = 120;
					startCountdown();
					ToastUtils.show(FindPWActivity.this, R.string.verification_code_send_success);
					verifycode.requestFocus();
				} else {
					sendcode.setText(R.string.get_verification_code);
					sendcode.setEnabled(true);
					sendcode.setTextColor(getResources().getColor(R.color.zenverex_titlebar_bg_new));
					ToastUtils.show(FindPWActivity.this, R.string.verification_code_send_fail);
				}

			}
		});
	}

	private void sendSmsVerification() {
		// Fire-and-forget; the outcome comes back through onSmsEvent.
		SMSSDK.getVerificationCode(countryCode,phonenum.getText().toString().trim());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// With no countdown in memory, the saved state is used: remaining = saved seconds −
		// seconds since the save. For example, 90 saved and a return 30 s later gives 60, and the
		// countdown restarts. The saved phone number is restored either way once saved seconds are
		// positive.
		if(countdownSeconds <= 0) {
			SharedPreferences sp = getSharedPreferences("authCode1", Context.MODE_MULTI_PROCESS);
			int second = sp.getInt("remainingTime1",0);
			String lastPhone = sp.getString("phonenum1","");
			if (second > 0){
				// If no timestamp was stored, the default is now, so elapsed time counts as zero.
				long currentTime = sp.getLong("currentTime1",System.currentTimeMillis());
				countdownSeconds = (int)(second - ((System.currentTimeMillis() - currentTime) / 1000));
				if (countdownSeconds > 0) {
					startCountdown();
					phonenum.setText(lastPhone);
				} else {
					countdownSeconds = 0;
					phonenum.setText(lastPhone);
				}

			} else {
				countdownSeconds = 0;
			}
		}else if(!countdownRunning){
			startCountdown();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Negative counts are stored as zero, which onResume reads as no countdown.
		if(countdownSeconds <= 0){
			countdownSeconds = 0;
		}
		SharedPreferences sp = getSharedPreferences("authCode1", Context.MODE_MULTI_PROCESS);
		// The time of leaving, the seconds left and the phone number are written together, so
		// onResume can subtract the time spent away.
		sp.edit().putLong("currentTime1",System.currentTimeMillis()).putInt("remainingTime1",countdownSeconds).putString("phonenum1",phonenum.getText().toString().trim()).apply();
	}
}
