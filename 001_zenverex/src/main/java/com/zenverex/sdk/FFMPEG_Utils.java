package com.zenverex.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Image helpers of the SDK's badges.
 */
public class FFMPEG_Utils {

    /** Draws src scaled (filtered) over the whole of dst. */
    public static void getScaleBitmap(Bitmap src, Bitmap dst) {
        if (src == null || dst == null) {
            return;
        }
        Canvas canvas = new Canvas(dst);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()),
                new Rect(0, 0, dst.getWidth(), dst.getHeight()), paint);
    }
}
