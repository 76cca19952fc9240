/*
 * Keyboard-style variant of the default icons: codes 10 and 11 become the text badges "C" and "Z"
 * in both drawable and bitmap form and get the names "kb_c" and "kb_z". Every other code is passed
 * unchanged to DefaultKeyIcons.
 */
package com.zenverex.sdk.keyicons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.zenverex.sdk.badge.BadgeBitmap;
import com.zenverex.sdk.badge.BadgeDrawable;

public class KeyboardCZIcons extends DefaultKeyIcons {
    @Override
    public Drawable getKeyDrawable(int code, Context context) {
        String text = null;
        switch(code) {
        case 11:
            text = "Z";
            break;
        case 10:
            text = "C";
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
		case 10:
			bitmap = new BadgeBitmap(context, 0, -13710236, "C", size).getBitmap();
			break;
		case 11:
			bitmap = new BadgeBitmap(context, 0, -13710236, "Z", size).getBitmap();
			break;
		default:
			return super.getKeyBitmap(context, code, size);
		}
    	return bitmap;
    }
    
    @Override
    public String getKeyName(int code) {
        switch(code) {
        case 11:
            return "kb_z";
        case 10:
            return "kb_c";
        }
        
        return super.getKeyName(code);
    }
}
