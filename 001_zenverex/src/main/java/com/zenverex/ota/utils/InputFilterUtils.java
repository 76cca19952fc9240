/*
 * Builds Android InputFilters that rebuild each inserted text range one character at a time,
 * keeping what passes and dropping the rest with a toast and a log line. Each character is first
 * tested against a class of ASCII and full-width punctuation, and a match is kept. Otherwise one
 * filter drops the characters that isInvalidChar flags, and the other drops those that
 * isPunctuation flags. If nothing was dropped and the text carries spans, it comes back as a
 * SpannableString with its spans copied; in every other case the plain buffer is returned.
 */
package com.zenverex.ota.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenverex.ota.sdk.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName：过滤器
 */
public class InputFilterUtils {

    private static final String TAG = "InputFilterUtils";

    /**
     * 过滤掉非法字符和表情符号
     */
    public static InputFilter createInvalidCharFilter(Context context, String toast) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuffer sb = new StringBuffer();
                int i = start;
                Logger.log(TAG,"source is "+source);
                while (i < end) {
                    char codePoint = source.charAt(i);
                    // A character that matches this class is kept before isInvalidChar is
                    // consulted. The class includes space and underscore.
                    Matcher m = Pattern.compile("[ _\"`~!@#$%^&*()+=|{}':;'," +
                            "\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]").matcher(codePoint+"");
                    if(m.find()){
                        Logger.log(TAG,toast+" matcher.find()");
                        sb.append(codePoint);
                    }else if(!isInvalidChar(codePoint))
                        sb.append(codePoint);
                    else {
                        ToastUtil2.showToast(context, toast, Toast.LENGTH_SHORT);
                        Logger.log(TAG,toast+" codePoint "+source);
                        // An emoji arrives as a UTF-16 surrogate pair. When the rejected char is a
                        // high surrogate followed by its low half, this extra step skips both
                        // halves, so no lone half is left behind.
                        if (Character.isHighSurrogate(codePoint) && i + 1 < end
                                && Character.isLowSurrogate(source.charAt(i + 1))) {
                            i+=1;
                        }
                    }
                    i += 1;
                }
                // Equal length means nothing was dropped, so the source spans can be copied at
                // unchanged offsets. After a drop, those offsets would no longer line up.
                if (source instanceof Spanned && sb.length() == end - start) {
                    SpannableString sp = new SpannableString(sb);
                    TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
                    return sp;
                } else {
                    return sb;
                }
            }
        };
    }

    /**
     * 控制字符(制表符和换行除外)、代理项以及 0xFFFE/0xFFFF 返回 true
     */
    public static boolean isInvalidChar(char c){
        // NUL and CR also count as valid. For example, char 0x07 is below space and not exempt, so
        // it gives true, while 'A' lies in the first allowed range and gives false.
        return c != '\0' && c != '\t' && c != '\n' && c != '\r' && (c < ' ' || c > '\ud7ff')
                && (c < '\ue000' || c > '\ufffd') && (c < 65536 || c > 1114111);
    }

    public static InputFilter createSpecialCharFilter(Context context, String toast) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuffer sb = new StringBuffer();
                int i = start;
                // Unlike the class in the first filter, this one has no underscore, so '_' falls
                // through to isPunctuation and is dropped.
                Pattern pattern = Pattern.compile("[ \"`~!@#$%^&*()+=|{}':;'," +
                        "\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                while (i < end) {
                    char codePoint = source.charAt(i);
                    Matcher m = pattern.matcher(codePoint+"");
                    if(m.find()){
                        sb.append(codePoint);
                    }else if (!isPunctuation(codePoint)){
                        sb.append(codePoint);
                    }else {
                        ToastUtil2.showToast(context, toast, Toast.LENGTH_SHORT);
                        Logger.log(TAG,toast+" sp codePoint "+source);
                        if (Character.isHighSurrogate(codePoint) && i + 1 < end
                                && Character.isLowSurrogate(source.charAt(i + 1))) {
                            i+=1;
                        }
                    }
                    i += 1;
                }
                if (source instanceof Spanned && sb.length() == end - start) {
                    SpannableString sp = new SpannableString(sb);
                    TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
                    return sp;
                } else {
                    return sb;
                }
            }
        };
    }

    public static boolean isPunctuation(char input){
        // The general categories above LETTER_NUMBER cover other numbers, separators, controls,
        // format, private-use, surrogates, punctuation and symbols. Letters, marks and decimal
        // digits therefore pass, while a newline or '²' is rejected.
        return Character.getType(input) > Character.LETTER_NUMBER;
    }
}
