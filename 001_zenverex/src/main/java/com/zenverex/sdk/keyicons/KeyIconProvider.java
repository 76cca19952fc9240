package com.zenverex.sdk.keyicons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * The icons and names of a pad's keys by key code (one provider per pad layout).
 */
public interface KeyIconProvider {
    Drawable getKeyDrawable(int code, Context context);

    Drawable getAltKeyDrawable(int code, Context context);

    Bitmap getKeyBitmap(Context context, int code, int size);

    String getKeyName(int code);

    /** The string resource of a key's label, 0 when it has none. */
    int getKeyLabelResId(int code);
}
