/*
 * Converts between the internal game-console mode number, the localized console labels from string
 * resources and the console-name strings exchanged with a remote service. It also builds the
 * default key-mapping configuration for a console mode. The internal numbering shared by every
 * method is 0 Switch, 1 PS4, 2 Xbox One, 3 Xbox Series, 4 PS5, 5 PS3. The service-name methods
 * translate to and from that numbering, and creatDefaultConfig uses creatDefaultSubConfig to fill
 * its single entry.
 */
package com.zenverex.ota.configManager.vxboxSetting;

import android.content.Context;

import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxConfigContent;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxMapKey;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxSubConfigBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Every member is static and no fields are kept, so the methods can be called in any order from
 * any caller that has a Context.
 */
public class VXBoxUtil {
    /**
     * Looks up the localized label for an internal mode, so the label depends on the device
     * locale.
     */
    public static String mainframeModeToMainframeName(int mainframeModel, Context context) {
        String mainframeName = switch (mainframeModel) {
            case 0 -> context.getString(R.string.Switch);
            case 1 -> context.getString(R.string.PS4);
            case 2 -> context.getString(R.string.xbox_one);
            case 3 -> context.getString(R.string.xbox_series);
            case 4 -> context.getString(R.string.PS5);
            case 5 -> context.getString(R.string.ps3);
            // Modes outside 0 to 5 yield null rather than a label, so callers that display the
            // result must handle null.
            default -> null;
        };
        return mainframeName;
    }

    /**
     * Inverse of mainframeModeToMainframeName: it compares the given label against each localized
     * string in turn. A label from another locale will not match. Objects.equals lets a null name
     * through without throwing.
     */
    public static int mainframeNameToMainframeMode(String name, Context context) {
        int mainframeModel;
        if (Objects.equals(name, context.getString(R.string.xbox_one))) {
            mainframeModel = 2;
        } else if (Objects.equals(name, context.getString(R.string.xbox_series))) {
            mainframeModel = 3;
        } else if (Objects.equals(name, context.getString(R.string.PS4))) {
            mainframeModel = 1;
        } else if (Objects.equals(name, context.getString(R.string.PS5))) {
            mainframeModel = 4;
        } else if (Objects.equals(name, context.getString(R.string.Switch))) {
            mainframeModel = 0;
        } else if (Objects.equals(name, context.getString(R.string.ps3))) {
            mainframeModel = 5;
        } else {
            // Unmatched and null names fall back to 0, so an unknown label cannot be told apart
            // from Switch.
            mainframeModel = 0;
        }
        return mainframeModel;
    }

    /**
     * The name must not be null, because a switch on a null String throws NullPointerException,
     * and matching is case-sensitive.
     */
    public static int serviceMainframeNameToMainframeMode(String name) {
        // The first switch produces an intermediate code whose numbering differs from the internal
        // one for Switch, PS5 and PS3. For example, "PS5" becomes 5 here.
        int mainframeNameByBLE = switch (name) {
            case "Xboxone" -> 2;
            case "XboxSeries" -> 3;
            case "PS4" -> 1;
            case "PS5" -> 5;
            case "Switch" -> 4;
            case "PS3" -> 6;
            default -> -1;
        };
        // Remaps the intermediate code to the internal mode. Tracing "PS5": 5 becomes 4, and
        // "Switch": 4 becomes 0. So the output agrees with mainframeModeToServiceMainframeName for
        // all six names.
        int mainframeType = switch (mainframeNameByBLE) {
            case 2 -> {
                //发送过来的是Xboxone
                yield 2;
            }
            case 1 -> {
                //发送过来的是PS4
                yield 1;
            }
            case 4 -> {
                //发送过来的是Switch
                yield 0;
            }
            case 3 -> {
                //发送过来的是XboxSeries
                yield 3;
            }
            case 5 -> {
                //发送过来的是PS5
                yield 4;
            }
            case 6 -> {
                //发送过来的是PS3
                yield 5;
            }
            // Unrecognized names reach here as -1 and end up as 0, the Switch mode.
            default -> 0;
        };
        return mainframeType;
    }

    /**
     * Maps a display-style console name to the internal mode. Unlike
     * serviceMainframeNameToMainframeMode, it uses the internal numbering directly with no
     * intermediate step.
     */
    public static int mainframeNameToMainframeType(String mainframeName) {
        int mainframe_type;
        // A null name throws NullPointerException from the String switch.
        switch (mainframeName) {
            case "Xbox One":
            case "Xboxone": {
                mainframe_type = 2;
                break;
            }
            // Only the spaced form "Xbox Series" matches; "XboxSeries" or any other spelling falls
            // through to the default of 0.
            case "Xbox Series": {
                mainframe_type = 3;
                break;
            }
            case "PS4": {
                mainframe_type = 1;
                break;
            }
            case "PS5": {
                mainframe_type = 4;
                break;
            }
            case "PS3": {
                mainframe_type = 5;
                break;
            }
            default: {
                // Switch and unknown names
                mainframe_type = 0;
                break;
            }
        }
        return mainframe_type;
    }

    /**
     * Builds a configuration holding exactly one sub-configuration with id 0, which
     * creatDefaultSubConfig labels as the master configuration.
     */
    public static VXBoxConfigContent creatDefaultConfig(Context context, int type) {
        VXBoxConfigContent vxBoxConfigContent = new VXBoxConfigContent();
        ArrayList<VXBoxSubConfigBean> vxBoxSubConfigBeans = new ArrayList<>();
        vxBoxSubConfigBeans.add(creatDefaultSubConfig(context, type, 0));
        vxBoxConfigContent.setConfig_list(vxBoxSubConfigBeans);
        return vxBoxConfigContent;
    }

    /**
     * Fills a sub-configuration's name, id and host type, then a default key map chosen by
     * hostType in the internal numbering. Each list entry takes a label, which is null for
     * ordinary entries, and two numbers.
     */
    public static VXBoxSubConfigBean creatDefaultSubConfig(Context context, int hostType, int config_id) {
        VXBoxSubConfigBean vxBoxSubConfigBean = new VXBoxSubConfigBean();
        String config_name;
        if (config_id == 0) {
            config_name = context.getString(R.string.masterconfiguration);
        } else {
            // The id is appended straight after the localized prefix, so id 2 gives that prefix
            // followed by "2" with no separator added here.
            config_name = context.getString(R.string.Sub_configuration) + config_id;
        }
        vxBoxSubConfigBean.setConfig_name(config_name);
        vxBoxSubConfigBean.setConfig_id(config_id);
        vxBoxSubConfigBean.setConfig_host_type(hostType);
        // Xbox One and Xbox Series share one list. The first four entries carry the not-modifiable
        // label and the fifth carries the fire label.
        if (hostType == 2 || hostType == 3) {
            // default mappings for Xbox One / Xbox Series
            List<VXBoxMapKey> vxBoxMapKeys = new ArrayList<>();
            vxBoxMapKeys.add(new VXBoxMapKey(context.getString(R.string.fixed_key_not_modifiable), 26, 21));
            vxBoxMapKeys.add(new VXBoxMapKey(context.getString(R.string.fixed_key_not_modifiable), 22, 22));
            vxBoxMapKeys.add(new VXBoxMapKey(context.getString(R.string.fixed_key_not_modifiable), 4, 23));
            vxBoxMapKeys.add(new VXBoxMapKey(context.getString(R.string.fixed_key_not_modifiable), 7, 24));
            // The fire entry's numbers are repeated in setFire_key_code and
            // setFire_gamepad_key_left_shift_number below. Both places must change together to
            // stay consistent.
            vxBoxMapKeys.add(new VXBoxMapKey(context.getString(R.string.fire_title), 240, 18));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 225, 15));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 242, 16));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 43, 3));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 41, 19));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 57, 4));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 58, 9));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 31, 10));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 30, 11));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 32, 12));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 9, 8));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 44, 5));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 21, 7));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 6, 6));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 241, 17));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 20, 13));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 8, 14));
            // Only Xbox Series gets this extra entry, so its list has 22 entries against Xbox
            // One's 21.
            if (hostType == 3) {
                vxBoxMapKeys.add(new VXBoxMapKey(null, 53, 20));
            }

            vxBoxSubConfigBean.setMap_key_list(vxBoxMapKeys);
            // These values copy the fire entry (240, 18) and the 241 entry (17) from the list
            // above.
            vxBoxSubConfigBean.setFire_key_code(240);
            vxBoxSubConfigBean.setFire_gamepad_key_left_shift_number(18);
            vxBoxSubConfigBean.setSight_key_code(241);
            vxBoxSubConfigBean.setSight_gamepad_key_left_shift_number(17);
        } else if (hostType == 1 || hostType == 4) {
            // default mappings for PS4 / PS5
            List<VXBoxMapKey> vxBoxMapKeys = new ArrayList<>();
            // The PS4 and PS5 list has the same first numbers as the Xbox list but different
            // second numbers. Here the fire entry uses 12 and the 241 entry uses 11, which the
            // setters below repeat.
            vxBoxMapKeys.add(new VXBoxMapKey(context.getString(R.string.fixed_key_not_modifiable), 26, 19));
            vxBoxMapKeys.add(new VXBoxMapKey(context.getString(R.string.fixed_key_not_modifiable), 22, 20));
            vxBoxMapKeys.add(new VXBoxMapKey(context.getString(R.string.fixed_key_not_modifiable), 4, 21));
            vxBoxMapKeys.add(new VXBoxMapKey(context.getString(R.string.fixed_key_not_modifiable), 7, 22));
            vxBoxMapKeys.add(new VXBoxMapKey(context.getString(R.string.fire_title), 240, 12));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 225, 15));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 242, 16));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 43, 14));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 41, 17));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 57, 18));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 58, 1));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 31, 3));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 30, 4));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 32, 2));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 9, 8));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 44, 6));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 21, 5));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 6, 7));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 241, 11));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 20, 9));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 8, 10));
            // Unlike the Xbox branch, this entry is added for both PS4 and PS5 without a further
            // check.
            vxBoxMapKeys.add(new VXBoxMapKey(null, 53, 13));

            vxBoxSubConfigBean.setMap_key_list(vxBoxMapKeys);
            vxBoxSubConfigBean.setFire_key_code(240);
            vxBoxSubConfigBean.setFire_gamepad_key_left_shift_number(12);
            vxBoxSubConfigBean.setSight_key_code(241);
            vxBoxSubConfigBean.setSight_gamepad_key_left_shift_number(11);

        } else if (hostType == 5) {
            // default mappings for PS3
            List<VXBoxMapKey> vxBoxMapKeys = new ArrayList<>();
            // The PS3 list stops after the four fixed entries and the fire entry.
            vxBoxMapKeys.add(new VXBoxMapKey(context.getString(R.string.fixed_key_not_modifiable), 26, 19));
            vxBoxMapKeys.add(new VXBoxMapKey(context.getString(R.string.fixed_key_not_modifiable), 22, 20));
            vxBoxMapKeys.add(new VXBoxMapKey(context.getString(R.string.fixed_key_not_modifiable), 4, 21));
            vxBoxMapKeys.add(new VXBoxMapKey(context.getString(R.string.fixed_key_not_modifiable), 7, 22));
            vxBoxMapKeys.add(new VXBoxMapKey(context.getString(R.string.fire_title), 240, 10));

            // No sight key code or sight number is set for PS3, so those fields keep whatever
            // defaults the bean has.
            vxBoxSubConfigBean.setMap_key_list(vxBoxMapKeys);
            vxBoxSubConfigBean.setFire_key_code(240);
            vxBoxSubConfigBean.setFire_gamepad_key_left_shift_number(10);
        } else if (hostType == 0) {
            // default mappings for Switch
            List<VXBoxMapKey> vxBoxMapKeys = new ArrayList<>();
            // The Switch list's fire entry uses 8 and its 241 entry uses 24; the setters at the
            // end of this branch repeat both values.
            vxBoxMapKeys.add(new VXBoxMapKey(context.getString(R.string.fixed_key_not_modifiable), 26, 25));
            vxBoxMapKeys.add(new VXBoxMapKey(context.getString(R.string.fixed_key_not_modifiable), 22, 26));
            vxBoxMapKeys.add(new VXBoxMapKey(context.getString(R.string.fixed_key_not_modifiable), 4, 27));
            vxBoxMapKeys.add(new VXBoxMapKey(context.getString(R.string.fixed_key_not_modifiable), 7, 28));
            vxBoxMapKeys.add(new VXBoxMapKey(context.getString(R.string.fire_title), 240, 8));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 225, 12));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 242, 11));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 43, 10));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 41, 13));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 57, 9));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 58, 18));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 31, 17));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 30, 19));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 32, 20));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 9, 2));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 44, 3));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 21, 1));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 6, 4));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 241, 24));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 20, 23));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 8, 7));
            vxBoxMapKeys.add(new VXBoxMapKey(null, 53, 14));

            vxBoxSubConfigBean.setMap_key_list(vxBoxMapKeys);
            vxBoxSubConfigBean.setFire_key_code(240);
            vxBoxSubConfigBean.setFire_gamepad_key_left_shift_number(8);
            vxBoxSubConfigBean.setSight_key_code(241);
            vxBoxSubConfigBean.setSight_gamepad_key_left_shift_number(24);
        }
        // A hostType outside 0 to 5 matches no branch, so the bean returns with only name, id and
        // host type set and no key-map list assigned here.
        return vxBoxSubConfigBean;
    }

    /**
     * Inverse of serviceMainframeNameToMainframeMode: passing the result back through that method
     * returns the same mode for 0 to 5. For example, 4 gives "PS5", which maps back to 4.
     */
    public static String mainframeModeToServiceMainframeName(int mainframeModel) {
        String mainframeNameByBLE = switch (mainframeModel) {
            case 0 -> "Switch";
            case 1 -> "PS4";
            case 2 -> "Xboxone";
            case 3 -> "XboxSeries";
            case 4 -> "PS5";
            case 5 -> "PS3";
            // Any other mode yields an empty string, which serviceMainframeNameToMainframeMode
            // would turn into 0.
            default -> "";
        };
        return mainframeNameByBLE;
    }
}
