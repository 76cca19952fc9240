/*
 * Builds one badge bitmap at construction and exposes it through getBitmap. A nonzero resource ID
 * selects an image, optionally resized into a square. A zero ID instead renders the given text in
 * the given color onto a new bitmap sized to fit that text.
 */
package com.zenverex.sdk.badge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import com.zenverex.sdk.FFMPEG_Utils;

public class BadgeBitmap {

    private Bitmap bitmap;
    private Paint textPaint;

    public BadgeBitmap(Context context, int resId, int color, String text, int radius) {

        if (resId != 0) {
            Bitmap resourceBitmap = ((BitmapDrawable) context.getResources().getDrawable(resId)).getBitmap();
            // A positive radius becomes the side of the square target; otherwise the resource
            // bitmap is kept as is. On this path color and text go unused.
            if (radius > 0) {
                bitmap = Bitmap.createBitmap(radius, radius, resourceBitmap.getConfig());
                FFMPEG_Utils.getScaleBitmap(resourceBitmap, bitmap);
            } else {
                bitmap = resourceBitmap;
            }
        } else {

            int textSize = radius > 0 ? radius : 100;
            textPaint = new Paint();
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

            textPaint.setColor(color);
            textPaint.setTextSize(textSize);
            //Calculate the size of the text area
            int width = (int) textPaint.measureText(text);
            int height = textSize;
            // Width comes from measureText, so empty text gives width 0 and Bitmap.createBitmap
            // throws IllegalArgumentException.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // With top -30 and bottom 8, baseLine is 19 - 8 = 11, so for textSize 100 the text
            // sits at y 50 + 11, vertically centred.
            float baseLine = (fm.bottom - fm.top) / 2 - fm.bottom;
            float y = textSize / 2 + baseLine;
            canvas.drawText(text, bitmap.getWidth() / 2, y, textPaint);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
