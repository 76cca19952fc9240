/*
 * Runs a two-step phone registration screen. In step one the user sends an SMS code and the server
 * checks it; on success the first layout is hidden and the second is shown, where the username and
 * password are validated and submitted with the phone number and code kept from step one. If the
 * base info's sms type is 1, the code is sent through SMSSDK and the result comes back in
 * onSmsEvent; any other type uses accountService.sendSmsCode. After a successful send, a
 * background thread runs a 120-second countdown and posts each second to smsHandler, which updates
 * the resend label. onPause saves the remaining seconds and the phone number to shared
 * preferences, and onResume restores them.
 */
package com.zenverex.gameworld.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.smssdk.SMSSDK;

import com.mob.tools.FakeActivity;
import com.umeng.analytics.MobclickAgent;
import com.zenverex.gameworld.account.AccountRepository;
import com.zenverex.gameworld.db.entity.Token;
import com.zenverex.gameworld.entity.AccountRegister;
import com.zenverex.gameworld.entity.DefaultReturn;
import com.zenverex.gameworld.request.InputValidator;
import com.zenverex.gwlibrary.account.AccountData;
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

public class RegisterActivity extends SmsHandleActivity {
	
	@BindView(R.id.toolbar) Toolbar toolbar;
	@BindView(R.id.region) EditText region;
	@BindView(R.id.region_layout) FrameLayout regionLayout;
	@BindView(R.id.phonenum) EditText phonenum;
	@BindView(R.id.bt_phonenumber_clear) Button btPhonenumberClear;
	@BindView(R.id.phonenum_layout) FrameLayout phonenumLayout;
	@BindView(R.id.verifycode) EditText verifycode;
	@BindView(R.id.sendcode) TextView sendcode;
	@BindView(R.id.verifycode_layout) FrameLayout verifycodeLayout;
	@BindView(R.id.next_register) RoundButton nextRegister;
	@BindView(R.id.register1_layout) RelativeLayout register1Layout;
	@BindView(R.id.username) EditText username;
	@BindView(R.id.bt_username_clear) Button btUsernameClear;
	@BindView(R.id.username_layout) FrameLayout usernameLayout;
	@BindView(R.id.password) EditText password;
	@BindView(R.id.bt_pwd_clear) Button btPwdClear;
	@BindView(R.id.usercode_layout) FrameLayout usercodeLayout;
	@BindView(R.id.complete_registration) RoundButton completeRegistration;
	@BindView(R.id.register2_layout) RelativeLayout register2Layout;
	@BindView(R.id.back) ImageView back;
	@BindView(R.id.nationNum) TextView nationNum;
	@BindView(R.id.goto_login) View btnGoLogin;
	@BindView(R.id.titleTv) TextView titleTv;
	/**
	 * Country id last chosen in RegionPicker, passed back to the picker the next time it opens;
	 * null until the first pick.
	 */
	private String regionCode;
	/**
	 * Dialling prefix sent with the SMS check and the registration. It stays "86" until a region
	 * is picked, then becomes element 1 of SMSSDK.getCountry's result.
	 */
	private String countryCode = "86";
	
	/**
	 * False while a countdown thread is looping. It is volatile because that thread writes it and
	 * the main thread reads it in initData and onResume.
	 */
	private volatile boolean sendEnabled = true;
	/**
	 * Seconds left before another code may be sent. It is set to 120 on a successful send or
	 * restored from preferences, and the countdown thread decrements it to 0.
	 */
	private volatile int countdownSeconds;

	/**
	 * Created with no looper argument during activity construction, so it is tied to the main
	 * thread's looper and may touch views. msg.what carries either the seconds left or -2.
	 */
	private Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int time = msg.what;
            // -2 marks the end of the countdown, any other value is the seconds left
            if (time != -2) {
                // unbind sets sendcode to null, and the countdown thread can keep posting after
                // that, so messages that arrive then are dropped.
                if (RegisterActivity.this.sendcode != null) {
                    RegisterActivity.this.sendcode.setEnabled(false);
                    RegisterActivity.this.sendcode.setTextColor(Color.GRAY);
                    // For example, what = 57 shows how_many_seconds formatted with 57, and the
                    // label stays disabled and gray.
                    RegisterActivity.this.sendcode.setText(RegisterActivity.this.getString(R.string.how_many_seconds, Integer.valueOf(time)));
                    return;
                }
                return;
            }
            if (RegisterActivity.this.sendcode != null) {
                RegisterActivity.this.sendcode.setText(R.string.get_verification_code);
                RegisterActivity.this.sendcode.setEnabled(true);
                RegisterActivity.this.sendcode.setTextColor(RegisterActivity.this.getResources().getColor(R.color.zenverex_titlebar_bg_new));
            }
        }
    };	
	private FakeActivity fakeActivity;
	private String verifyCode;
	private int smsType;
	private String phoneNumber;

	@Override
	protected void initViews() {
		// accountService is first assigned here, and every click path that sends a request depends
		// on it.
		accountService = AccountRepository.getInstance(this);

        fakeActivity = new FakeActivity();
        if (userPrefs == null) {
            userPrefs = AccountData.getInstance(this);
        }
		
		ActivityHelper.init(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Starts in step one: the title gets the "(1/2)" suffix and the second form is hidden
		// until handleStepOneResponse succeeds.
		titleTv.setText(getString(R.string.register_title) + "(1/2)");
		register2Layout.setVisibility(View.GONE);
		sendcode.setEnabled(sendEnabled);
		if(!sendEnabled){
			sendcode.setTextColor(Color.GRAY);
		}
		// Any label other than the default text means a countdown is showing, so the button stays
		// disabled even if sendEnabled says otherwise.
		if (!getString(R.string.get_verification_code).equals(sendcode.getText().toString().trim())) {
			sendcode.setEnabled(false);
			sendcode.setTextColor(Color.GRAY);
		}

		// Each of the three watchers shows its clear button while the field has text; INVISIBLE
		// keeps the button's layout space when the field is empty.
		username.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					btUsernameClear.setVisibility(View.VISIBLE);
				} else {
					btUsernameClear.setVisibility(View.INVISIBLE);
				}
			}
		});

		password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					btPwdClear.setVisibility(View.VISIBLE);
				} else {
					btPwdClear.setVisibility(View.INVISIBLE);
				}
			}
		});

		phonenum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					btPhonenumberClear.setVisibility(View.VISIBLE);
				} else {
					btPhonenumberClear.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @BindView fields and attaches the @OnClick handler through ButterKnife.
		ButterKnife.bind(this);
	}
	
	/**
	 * Handles every bound clickable view by switching on its id. Both "back" and "goto_login"
	 * simply finish the activity.
	 */
	@OnClick({R.id.back,R.id.complete_registration,R.id.goto_login,R.id.next_register,R.id.region,R.id.region_layout,R.id.sendcode,R.id.bt_username_clear,R.id.bt_pwd_clear,R.id.bt_phonenumber_clear})
    public void onClick(View view) {
		String passwordDigest;
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
			
		case R.id.bt_phonenumber_clear:
			phonenum.setText("");
			break;

		case R.id.bt_username_clear:
			username.setText("");
			break;

		case R.id.bt_pwd_clear:
			password.setText("");
			break;
			
		case R.id.complete_registration:
			// Registration runs only when both validators accept the input. If hashing throws, the
			// digest is set to an empty string and the request is still sent.
			if (InputValidator.validateAccount(this, username) && InputValidator.validatePasswordStrength(this, password)){
				try {
					passwordDigest = NetUtil.md5(password.getText().toString());
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
					passwordDigest = "";
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					passwordDigest = "";
				}

				// Sends phoneNumber and verifyCode as they were saved when step one passed, not
				// the current contents of the phone and code fields.
				accountService.register(username.getText().toString(), passwordDigest,
						phoneNumber,
						verifyCode,
						((MyApplication)getApplicationContext()).getBaseInfo().getSms(),
						countryCode,new JsonCallback(){

					@Override
					public void onError(Call call, Exception e, int id) {
						ToastUtils.show(RegisterActivity.this, R.string.status_network_error);
					}

					@Override
					public void onResponse(Object response, int id) {
						handleRegisterResponse((AccountRegister) response,id);
					}
				});
			}
			break;

		case R.id.goto_login:
			finish();
			break;

		case R.id.next_register:
			// Step one checks the number against the shown nation prefix and the code format. If
			// reading the sms type throws, the click ends without a request.
			if (InputValidator.validateMobile(this, phonenum, nationNum.getText().toString(), true) && InputValidator.validateSmsCode(this, verifycode)){
				phoneNumber = phonenum.getText().toString().trim();
				verifyCode = verifycode.getText().toString();
				try {
					smsType = ((MyApplication)getApplicationContext()).getBaseInfo().getSms();
				} catch (Exception e) {
					break;
				}
				accountService.checkSmsCode(phoneNumber, verifyCode, smsType, countryCode, new JsonCallback(){

					@Override
					public void onError(Call call, Exception e, int id) {
						ToastUtils.show(RegisterActivity.this, R.string.status_network_error);
					}

					@Override
					public void onResponse(Object response, int id) {
						handleStepOneResponse((DefaultReturn) response,id);
					}

				});
			}
			break;

		// The button is disabled before validation so a second tap cannot send twice. If the
		// number is rejected, the enabled look is restored.
		case R.id.sendcode:
			sendcode.setEnabled(false);
			sendcode.setTextColor(Color.GRAY);
			phoneNumber = phonenum.getText().toString().trim();
			if (InputValidator.validateMobile(this, phonenum, nationNum.getText().toString(), true)){
				sendcode.setText(R.string.sending);
				smsType = ((MyApplication)getApplicationContext()).getBaseInfo().getSms();
				// Type 1 goes through SMSSDK, whose result arrives in onSmsEvent; any other type
				// goes to the server through requestSmsCode.
				if (smsType == 1) {
					sendSmsViaSdk();
				} else {
					requestSmsCode();
				}
			} else {
				sendcode.setEnabled(true);
				sendcode.setTextColor(getResources().getColor(R.color.zenverex_titlebar_bg_new));
			}
			break;

		case R.id.region:
		case R.id.region_layout:
			// The listener reads the result map. Only page 1 carries a chosen country id, and
			// SMSSDK.getCountry returns the name at 0 and the code at 1, so a code of "86" shows
			// as "+86".
			final RegionPicker picker = new RegionPicker();
			picker.setCountryId(regionCode);
			picker.showForResult(RegisterActivity.this, null, fakeActivity);
			picker.setOnRegionSelectListener(new RegionPicker.RegionSelectListener() {

				@Override
				public void onRegionSelected(HashMap<String, Object> result) {
					if(result != null) {
						int page = (Integer)result.get("page");
						if (page == 1) {
							regionCode = (String)result.get("id");
							String[] country = SMSSDK.getCountry(regionCode);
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

		default:
			break;
		}

	}

	@Override
	public void onSmsEvent(int event, int result, Object data) {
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
	 * Each call starts a new thread. It posts the current count, sleeps one second and decrements,
	 * so a start at 120 posts 120 down to 1 and then -2 about two minutes later.
	 */
	private void startCountdown() {
		new Thread(new Runnable() {
            @Override
            public void run() {
                while(countdownSeconds > 0) {
                    sendEnabled = false;
                    smsHandler.sendEmptyMessage(countdownSeconds);
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e){
                    }
                    countdownSeconds--;
                }
                sendEnabled = true;
                smsHandler.sendEmptyMessage(-2);
            }
        }).start();
	}

	private void requestSmsCode() {
		phoneNumber = phonenum.getText().toString().trim();
		// Type 3 is fixed for this request. codeSent stops onError from resetting the button once
		// a send has already succeeded.
		accountService.sendSmsCode(phoneNumber, 3, new JsonCallback(){

			private boolean codeSent;

			@Override
			public void onError(Call call, Exception e, int id) {
				if(!codeSent) {
					sendcode.setText(R.string.get_verification_code);
	                sendcode.setEnabled(true);
					sendcode.setTextColor(getResources().getColor(R.color.zenverex_titlebar_bg_new));
				}
				ToastUtils.show(RegisterActivity.this, R.string.status_network_error);
			}

			@Override
			public void onResponse(Object response, int id) {
				handleSendCodeResponse((DefaultReturn) response,id);
			}
			
			public void handleSendCodeResponse(DefaultReturn result, int id) {
				// Only status "1" counts as sent; a null result or any other status re-enables the
				// button and shows the failure toast.
				if (result != null && "1".equals(result.getStatus())) {
					codeSent = true;
					countdownSeconds = 120;
					startCountdown();
					ToastUtils.show(RegisterActivity.this, R.string.verification_code_send_success);
					verifycode.requestFocus();
				} else {
					sendcode.setText(R.string.get_verification_code);
					sendcode.setEnabled(true);
					sendcode.setTextColor(getResources().getColor(R.color.zenverex_titlebar_bg_new));
					ToastUtils.show(RegisterActivity.this, R.string.verification_code_send_fail);
				}

			}
			
		});
	}

	private void sendSmsViaSdk() {
		// Returns at once; SMSSDK later reports the outcome through onSmsEvent.
		SMSSDK.getVerificationCode(countryCode, phonenum.getText().toString().trim());
	}

	/**
	 * Package-private and assigned in initViews; all account requests on this screen go through
	 * it.
	 */
	AccountRepository accountService;
	private AccountData userPrefs;

	/**
	 * A null result is ignored. On status "1", the token table is cleared before the insert, so
	 * one stored token remains; the uid string is parsed to a long, and setResult(1) reports
	 * success to the caller.
	 */
	private void handleRegisterResponse(AccountRegister result,int id){
		if (result != null) {
			if (result.getStatus().equals("1")) {
				Token token = new Token();
				token.setSession(result.getSession());
				token.setToken(result.getToken());
				token.setOvertime(result.getOvertime());
				token.setTime(System.currentTimeMillis());
				
				((MyApplication)getApplication()).getDatabase().getTokenDao().deleteAll();
				((MyApplication)getApplication()).getDatabase().getTokenDao().insert(token);
				
				userPrefs.setUsername(result.getUsername());
				userPrefs.setTicket(result.getTicket());
				userPrefs.setUid(Long.parseLong(result.getUid()));
				userPrefs.setSession(result.getSession());
				
				setResult(1);

				finish();
			} else {
				ToastUtils.show(RegisterActivity.this, result.getMsg());
			}
		}
	}

	/**
	 * Status "1" switches to the username/password form and the "(2/2)" title; "-1" shows the
	 * server message; other statuses change nothing.
	 */
	private void handleStepOneResponse(DefaultReturn result,int id){
		if (result != null) {
			String status = result.getStatus();
			if (status.equals("1")) {
				register1Layout.setVisibility(View.GONE);
				register2Layout.setVisibility(View.VISIBLE);
				titleTv.setText(getString(R.string.register_title)+ "(2/2)");
			} else if (status.equals("-1")) {
				ToastUtils.show(RegisterActivity.this, result.getMsg());
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		//读取Sp内保存的状态
        if (countdownSeconds <= 0) {
        	SharedPreferences sp = getSharedPreferences("authCode",Context.MODE_MULTI_PROCESS);
        	int lastTime = sp.getInt("remainingTime", 0);
        	String lastPhone = sp.getString("phonenum2", "");
        	if (lastTime > 0) {
        		// If no timestamp was stored, the default of "now" makes the elapsed time 0, so
        		// the saved seconds are used unchanged.
        		long lastTs = sp.getLong("currentTime", System.currentTimeMillis());
        		countdownSeconds = (int) (lastTime - (System.currentTimeMillis() - lastTs) / 1000);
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
        } else if (sendEnabled) {
        	startCountdown();
        }
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// A negative count is saved as 0, so onResume never sees a negative remaining time.
		if (countdownSeconds <= 0) {
			countdownSeconds = 0;
        }
		// apply writes asynchronously. The phone number is stored alongside the count so onResume
		// can refill the field.
		SharedPreferences.Editor editor = getSharedPreferences("authCode",Context.MODE_MULTI_PROCESS).edit();
		editor.putLong("currentTime", System.currentTimeMillis())
        	.putInt("remainingTime", countdownSeconds)
        	.putString("phonenum2", phonenum.getText().toString().trim())
        	.apply();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_register_layout;
	}

}
