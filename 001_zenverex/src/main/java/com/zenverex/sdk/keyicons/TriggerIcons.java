/*
 * Relabels codes 8, 12, 9 and 13 as "LB", "LT", "RB" and "RT" in place of the base "L1", "L2",
 * "R1" and "R2". The drawable, the bitmap and getKeyName all use the same four strings, so the
 * name returned for a code matches its badge text. Any other code goes to DefaultKeyIcons.
 */
package com.zenverex.sdk.keyicons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.zenverex.sdk.badge.BadgeBitmap;
import com.zenverex.sdk.badge.BadgeDrawable;

public class TriggerIcons extends DefaultKeyIcons {
    @Override
    public Drawable getKeyDrawable(int code, Context context) {
        String text = null;
        switch(code) {
        case 8:
            text = "LB";
            break;
        case 12:
            text = "LT";
            break;
        case 9:
            text = "RB";
            break;
        case 13:
            text = "RT";
            break;
        default:
            return super.getKeyDrawable(code, context);
        }
        
        return new BadgeDrawable(context, text, -1, 0);
    }
    
    @Override
    public Drawable getAltKeyDrawable(int code, Context context) {
        return getKeyDrawable(code, context);
    }
    
    @Override
    public Bitmap getKeyBitmap(Context context, int code, int size) {
    	Bitmap bitmap;
    	switch (code) {
		case 8:
			bitmap = new BadgeBitmap(context, 0, -13710236, "LB", size).getBitmap();
			break;
		case 12:
			bitmap = new BadgeBitmap(context, 0, -13710236, "LT", size).getBitmap();
			break;
		case 9:
			bitmap = new BadgeBitmap(context, 0, -13710236, "RB", size).getBitmap();
			break;
		case 13:
			bitmap = new BadgeBitmap(context, 0, -13710236, "RT", size).getBitmap();
			break;
		default:
			return super.getKeyBitmap(context, code, size);
		}
    	return bitmap;
    }
    
    @Override
    public String getKeyName(int code) {
        switch(code) {
        case 8:
            return "LB";
        case 12:
            return "LT";
        case 9:
            return "RB";
        case 13:
            return "RT";
        }
        
        return super.getKeyName(code);
    }
}
