package com.zenverex.baselib.utils;

import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Ready-made view animations.
 */
public class AnimationUtil {

    /** A short sideways shake that tells the user an entry is wrong. */
    public static Animation shakeAnimation() {
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setInterpolator(new CycleInterpolator(5));
        shake.setDuration(500);
        return shake;
    }
}
