/*
 * Swaps codes 4 to 7, which the base class draws as the text "X", "A", "Y" and "B", for the
 * ps_square, ps_x, ps_triangle and ps_round images. Bitmaps use the matching _sp images. Every
 * other code, as well as getKeyName and getKeyLabelResId, comes from DefaultKeyIcons, so the label
 * resources for these codes are unchanged.
 */
package com.zenverex.sdk.keyicons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.zenverex.sdk.badge.BadgeBitmap;
import com.zenverex.sdk.badge.BadgeDrawable;
import com.zenverex.sdk.lib.R;

public class PsButtonIcons extends DefaultKeyIcons {
    @Override
    public Drawable getKeyDrawable(int code, Context context) {
        int resId;
        
        switch(code) {
        case 4:
            resId = R.drawable.ps_square;
            break;
        case 5:
            resId = R.drawable.ps_x;
            break;
        case 6:
            resId = R.drawable.ps_triangle;
            break;
        case 7:
            resId = R.drawable.ps_round;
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
        case 4:
            bitmap = new BadgeBitmap(context, R.drawable.ps_square_sp, -13710236, "A", size).getBitmap();
    	    break;
    	case 5:
    	    bitmap = new BadgeBitmap(context, R.drawable.ps_x_sp, -13710236, "A", size).getBitmap();
    	    break;
    	case 6:
    	    bitmap = new BadgeBitmap(context, R.drawable.ps_triangle_sp, -13710236, "A", size).getBitmap();
    	    break;
    	case 7:
    	    bitmap = new BadgeBitmap(context, R.drawable.ps_round_sp, -13710236, "A", size).getBitmap();
    	    break;
    	default:
    		bitmap = super.getKeyBitmap(context, code, size);
    		break;
    	}
    	return bitmap;
    }
}
