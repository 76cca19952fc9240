/*
 * Maps integer key codes to the visuals and labels of each button: a Drawable badge, a Bitmap
 * badge of a requested size, an optional name string and a string resource id. Each lookup is a
 * standalone switch on the code, so the methods share no state and may be called in any order, and
 * each drawing call builds a new badge object. Codes take one of two styles: text badges such as
 * "L1" or "A", or badges built from a drawable resource such as the arrows. The subclasses
 * override a few codes and pass every other code back here, so this class is the fallback for all
 * of them.
 */
package com.zenverex.sdk.keyicons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.zenverex.sdk.badge.BadgeBitmap;
import com.zenverex.sdk.badge.BadgeDrawable;
import com.zenverex.sdk.lib.R;

/**
 * Has no fields, so every result depends only on the arguments passed in.
 */
public class DefaultKeyIcons implements KeyIconProvider {

	@Override
	public Drawable getKeyDrawable(int code, Context context) {
		String text = null;
		int resId = -1;
		switch(code) {
		// Text cases: codes 4 to 9 and 12 to 15 get letters or L/R labels, and 23 to 34 and 41 to
		// 46 get further labels; resId stays -1 in all of them.
		case 14:
		    text = "L3";
		    break;
		case 15:
		    text = "R3";
		    break;
		case 13:
		    text = "R2";
		    break;
		case 9:
		    text = "R1";
		    break;
		case 12:
		    text = "L2";
		    break;
		case 8:
		    text = "L1";
		    break;
		case 6:
		    text = "Y";
		    break;
		case 7:
		    text = "B";
		    break;
		case 4:
		    text = "X";
		    break;
		case 5:
		    text = "A";
		    break;
		// Image cases: codes 0 to 3, 10, 11, 16 to 18 and 35 to 40 set a resource id and leave
		// text null.
		case 3:
		    resId = R.drawable.right;
		    break;
		case 2:
		    resId = R.drawable.left;
		    break;
		case 1:
		    resId = R.drawable.down;
            break;
		case 0:
		    resId = R.drawable.up;
            break;
        case 11:
            resId = R.drawable.start;
            break;
        case 10:
            resId = R.drawable.select;
            break;
        case 16:
            resId = R.drawable.btn_ten;
            break;
        case 17:
            resId = R.drawable.rocker_left;
            break;
        case 18:
            resId = R.drawable.rocker_right;
            break;
        case 27:
            text = "1";
            break;
        case 28:
            text = "2";
            break;
        case 29:
            text = "3";
            break;
        case 30:
            text = "4";
            break;
        case 31:
            text = "L4";
            break;
        case 32:
            text = "R4";
            break;
        case 33:
            text = "L5";
            break;
        case 34:
            text = "R5";
            break;
        case 35:
        	resId = R.drawable.bn13;
        	break;
        case 36:
        	resId = R.drawable.bn14;
        	break;
        case 37:
        	resId = R.drawable.bn15;
        	break;
        case 38:
        	resId = R.drawable.bn16;
        	break;
        case 39:
        	resId = R.drawable.pg;
        	break;
        case 40:
        	resId = R.drawable.qx;
        	break;
		case 23:
			text = "A+";
			break;
		case 24:
			text = "X+";
			break;
		case 26:
			text = "B+";
			break;
		case 25:
			text = "Y+";
			break;
		case 41:
			text = "E1";
			break;
		case 42:
			text = "E2";
			break;
		case 43:
			text = "E3";
			break;
		case 44:
			text = "E4";
			break;
		case 45:
			text = "E5";
			break;
		case 46:
			text = "E6";
			break;
        // The two negative codes are mapped as well: -3 gets the text "?+?" and -1 the add_x1_
        // image.
        case -3:
            text = "?+?";
            break;
		case -1:
		    resId = R.drawable.add_x1_;
		    break;
		}
		
		return new BadgeDrawable(context, text, resId, 1);
	}

    @Override
    public Drawable getAltKeyDrawable(int code, Context context) {
        return getKeyDrawable(code, context);
    }
    
    @Override
    public Bitmap getKeyBitmap(Context context, int code, int size) {
    	Bitmap bitmap = null;
    	switch(code) {
    	case 14:
    	    bitmap = new BadgeBitmap(context, 0, -13710236, "L3", size).getBitmap();
    	    break;
    	case 15:
    	    bitmap = new BadgeBitmap(context, 0, -13710236, "R3", size).getBitmap();
    	    break;
    	case 13:
    	    bitmap = new BadgeBitmap(context, 0, -13710236, "R2", size).getBitmap();
    	    break;
    	case 9:
    	    bitmap = new BadgeBitmap(context, 0, -13710236, "R1", size).getBitmap();
    	    break;
    	case 12:
    	    bitmap = new BadgeBitmap(context, 0, -13710236, "L2", size).getBitmap();
    	    break;
    	case 8:
    	    bitmap = new BadgeBitmap(context, 0, -13710236, "L1", size).getBitmap();
    	    break;
    	case 6:
    	    // Y, B and X, and their "+" forms at 25, 26 and 24, each pass their own constant,
    	    // while A and all the other text labels share -13710236; a letter and its "+" form use
    	    // the same value.
    	    bitmap = new BadgeBitmap(context, 0, -11711, "Y", size).getBitmap();
    	    break;
    	case 7:
    	    bitmap = new BadgeBitmap(context, 0, -47054, "B", size).getBitmap();
    	    break;
    	case 4:
    	    bitmap = new BadgeBitmap(context, 0, -11680018, "X", size).getBitmap();
    	    break;
    	case 5:
    	    bitmap = new BadgeBitmap(context, 0, -13710236, "A", size).getBitmap();
    	    break;
    	case 3:
    	    // The arrows, start and select use the sp_ image resources, which differ from the ones
    	    // getKeyDrawable uses for the same codes.
    	    bitmap = new BadgeBitmap(context, R.drawable.sp_right, 0, null, size).getBitmap();
    	    break;
    	case 2:
    	    bitmap = new BadgeBitmap(context, R.drawable.sp_left, 0, null, size).getBitmap();
    	    break;
    	case 1:
    	    bitmap = new BadgeBitmap(context, R.drawable.sp_down, 0, null, size).getBitmap();
            break;
    	case 0:
    	    bitmap = new BadgeBitmap(context, R.drawable.sp_up, 0, null, size).getBitmap();
            break;
        case 11:
            bitmap = new BadgeBitmap(context, R.drawable.sp_start_m, 0, null, size).getBitmap();
            break;
        case 10:
            bitmap = new BadgeBitmap(context, R.drawable.sp_select_m, 0, null, size).getBitmap();
            break;
        case 23:
        	bitmap = new BadgeBitmap(context, 0, -13710236, "A+", size).getBitmap();
        	break;
        case 24:
        	bitmap = new BadgeBitmap(context, 0, -11680018, "X+", size).getBitmap();
        	break;
        case 25:
        	bitmap = new BadgeBitmap(context, 0, -11711, "Y+", size).getBitmap();
        	break;
        case 26:
        	bitmap = new BadgeBitmap(context, 0, -47054, "B+", size).getBitmap();
        	break;
        case 27:
        	bitmap = new BadgeBitmap(context, 0, -13710236, "1", size).getBitmap();
        	break;
        case 28:
        	bitmap = new BadgeBitmap(context, 0, -13710236, "2", size).getBitmap();
        	break;
        case 29:
        	bitmap = new BadgeBitmap(context, 0, -13710236, "3", size).getBitmap();
        	break;
        case 30:
        	bitmap = new BadgeBitmap(context, 0, -13710236, "4", size).getBitmap();
        	break;
        case 31:
        	bitmap = new BadgeBitmap(context, 0, -13710236, "L4", size).getBitmap();
        	break;
        case 32:
        	bitmap = new BadgeBitmap(context, 0, -13710236, "R4", size).getBitmap();
        	break;
        case 33:
        	bitmap = new BadgeBitmap(context, 0, -13710236, "L5", size).getBitmap();
        	break;
        case 34:
        	bitmap = new BadgeBitmap(context, 0, -13710236, "R5", size).getBitmap();
        	break;
        case 35:
        	bitmap = new BadgeBitmap(context, R.drawable.sp_bn13, 0, null, size).getBitmap();
        	break;
        case 36:
        	bitmap = new BadgeBitmap(context, R.drawable.sp_bn14, 0, null, size).getBitmap();
        	break;
        case 37:
        	bitmap = new BadgeBitmap(context, R.drawable.sp_bn15, 0, null, size).getBitmap();
        	break;
        case 38:
        	bitmap = new BadgeBitmap(context, R.drawable.sp_bn16, 0, null, size).getBitmap();
        	break;
        case 41:
        	bitmap = new BadgeBitmap(context, 0, -13710236, "E1", size).getBitmap();
        	break;
        case 42:
        	bitmap = new BadgeBitmap(context, 0, -13710236, "E2", size).getBitmap();
        	break;
        case 43:
        	bitmap = new BadgeBitmap(context, 0, -13710236, "E3", size).getBitmap();
        	break;
        case 44:
        	bitmap = new BadgeBitmap(context, 0, -13710236, "E4", size).getBitmap();
        	break;
        // This switch lists fewer codes than getKeyDrawable; for example 16, 45 and -1 have cases
        // there but land here, as does any unknown code such as 100.
        default:
        	// any other code falls back to the "A" badge
        	bitmap = new BadgeBitmap(context, 0, -13710236, "A", size).getBitmap();
        	break;
    	}
    	
    	// Null is returned only if getBitmap itself returns null, since every path through the
    	// switch assigns bitmap.
    	return bitmap;
    }

	@Override
	public String getKeyName(int code) {
		if(code == 100) {
			return "MIX";
		}
		return null;
	}

	@Override
	public int getKeyLabelResId(int code) {
		switch(code) {
		case 11:
			return R.string.keybtn_start;
		case 10:
			return R.string.keybtn_select;
		case 0:
			return R.string.keybtn_up;
		case 1:
			return R.string.keybtn_down;
		case 2:
			return R.string.keybtn_left;
		case 3:
			return R.string.keybtn_right;
		case 5:
			return R.string.keybtn_a;
		case 7:
			return R.string.keybtn_b;
		case 4:
			return R.string.keybtn_x;
		case 6:
			return R.string.keybtn_y;
		case 8:
			return R.string.keybtn_l1;
		case 9:
			return R.string.keybtn_r1;
		case 12:
			return R.string.keybtn_l2;
		case 13:
			return R.string.keybtn_r2;
		case 14:
			return R.string.keybtn_l3;
		case 15:
			return R.string.keybtn_r3;
		case 23:
			return R.string.keybtn_bn1;
		case 24:
			return R.string.keybtn_bn2;
		case 25:
			return R.string.keybtn_bn3;
		case 26:
			return R.string.keybtn_bn4;
		case 27:
			return R.string.keybtn_bn5;
		case 28:
			return R.string.keybtn_bn6;
		case 29:
			return R.string.keybtn_bn7;
		case 30:
			return R.string.keybtn_bn8;
		case 31:
			return R.string.keybtn_bn9;
		case 32:
			return R.string.keybtn_bn10;
		case 33:
			return R.string.keybtn_bn11;
		case 34:
			return R.string.keybtn_bn12;
		case 35:
			return R.string.keybtn_bn13;
		case 36:
			return R.string.keybtn_bn14;
		case 37:
			return R.string.keybtn_bn15;
		case 38:
			return R.string.keybtn_bn16;
		case 41:
			return R.string.keybtn_e1;
		case 42:
			return R.string.keybtn_e2;
		case 43:
			return R.string.keybtn_e3;
		case 44:
			return R.string.keybtn_e4;
		case 45:
			return R.string.keybtn_e5;
		case 46:
			return R.string.keybtn_e6;
		case 17:
			return R.string.joystick_l;
		case 18:
			return R.string.joystick_r;
		case 39:
			return R.string.pg;
		case 40:
			return R.string.qx;
		}
		
		return 0;
	}
}
