/*
 * Replaces the icons for codes 8 and 12 with the lb and lt images and leaves every other code to
 * DefaultKeyIcons. getKeyName and getKeyLabelResId are inherited unchanged, and codes 9 and 13
 * keep the base "R1" and "R2" text.
 */
package com.zenverex.sdk.keyicons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.zenverex.sdk.badge.BadgeBitmap;
import com.zenverex.sdk.badge.BadgeDrawable;
import com.zenverex.sdk.lib.R;

public class LeftTriggerIcons extends DefaultKeyIcons {
    @Override
    public Drawable getKeyDrawable(int code, Context context) {
        int resId;
        
        switch(code) {
        case 8:
            resId = R.drawable.lb;
            break;
        case 12:
            resId = R.drawable.lt;
            break;
        default:
            return super.getKeyDrawable(code, context);
        }
        
        return new BadgeDrawable(context, null, resId, 1);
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
            bitmap = new BadgeBitmap(context, R.drawable.sp_lb, -13710236, "A", size).getBitmap();
    	    break;
    	case 12:
    	    bitmap = new BadgeBitmap(context, R.drawable.sp_lt, -13710236, "A", size).getBitmap();
    	    break;
    	default:
    		bitmap = super.getKeyBitmap(context, code, size);
    		break;
    	}
    	return bitmap;
    }
}
