/*
 * Converts the console codes from VXConstants to and from three name forms: localized display
 * names from string resources, fixed service names such as "Xboxone", and plain labels such as
 * "Xbox One". A lookup with no match returns null, an empty string or 0 rather than throwing,
 * though the string switches throw on a null name. It also builds per-console maps from button
 * codes to label text, the list of save-slot labels and the hotkey descriptions. Nothing is
 * cached, so every call builds its result again and reads the resources again.
 */
package com.zenverex.ota.configManager.vxSetting;

import android.content.Context;

import com.zenverex.ota.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class VXUtil {

    /**
     * 根据模式获取主机名称
     *
     * @param mainframeMode 传送进来的模式
     * @return 返回主机名称
     */
    public static String mainframeModeToMainframeName(int mainframeMode, Context context) {
        // Reads the display name from the current locale's resources; a code outside 1 to 5 leaves
        // result null.
        String result = null;
        switch (mainframeMode) {
            case VXConstants.MAINFRAME_TYPE_XBOX_ONE:
                result = context.getString(R.string.xbox_one);
                break;
            case VXConstants.MAINFRAME_TYPE_PS4:
                result = context.getString(R.string.PS4);
                break;
            case VXConstants.MAINFRAME_TYPE_SWITCH:
                result = context.getString(R.string.Switch);
                break;
            case VXConstants.MAINFRAME_TYPE_PS3:
                result = context.getString(R.string.ps3);
                break;

            case VXConstants.MAINFRAME_TYPE_XBOX_SERIES:
                result = context.getString(R.string.xbox_series);
                break;

        }
        return result;
    }

    public static String mainframeModeToServiceMainframeName(int mainframeMode) {
        // Unknown codes give an empty string, not null; serviceMainframeNameToMainframeMode maps
        // these five names back.
        String mainframeName = "";
        switch (mainframeMode) {
            case VXConstants.MAINFRAME_TYPE_XBOX_ONE:
                mainframeName = "Xboxone";
                break;
            case VXConstants.MAINFRAME_TYPE_XBOX_SERIES:
                mainframeName = "XboxSeries";
                break;
            case VXConstants.MAINFRAME_TYPE_PS4:
                mainframeName = "PS4";
                break;
            case VXConstants.MAINFRAME_TYPE_SWITCH:
                mainframeName = "Switch";
                break;
            case VXConstants.MAINFRAME_TYPE_PS3:
                mainframeName = "PS3";
                break;
        }
        return mainframeName;
    }

    public static int mainframeNameToMainframeMode(String mainframeName, Context context) {
        // Inverse of mainframeModeToMainframeName: it compares against each localized string in
        // turn, so it only matches names produced under the same locale. Objects.equals lets a
        // null name through, and it yields 0.
        int result = 0;
        if (Objects.equals(mainframeName, context.getString(R.string.xbox_one))) {
            result = VXConstants.MAINFRAME_TYPE_XBOX_ONE;
        } else if (Objects.equals(mainframeName, context.getString(R.string.PS4))) {
            result = VXConstants.MAINFRAME_TYPE_PS4;
        } else if (Objects.equals(mainframeName, context.getString(R.string.Switch))) {
            result = VXConstants.MAINFRAME_TYPE_SWITCH;
        } else if (Objects.equals(mainframeName, context.getString(R.string.ps3))) {
            result = VXConstants.MAINFRAME_TYPE_PS3;
        } else if (Objects.equals(mainframeName, context.getString(R.string.xbox_series))) {
            result = VXConstants.MAINFRAME_TYPE_XBOX_SERIES;
        }
        return result;
    }



    public static int serviceMainframeNameToMainframeMode(String serviceMainframeName) {
        // Inverse of mainframeModeToServiceMainframeName, with exact, case-sensitive matching:
        // "PS4" gives 2 but "ps4" gives 0. A null name throws NullPointerException, as any string
        // switch does.
        int result = 0;
        switch (serviceMainframeName) {
            case "Xboxone":
                result = VXConstants.MAINFRAME_TYPE_XBOX_ONE;
                break;
            case "PS4":
                result = VXConstants.MAINFRAME_TYPE_PS4;
                break;
            case "Switch":
                result = VXConstants.MAINFRAME_TYPE_SWITCH;
                break;
            case "PS3":
                result = VXConstants.MAINFRAME_TYPE_PS3;
                break;
            case "XboxSeries":
                result = VXConstants.MAINFRAME_TYPE_XBOX_SERIES;
                break;
        }
        return result;
    }

    public static int mainframeNameToMainframeType(String mainframeName) {
        // Accepts both "Xboxone" and "Xbox One" for code 1 but only "Xbox Series" for code 5, so
        // "XboxSeries" returns 0 here. A null name throws, as in the switch above.
        int result = 0;
        switch (mainframeName) {
            case "Xboxone":
            case "Xbox One":
                result = VXConstants.MAINFRAME_TYPE_XBOX_ONE;
                break;
            case "Switch":
                result = VXConstants.MAINFRAME_TYPE_SWITCH;
                break;
            case "PS3":
                result = VXConstants.MAINFRAME_TYPE_PS3;
                break;
            case "PS4":
                result = VXConstants.MAINFRAME_TYPE_PS4;
                break;
            case "Xbox Series":
                result = VXConstants.MAINFRAME_TYPE_XBOX_SERIES;
                break;
        }
        return result;
    }

    /**
     * 根据模式和上下文返回相关的key的name对应关系（唯一）
     *
     * @param mode    模式
     * @param context 上下文
     * @return 结果
     */
    public static Map<String, String> getKeyboardCodeNameMap(Context context, int mode) {
        // Each case builds a new map from button codes to labels. Xbox One and Xbox Series share
        // one table. Switch and PS4 add code bf, which the other tables lack, so the Xbox and PS3
        // maps hold 21 entries and the Switch and PS4 maps hold 22. The c4 to c7 labels come from
        // string resources and follow the locale; all other labels are fixed text.
        Map<String, String> keyNameMap;
        switch (mode) {
            case VXConstants.MAINFRAME_TYPE_XBOX_SERIES:
            case VXConstants.MAINFRAME_TYPE_XBOX_ONE:
                keyNameMap = new HashMap<>();
                keyNameMap.put("b0", "A");
                keyNameMap.put("b1", "B");
                keyNameMap.put("b3", "X");
                keyNameMap.put("b4", "Y");
                keyNameMap.put("b6", "LB");
                keyNameMap.put("b7", "RB");
                keyNameMap.put("b8", "LT");
                keyNameMap.put("b9", "RT");
                keyNameMap.put("ba", "Select");
                keyNameMap.put("bb", "START");
                keyNameMap.put("bc", "HOME");
                keyNameMap.put("bd", "L3");
                keyNameMap.put("be", "R3");
                keyNameMap.put("c0", "UP");
                keyNameMap.put("c1", "RIGHT");
                keyNameMap.put("c2", "LEFT");
                keyNameMap.put("c3", "DOWN");
                keyNameMap.put("c4", context.getString(R.string.Joystick_upwards));
                keyNameMap.put("c5", context.getString(R.string.Joystick_downwards));
                keyNameMap.put("c6", context.getString(R.string.Joystick_to_left));
                keyNameMap.put("c7", context.getString(R.string.Joystick_to_right));
                break;

            // Same codes as the Xbox table with Switch labels, plus bf for Capture.
            case VXConstants.MAINFRAME_TYPE_SWITCH:
                keyNameMap = new HashMap<>();
                keyNameMap.put("b0", "A");
                keyNameMap.put("b1", "B");
                keyNameMap.put("b3", "X");
                keyNameMap.put("b4", "Y");
                keyNameMap.put("b6", "L");
                keyNameMap.put("b7", "R");
                keyNameMap.put("b8", "ZL");
                keyNameMap.put("b9", "ZR");
                keyNameMap.put("ba", "-");
                keyNameMap.put("bb", "+");
                keyNameMap.put("bc", "Home");
                keyNameMap.put("bd", "L3");
                keyNameMap.put("be", "R3");
                keyNameMap.put("bf", "Capture");
                keyNameMap.put("c0", "UP");
                keyNameMap.put("c1", "RIGHT");
                keyNameMap.put("c2", "LEFT");
                keyNameMap.put("c3", "DOWN");
                keyNameMap.put("c4", context.getString(R.string.Joystick_upwards));
                keyNameMap.put("c5", context.getString(R.string.Joystick_downwards));
                keyNameMap.put("c6", context.getString(R.string.Joystick_to_left));
                keyNameMap.put("c7", context.getString(R.string.Joystick_to_right));
                break;

            // PS3 and PS4 share the symbol labels for b0 to b4 and differ only at ba, bb and bf.
            case VXConstants.MAINFRAME_TYPE_PS3:
                keyNameMap = new HashMap<>();
                keyNameMap.put("b0", "X");
                keyNameMap.put("b1", "○");
                keyNameMap.put("b3", "□");
                keyNameMap.put("b4", "△");
                keyNameMap.put("b6", "L1");
                keyNameMap.put("b7", "R1");
                keyNameMap.put("b8", "L2");
                keyNameMap.put("b9", "R2");
                keyNameMap.put("ba", "SELECT");
                keyNameMap.put("bb", "START");
                keyNameMap.put("bc", "PS");
                keyNameMap.put("bd", "L3");
                keyNameMap.put("be", "R3");
                keyNameMap.put("c0", "UP");
                keyNameMap.put("c1", "RIGHT");
                keyNameMap.put("c2", "LEFT");
                keyNameMap.put("c3", "DOWN");
                keyNameMap.put("c4", context.getString(R.string.Joystick_upwards));
                keyNameMap.put("c5", context.getString(R.string.Joystick_downwards));
                keyNameMap.put("c6", context.getString(R.string.Joystick_to_left));
                keyNameMap.put("c7", context.getString(R.string.Joystick_to_right));
                break;

            case VXConstants.MAINFRAME_TYPE_PS4:
                keyNameMap = new HashMap<>();
                keyNameMap.put("b0", "X");
                keyNameMap.put("b1", "○");
                keyNameMap.put("b3", "□");
                keyNameMap.put("b4", "△");
                keyNameMap.put("b6", "L1");
                keyNameMap.put("b7", "R1");
                keyNameMap.put("b8", "L2");
                keyNameMap.put("b9", "R2");
                keyNameMap.put("ba", "OPTIONS");
                keyNameMap.put("bb", "Touchpad");
                keyNameMap.put("bc", "PS");
                keyNameMap.put("bd", "L3");
                keyNameMap.put("be", "R3");
                keyNameMap.put("bf", "SHARE");
                keyNameMap.put("c0", "UP");
                keyNameMap.put("c1", "RIGHT");
                keyNameMap.put("c2", "LEFT");
                keyNameMap.put("c3", "DOWN");
                keyNameMap.put("c4", context.getString(R.string.Joystick_upwards));
                keyNameMap.put("c5", context.getString(R.string.Joystick_downwards));
                keyNameMap.put("c6", context.getString(R.string.Joystick_to_left));
                keyNameMap.put("c7", context.getString(R.string.Joystick_to_right));
                break;
            default:
                // Any other mode, including the 0 that the name lookups return on no match, gets
                // an empty mutable map rather than null.
                keyNameMap = new HashMap<>();
                break;
        }
        return keyNameMap;
    }

    /**
     * 返回存档槽位对应的显示内容列表
     *
     * @param context 上下文
     * @return 槽位显示内容列表
     */
    public static List<String> getSlotKeyAndValueList(Context context) {
        // The list index is the slot number: index 0 is the unassigned entry and index n is save n
        // followed by "-(Game#n)", six entries in all.
        List<String> slotList = new ArrayList<>();
        slotList.add(context.getString(R.string.Not_assign));
        slotList.add(context.getString(R.string.save_1) + "-(Game#1)");
        slotList.add(context.getString(R.string.save_2) + "-(Game#2)");
        slotList.add(context.getString(R.string.save_3) + "-(Game#3)");
        slotList.add(context.getString(R.string.save_4) + "-(Game#4)");
        slotList.add(context.getString(R.string.save_5) + "-(Game#5)");
        return slotList;
    }

    /**
     * 根据view的index返回对应的shortcut描述
     *
     * @param index 1~5
     * @return 结果
     */
    public static String getConfigShortcutKeyDes(int index, Context context) {
        String result = null;
        // Only indexes 1 to 5 produce text. Index 3 gives the Hotkey string followed by
        // "Fn+Alt+3", while 0 or 6 give null.
        if (index >= 1 && index <= 5) {
            result = context.getString(R.string.Hotkey) + "Fn+Alt+" + index;
        }
        return result;
    }
}
