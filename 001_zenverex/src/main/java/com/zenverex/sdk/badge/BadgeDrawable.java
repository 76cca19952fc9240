/*
 * Drawable that paints a background image resized to its bounds, optional centred white text and a
 * circular outline. The background is rendered into cachedBitmap by onBoundsChange, or by draw if
 * no bitmap exists yet; until then the intrinsic size is 90dp square. With text, or with resId -1,
 * the tag background resource is used; otherwise the image at resId is used.
 */
package com.zenverex.sdk.badge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.Nullable;

import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.sdk.FFMPEG_Utils;
import com.zenverex.sdk.lib.R;

public class BadgeDrawable extends Drawable {

    private String text;
    private Paint bitmapPaint;
    private Paint textPaint;

    private Paint strokePaint;
    private RectF strokeRect;

    /**
     * Holds the background at the current bounds size. It stays null while width or height is zero
     * or less, which also suppresses the outline.
     */
    Bitmap cachedBitmap = null;

    private Context context;

    // Resource ID of badge
    private int resId;

    /**
     * Last drawable loaded by renderBitmap or loadTagBitmap; renderBitmap reloads it from resId on
     * every call when there is no text and resId is not -1.
     */
    private BitmapDrawable tagDrawable;

    public BadgeDrawable(Context context, String text, int resId, int defaultRadius) {

        this.context = context;
        this.resId = resId;

        this.text = text;

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);

    }

    @Override
    public int getIntrinsicWidth() {
        // Reports 90dp until a bitmap exists, then the bitmap size, which equals the bounds it was
        // rendered for.
        if (cachedBitmap == null)
            return ActivityHelper.dip2px(context, 90);
        else
            return cachedBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        if (cachedBitmap == null)
            return ActivityHelper.dip2px(context, 90);
        else
            return cachedBitmap.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {

        Rect rect = getBounds();

        int width = rect.right - rect.left;
        int height = rect.bottom - rect.top;

        // Fallback when no bitmap was rendered yet, for instance because earlier bounds had no
        // area; renderBitmap returns null again if these bounds have none.
        if (cachedBitmap == null)
            cachedBitmap = renderBitmap(width, height);

        if (cachedBitmap != null)
            canvas.drawBitmap(cachedBitmap, rect.left, rect.top, bitmapPaint);

        if (text != null) {
            int textSize = 0;
            // Text size is half the shorter side: bounds 120 by 80 give 40.
            if (width < height) {
                textSize = width / 2;
            } else {
                textSize = height / 2;
            }
            textPaint.setTextSize(textSize);

            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // baseLine shifts from the vertical centre to the text baseline: with top -30 and
            // bottom 8 it is 19 - 8 = 11, so the text is drawn 11px below centerY.
            float baseLine = (fm.bottom - fm.top) / 2 - fm.bottom;
            float y = rect.centerY() + baseLine;
            canvas.drawText(text, rect.centerX(), y, textPaint);

        }

        // The outline is drawn last, over image and text, and only when a background bitmap
        // exists.
        if (cachedBitmap != null) {

            if (strokePaint == null) {
                strokePaint = new Paint();
                strokePaint.setAntiAlias(true);
                strokePaint.setFilterBitmap(true);
                strokePaint.setStyle(Paint.Style.STROKE);
                // Built once on first draw; its color comes from the color_key_span resource.
                strokePaint.setColor(context.getResources().getColor(R.color.color_key_span));
                strokePaint.setStrokeWidth(3);
            }

            // Inset by half the 3px stroke (1.5) so the ring stays inside the bitmap. The rect is
            // rebuilt after each bounds change and reused between draws.
            if (strokeRect == null)
                strokeRect = new RectF(rect.left + strokePaint.getStrokeWidth() / 2, rect.top + strokePaint.getStrokeWidth() / 2,
                        rect.left + getIntrinsicWidth() - strokePaint.getStrokeWidth() / 2,
                        rect.top + getIntrinsicHeight() - strokePaint.getStrokeWidth() / 2);

            // A full 360 degree sweep without the centre traces the oval inside strokeRect, which
            // is a circle only when the bounds are square.
            canvas.drawArc(strokeRect, 0, 360, false, strokePaint);
        }

    }

    /**
     * Renders the tag background, or the resId image when there is no text, at the drawable's
     * intrinsic size rather than at the bounds. When text is null it also replaces tagDrawable.
     */
    private Bitmap loadTagBitmap() {
        if (tagDrawable == null)
            tagDrawable = (BitmapDrawable) context.getResources().getDrawable(
                    R.drawable.sdkin_btn_tag_bg);
        if (text == null) {
            tagDrawable = (BitmapDrawable) context.getResources().getDrawable(resId);
            Bitmap bitmap = Bitmap.createBitmap(tagDrawable
                    .getIntrinsicWidth(), tagDrawable.getIntrinsicHeight(), tagDrawable.getBitmap()
                    .getConfig());
            FFMPEG_Utils.getScaleBitmap(tagDrawable.getBitmap(), bitmap);
            return bitmap;
        } else {
            Bitmap bitmap = Bitmap.createBitmap(tagDrawable
                    .getIntrinsicWidth(), tagDrawable.getIntrinsicHeight(), tagDrawable.getBitmap()
                    .getConfig());
            FFMPEG_Utils.getScaleBitmap(tagDrawable.getBitmap(), bitmap);
            return bitmap;
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        Log.d("boundschange", "left " + bounds.left + "top " + bounds.top + "right " + bounds.right + "bottom " + bounds.bottom);

        // Re-rendering here keeps the cache matched to the new size. Clearing strokeRect makes the
        // next draw rebuild the ring for these bounds.
        cachedBitmap = renderBitmap(bounds.right - bounds.left, bounds.bottom - bounds.top);
        strokeRect = null;
    }

    private Bitmap renderBitmap(int width, int height) {
        if (tagDrawable == null)
            tagDrawable = (BitmapDrawable) context.getResources().getDrawable(
                    R.drawable.sdkin_btn_tag_bg);

        // Text badges always use the tag background, and resId -1 also selects it; any other resId
        // without text loads that image.
        if (text != null || resId == -1) {

            if (width > 0 && height > 0) {

                Bitmap bitmap = Bitmap.createBitmap(width, height, tagDrawable
                        .getBitmap().getConfig());
                FFMPEG_Utils.getScaleBitmap(tagDrawable.getBitmap(), bitmap);
                return bitmap;
            }

        } else {
            tagDrawable = (BitmapDrawable) context.getResources().getDrawable(resId);
            if (width > 0 && height > 0) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, tagDrawable
                        .getBitmap().getConfig());
                FFMPEG_Utils.getScaleBitmap(tagDrawable.getBitmap(), bitmap);
                return bitmap;
            }

        }
        // Reached when width or height is zero or negative, sizes that createBitmap rejects.
        return null;
    }

    @Override
    public void setAlpha(int alpha) {
        // strokePaint is not touched, so the outline keeps its own opacity.
        bitmapPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reports TRANSLUCENT regardless of the image, so callers composite it over what lies
        // beneath.
        return PixelFormat.TRANSLUCENT;
    }

}
