/*
 * Turns a raw controller name into a localized display name from string resources, choosing the
 * family first and then a suffix. Names outside these families come back unchanged.
 */
package com.zenverex.sdk.bluetooth.util;

import android.content.Context;

import com.zenverex.bluetooth.R;
import com.zenverex.gwlibrary.utils.StringUtils;

public class DeviceNameResolver {
    /**
     * 将 手柄Name 转换为 显示Name
     * @param context
     * @return
     */
    public static String resolveDisplayName (Context context,String mDeviceName){
        // Each family test pairs a case-sensitive and a case-insensitive contains, so case does
        // not matter, and families are tried G2, G3, G4, G5, T1 with the first hit winning.
        // Suffixes are searched anywhere in the lowercased name in the order written. A G3 name
        // containing "3s" gives HANDLE_NAME_3s, and one with no known suffix gets the family's X
        // string.
        if(StringUtils.contains(mDeviceName,"Gamesir-G2")||StringUtils.containsIgnoreCase(mDeviceName,"Gamesir-G2")){
            return StringUtils.contains(mDeviceName.toLowerCase(),"2u")? context.getString(R.string.HANDLE_NAME_2u):(StringUtils.contains(mDeviceName.toLowerCase(),"2s") ?context.getString(R.string.HANDLE_NAME_2s):context.getString(R.string.HANDLE_NAME_2X));
        }else if(StringUtils.contains(mDeviceName,"Gamesir-G3")||StringUtils.containsIgnoreCase(mDeviceName,"Gamesir-G3")){
            return StringUtils.contains(mDeviceName.toLowerCase(),"3s")?context.getString(R.string.HANDLE_NAME_3s):(StringUtils.contains(mDeviceName.toLowerCase(),"3v") ?context.getString(R.string.HANDLE_NAME_3v): (StringUtils.contains(mDeviceName.toLowerCase(),"3f")?context.getString(R.string.HANDLE_NAME_3f): (StringUtils.contains(mDeviceName.toLowerCase(),"3w")?context.getString(R.string.HANDLE_NAME_3w):context.getString(R.string.HANDLE_NAME_3X))));
        }else if(StringUtils.contains(mDeviceName,"Gamesir-G4")||StringUtils.containsIgnoreCase(mDeviceName,"Gamesir-G4")){
            return StringUtils.contains(mDeviceName.toLowerCase(),"4s")?context.getString(R.string.HANDLE_NAME_4s) : context.getString(R.string.HANDLE_NAME_4X);
        }else if(StringUtils.contains(mDeviceName,"Gamesir-G5")||StringUtils.containsIgnoreCase(mDeviceName,"Gamesir-G5")){
            return StringUtils.contains(mDeviceName.toLowerCase(),"5s")?context.getString(R.string.HANDLE_NAME_5s):context.getString(R.string.HANDLE_NAME_5X);
        }else if(StringUtils.contains(mDeviceName,"Gamesir-T1")||StringUtils.containsIgnoreCase(mDeviceName,"Gamesir-T1")){
            return StringUtils.contains(mDeviceName.toLowerCase(),"1s")? context.getString(R.string.HANDLE_NAME_t1s):context.getString(R.string.HANDLE_NAME_T1X);
        }
        else {
            // Names from any other family, e.g. an X1 name, are returned as given.
            return mDeviceName;
        }
    }
}
