/*
 * Checks login and registration form fields and reports the first failing rule to the user. Each
 * validate method reads an EditText and tests its rules in a fixed order. On the first failure it
 * shows a toast, usually shakes the field, and returns false; it returns true only when every rule
 * passes. Some length limits count GBK bytes rather than characters. fetchUrlContent is a separate
 * blocking HTTP GET that returns the body text or "0".
 */
package com.zenverex.gameworld.request;

import android.content.Context;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.Toast;

import com.zenverex.baselib.utils.AnimationUtil;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.virtualtouchutil1.util.StringUtil;
import com.zenverex.xtouch.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Validation functions dealing with inputs and ui components.
 */
public class InputValidator {
    /**
     * Returned by fetchUrlContent for a non-200 status, a null body or an I/O error, so a body
     * that is exactly "0" looks the same as a failure.
     */
    private static String EMPTY_RESULT = "0";

    /**
     * Counted in characters by validatePassword but in GBK bytes by validatePasswordStrength and
     * validateRepassword.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    public static boolean validateAccount(Context context, EditText edtAccount) {
        if (TextUtils.isEmpty(edtAccount.getText().toString())) {
            Animation shakeAnimation = AnimationUtil.shakeAnimation();
            edtAccount.startAnimation(shakeAnimation);
            Toast.makeText(context, context.getString(R.string.login_limit_tip_null), Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtil.hasEmoji(edtAccount.getText().toString())) {
            Toast.makeText(context, context.getString(R.string.not_allow_emoji), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!edtAccount.getText().toString().matches("^[\\u4e00-\\u9fa5A-Za-z0-9_@.]+")) {
            Toast.makeText(context, context.getString(R.string.account_name_not_right), Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtAccount.getText().length() < 3 && edtAccount.getText().length() > 0) {
            Animation shakeAnimation = AnimationUtil.shakeAnimation();
            edtAccount.startAnimation(shakeAnimation);
            Toast.makeText(context, context.getString(R.string.login_limit_tip_count1), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    public static boolean validatePassword(Context context, EditText edtPassword) {
        if (TextUtils.isEmpty(edtPassword.getText().toString())) {
            Animation shakeAnimation = AnimationUtil.shakeAnimation();
            edtPassword.startAnimation(shakeAnimation);
            Toast.makeText(context, context.getString(R.string.register_password_null),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (!edtPassword.getText().toString().matches("^[A-Za-z0-9_]+")) {
            Toast.makeText(context, context.getString(R.string.register_password_illstate),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtPassword.getText().length() < MIN_PASSWORD_LENGTH && edtPassword.getText().length() > 0) {
            Animation shakeAnimation = AnimationUtil.shakeAnimation();
            edtPassword.startAnimation(shakeAnimation);
            Toast.makeText(context, context.getString(R.string.register_repassword_limit_count),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    public static boolean validatePhone(Context context, EditText edtPhoneNumber) {
        if (TextUtils.isEmpty(edtPhoneNumber.getText().toString())) {
            Animation shakeAnimation = AnimationUtil.shakeAnimation();
            edtPhoneNumber.startAnimation(shakeAnimation);
            ToastUtils.showToast(context,
                    context.getString(R.string.register_phone_null));
            return false;
        } else if (edtPhoneNumber.getText().toString().length() != 11) {
            Animation shakeAnimation = AnimationUtil.shakeAnimation();
            edtPhoneNumber.startAnimation(shakeAnimation);
            ToastUtils.showToast(context,
                    context.getString(R.string.input_phone_hint));
            return false;
        } else if (!edtPhoneNumber.getText().toString().matches("1[34578]\\d{9}")) {
            Animation shakeAnimation = AnimationUtil.shakeAnimation();
            edtPhoneNumber.startAnimation(shakeAnimation);
            ToastUtils.showToastRes(context,
                    R.string.input_phone_hint);
            return false;
        }
        return true;
    }

    public static boolean validateMobile(Context context, EditText edtMobile, String dialingCode, boolean showToast) {
        // Any "@" makes the input count as not a mobile number: the method returns false silently,
        // with no toast or shake, whatever showToast says.
        if (edtMobile.getText().toString().contains("@")) {
            return false;
        } else {
            // Emptiness is tested on the raw text and always gives feedback; showToast only
            // controls feedback for the format check below.
            if (TextUtils.isEmpty(edtMobile.getText().toString())) {
                Animation shakeAnimation = AnimationUtil.shakeAnimation();
                edtMobile.startAnimation(shakeAnimation);
                ToastUtils.showToast(context,
                        context.getString(R.string.register_phone_null));
                return false;
            } else if (!Pattern.compile("^[1][0-9]{10}$", Pattern.CASE_INSENSITIVE)
                    .matcher(edtMobile.getText().toString().trim()).matches()) {
                if (showToast) {
                    Animation shakeAnimation = AnimationUtil.shakeAnimation();
                    edtMobile.startAnimation(shakeAnimation);
                    ToastUtils.showToast(context,
                            context.getString(R.string.input_tips_hint));
                }

                return false;
            }
        }
        return true;
    }

    /**
     * As in validateMobile, an empty field always gets feedback and showToast only affects the
     * format failure.
     */
    public static boolean validateEmail(Context context, EditText edtMail, boolean showToast) {
        if (TextUtils.isEmpty(edtMail.getText().toString())) {
            Animation shakeAnimation = AnimationUtil.shakeAnimation();
            edtMail.startAnimation(shakeAnimation);
            ToastUtils.showToast(context,
                    context.getString(R.string.register_email_null));
            return false;
        } else if (!Pattern.compile(
                "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?",
                Pattern.CASE_INSENSITIVE).matcher(edtMail.getText().toString().trim())
                .matches()) {
            if (showToast) {
                Animation shakeAnimation = AnimationUtil.shakeAnimation();
                edtMail.startAnimation(shakeAnimation);
                ToastUtils.showToast(context,
                        context.getString(R.string.input_tips_hint));
            }
            return false;
        }
        return true;

    }

    /**
     * Only checks that the code is not empty; its length and content are not checked here.
     */
    public static boolean validateSmsCode(Context context, EditText edtSmsCode) {
        if (TextUtils.isEmpty(edtSmsCode.getText().toString())) {
            Animation shakeAnimation = AnimationUtil.shakeAnimation();
            edtSmsCode.startAnimation(shakeAnimation);
            ToastUtils.showToast(context,
                    context.getString(R.string.check_smscode_null));
            return false;
        }

        return true;
    }

    public static boolean validateNickname(Context context, EditText edtNickname) {
        if (TextUtils.isEmpty(edtNickname.getText().toString())) {
            Animation shakeAnimation = AnimationUtil.shakeAnimation();
            edtNickname.startAnimation(shakeAnimation);
            Toast.makeText(context, context.getString(R.string.register_name_null),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (!edtNickname.getText().toString().matches("[A-Za-z0-9\u4e00-\u9fa5]+$")) {
            Animation shakeAnimation = AnimationUtil.shakeAnimation();
            edtNickname.startAnimation(shakeAnimation);
            Toast.makeText(context, context.getString(R.string.register_name_illstate),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else {
            try {
                // GBK encodes ASCII characters in one byte and CJK ideographs in two. So "ab" (2
                // bytes) and a single ideograph (2 bytes) fail, two ideographs (4 bytes) pass, and
                // nine ideographs (18 bytes) fail.
                if (edtNickname.getText().toString().getBytes("gbk").length < 3
                        || edtNickname.getText().toString().getBytes("gbk").length > 16) {
                    Animation shakeAnimation = AnimationUtil.shakeAnimation();
                    edtNickname.startAnimation(shakeAnimation);
                    Toast.makeText(context, context.getString(R.string.input_name_hint1),
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The user string resource is used as a regex separator. A nickname made of that
            // string followed only by digits splits into an empty part and a digit part, giving
            // length 2, and is rejected as already used. Two occurrences give three parts and
            // pass.
            if (edtNickname.getText().toString().split(context.getString(R.string.user)).length == 2
                    && edtNickname.getText().toString().split(context.getString(R.string.user))[1]
                    .matches("[0-9]+")) {
                Animation shakeAnimation = AnimationUtil.shakeAnimation();
                edtNickname.startAnimation(shakeAnimation);
                Toast.makeText(context, context.getText(R.string.account_name_used),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    // 中文为2个字符，其它的为1个字符
    private static int getDisplayWidth(String display) {
        int result = 0;
        for (int i = 0; i < display.length(); i++) {
            String oneChar = display.substring(i, i + 1);
            if (oneChar.matches("[\u0391-\uffe5]")) {
                result += 2;
            } else {
                result += 1;
            }
        }
        return result;
    }

    /**
     * Do additional validation for password.
     */
    public static boolean validatePasswordStrength(Context context, EditText edtPassword) {
        if (TextUtils.isEmpty(edtPassword.getText().toString())) {
            Animation shakeAnimation = AnimationUtil.shakeAnimation();
            edtPassword.startAnimation(shakeAnimation);
            Toast.makeText(context, context.getString(R.string.register_password_null),
                    Toast.LENGTH_SHORT).show();
            return false;

        }
        // Stricter than validatePassword: underscores are rejected, a letter and a digit are both
        // required, and the length must be 6 to 16.
        if (!InputValidator.isAlphanumericPassword(edtPassword.getText().toString())) {
            Toast.makeText(context, context.getString(R.string.register_password_illstate),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        try {
            // Only ASCII letters and digits get this far, so the GBK byte count equals the
            // character count: "abc12" (5) fails and "abc123" passes.
            if (edtPassword.getText().toString().getBytes("gbk").length < MIN_PASSWORD_LENGTH
                    || edtPassword.getText().toString().getBytes("gbk").length > 16) {
                Animation shakeAnimation = AnimationUtil.shakeAnimation();
                edtPassword.startAnimation(shakeAnimation);
                Toast.makeText(context, context.getString(R.string.register_password_count),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return true;
    }

    public static boolean isAlphanumericPassword(String password) {
        boolean ret = false;

        boolean hasDigit = false;
        boolean hasLetter = false;
        // Character.isLetter accepts non-ASCII letters, but the final pattern limits the text to
        // ASCII letters and digits. An empty string has no digit and returns false, "abcdef" fails
        // for the same reason, and "a1" passes because no length is checked here.
        for (int i = 0; i < password.length(); ++i) {
            if (Character.isDigit(password.charAt(i))) {
                hasDigit = true;
            }
            if (Character.isLetter(password.charAt(i))) {
                hasLetter = true;
            }
        }
        if (hasDigit && hasLetter && password.matches("^[a-zA-Z0-9]+$")) {
            ret = true;
        }

        return ret;
    }

    public static boolean validateRepassword(Context context, EditText edtPassword,
                                             EditText edtRepassword) {
        if (TextUtils.isEmpty(edtRepassword.getText().toString())) {
            Animation shakeAnimation = AnimationUtil.shakeAnimation();
            edtRepassword.startAnimation(shakeAnimation);
            Toast.makeText(context, context.getString(R.string.register_password_null),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        // The length rule is applied to the confirmation itself, so a too-short confirmation is
        // reported as a length error before any mismatch. Its characters are not checked.
        try {
            if (edtRepassword.getText().toString().getBytes("gbk").length < MIN_PASSWORD_LENGTH
                    || edtRepassword.getText().toString().getBytes("gbk").length > 16) {
                Animation shakeAnimation = AnimationUtil.shakeAnimation();
                edtRepassword.startAnimation(shakeAnimation);
                Toast.makeText(context, context.getString(R.string.register_password_count),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Comparison is exact and untrimmed, so a trailing space makes otherwise equal passwords
        // differ.
        if (!edtRepassword.getText().toString().equals(edtPassword.getText().toString())) {
            Animation shakeAnimation = AnimationUtil.shakeAnimation();
            edtRepassword.startAnimation(shakeAnimation);
            Toast.makeText(context,
                    context.getString(R.string.register_repassword_not_same), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        return true;
    }

    public static boolean validateNewPasswordDiffers(Context context, EditText edtOldPassword, EditText edtPassword) {
        // Uses exact string equality, and the shake goes on the new-password field.
        if (edtOldPassword.getText().toString().equals(edtPassword.getText().toString())) {
            Animation shakeAnimation = AnimationUtil.shakeAnimation();
            edtPassword.startAnimation(shakeAnimation);
            Toast.makeText(context, context.getString(R.string.the_same_to_password), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Blocks the calling thread for the HTTP request, so on Android it must run off the main
     * thread. Only status 200 returns the body, and the client is closed in finally on every path.
     */
    public static String fetchUrlContent(String url) {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);

        String result;
        try {
            HttpResponse response = client.execute(get);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity());

                if (result == null) {
                    result = EMPTY_RESULT;
                }

            } else {
                result = EMPTY_RESULT;
            }

        } catch (IOException e) {
            result = EMPTY_RESULT;
        } finally {
            client.close();
        }

        return result;
    }
}
