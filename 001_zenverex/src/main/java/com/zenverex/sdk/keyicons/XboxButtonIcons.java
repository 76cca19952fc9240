/*
 * Draws codes 4 to 7 with the image resources y, b, x and a in place of the base class's text
 * badges, and uses the sp_ versions of those images for bitmaps. Only those four codes change;
 * names, label resource ids and every other icon come from DefaultKeyIcons.
 */
package com.zenverex.sdk.keyicons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.zenverex.sdk.badge.BadgeBitmap;
import com.zenverex.sdk.badge.BadgeDrawable;
import com.zenverex.sdk.lib.R;

public class XboxButtonIcons extends DefaultKeyIcons {
    @Override
    public Drawable getKeyDrawable(int code, Context context) {
        int resId;
        
        switch(code) {
        case 4:
            resId = R.drawable.y;
            break;
        case 5:
            resId = R.drawable.b;
            break;
        case 6:
            resId = R.drawable.x;
            break;
        case 7:
            resId = R.drawable.a;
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
            bitmap = new BadgeBitmap(context, R.drawable.sp_y, -13710236, "A", size).getBitmap();
    	    break;
    	case 5:
    	    bitmap = new BadgeBitmap(context, R.drawable.sp_b, -13710236, "A", size).getBitmap();
    	    break;
    	case 6:
    	    bitmap = new BadgeBitmap(context, R.drawable.sp_x, -13710236, "A", size).getBitmap();
    	    break;
    	case 7:
    	    bitmap = new BadgeBitmap(context, R.drawable.sp_a, -13710236, "A", size).getBitmap();
    	    break;
    	default:
    		bitmap = super.getKeyBitmap(context, code, size);
    		break;
    	}
    	return bitmap;
    }
}
