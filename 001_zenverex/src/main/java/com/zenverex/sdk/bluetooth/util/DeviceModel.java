/*
 * Classifies the current controller by reading BTDeviceManager's current wrap together with the
 * static flags below. Most model checks go through matchesDeviceName, a case-insensitive substring
 * test that looks at the name only when useFallback or useInput is set. With both flags false
 * those checks all report false, and many also return false while disabled is set.
 * updateGamepadType and getDeviceType turn the checks into int codes, testing in a fixed order
 * where the first hit wins.
 */
package com.zenverex.sdk.bluetooth.util;

import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;

public class DeviceModel {

    /**
     * updateGamepadType stores these GAMEPAD_ codes. They share numbers with the DEVICE_ codes (5
     * is both GAMEPAD_G6 and DEVICE_G6, 4 both GAMEPAD_T1 and DEVICE_T6), so the two sets must not
     * be mixed.
     */
    public static final int GAMEPAD_G2 = 2;
    public static final int GAMEPAD_T1 = 4;
    public static final int GAMEPAD_G3 = 3;
    public static final int GAMEPAD_G6 = 5;

    /**
     * Codes returned by getDeviceType.
     */
    public static final int DEVICE_UNKNOWN = 0;
    public static final int DEVICE_MX2X = 1;
    public static final int DEVICE_MX3X = 2;
    public static final int DEVICE_MX4X = 3;

    public static final int DEVICE_T6 = 4;
    public static final int DEVICE_G6 = 5;
    public static final int DEVICE_X2 = 6;

    /**
     * Stored by updateGamepadType for names in the new format or matching the FPS dock checks.
     */
    public static final int USER_3RD = 21;


    /**
     * Written by updateGamepadType, which starts from GAMEPAD_T1, so T1 is also the value for
     * unrecognised names.
     */
    public static volatile int gamepadType = GAMEPAD_T1;
    public static boolean useInput = false;
    public static boolean useDevice = false;
    public static boolean useFallback = false;
    public static boolean disabled = false;
    public static String modelName = "";
    public static String vendorName = "";
    public static String productName = "";
    public static String serialName = "";
    public static String rawName = "";

    /**
     * True for every type but NOT, so a DOUBT wrap built from a bare name counts as connected.
     */
    public static boolean isConnected() {
        return BTDeviceManager.getCurrentDevice().type != BTDeviceManager.ConnectType.NOT;
    }

    public static Boolean isDoubtConnected() {
        return BTDeviceManager.getCurrentDevice().type == BTDeviceManager.ConnectType.DOUBT;
    }

    public static Boolean isSppConnected() {
        return BTDeviceManager.getCurrentDevice().type == BTDeviceManager.ConnectType.SPP;
    }

    public static boolean isBleConnected() {
        return BTDeviceManager.getCurrentDevice().type == BTDeviceManager.ConnectType.BLE;
    }

    public static String getDisplayName() {
        return BTDeviceManager.getCurrentDevice().getDisplayName();
    }

    public static String getActiveName() {
        return BTDeviceManager.getCurrentDevice().getDisplayName();
    }

    public static String getSerialName() {
        return serialName;
    }

    /**
     * Names of zero or one character give "". The display name is never null, so length() cannot
     * throw here.
     */
    public static String getDeviceName() {
        if (getDisplayName().length() > 1) {
            return getDisplayName();
        } else if (getActiveName().length() > 1) {
            return getActiveName();
        } else {
            return "";
        }
    }

    public static String getConnectedName() {
        return BTDeviceManager.getCurrentDevice().getDisplayName();
    }

    public static void setUseDevice(Boolean b) {
        useDevice = b;
    }

    public static boolean isUnsupported() {
        return false;
    }

    public static void setUseFallback(boolean use) {
        useFallback = use;
    }

    public static void setUseInput(Boolean b) {
        useInput = b;
    }

    public static void setModelName(String name) {
        modelName = name;
    }

    public static void setVendorName(String name) {
        vendorName = name;
    }

    public static void setProductName(String name) {
        productName = name;
    }

    public static void setSerialName(String name) {
        serialName = name;
    }

    public static String getModelName() {
        return modelName;
    }

    public static boolean isG3() {
        return !disabled && (matchesDeviceName("-g3"));
    }

    /**
     * G4 Pro names also contain "-g4", so they are excluded first.
     */
    public static boolean isG4() {
        return isG4Pro() ? false : (!disabled && (matchesDeviceName("-g4")));
    }

    public static boolean isT1() {
        return !disabled && (matchesDeviceName("-t1"));
    }

    public static boolean isG5() {
        return !disabled && (matchesDeviceName("-g5"));
    }

    public static boolean isG6OrX2TypeC() {
        return isG6Device() || isX2TypeC();
    }

    public static boolean isNewFamily() {
        return (isG6Device() || isX2TypeC() || isG4Pro() || isX2Standard());
    }

    /**
     * Mixes the argument with the current device. "-x2" counts only when the current device name
     * is neither X2 Type-C nor X2_, and the "-g5" term ignores the argument, holding whenever
     * disabled is set and the current device matches "-g5". FPS dock names and BTDeviceManager's
     * patterns also count, e.g. "pad-x1" is true.
     */
    public static boolean isNewNameFormat(String name) {
      return    (name.toLowerCase().contains("-x1") ||
                (name.toLowerCase().contains("-x2") && ((!getDeviceName().toLowerCase().contains("GameSir-X2 Type-C".toLowerCase()))
                        && (!getDeviceName().toLowerCase().contains("GameSir-X2_".toLowerCase()))))
                || name.toLowerCase().contains("-z1") || (matchesDeviceName("-g5") && disabled) || isFpsDock(name)
        );
    }

    /**
     * The dock test is case-insensitive; any other name falls back to BTDeviceManager's prefix
     * patterns.
     */
    public static boolean isFpsDock(String name) {
        if (name.toUpperCase().contains("FPS-DOCK"))
            return true;

        return BTDeviceManager.matchesName(name);
    }

    public static boolean isG5Name(String name) {
        return name.toLowerCase().contains("-g5");
    }

    /**
     * "s1" has no dash, so any name containing "s1" anywhere matches, unlike the dashed checks.
     */
    public static boolean isG6Device(){
        return !disabled && (matchesDeviceName("-g6") || matchesDeviceName("s1"));
    }

    public static boolean isT6() {
        return !disabled && (matchesDeviceName("-t6"));
    }
    /**
     * Unlike the checks around it, this ignores disabled.
     */
    public static boolean isT4Pro() {
        return (matchesDeviceName("-t4pro"));
    }

    public static boolean isG6Family() {
        return isG6Device();
    }

    public static boolean isG4Pro() {
        return !disabled && (matchesDeviceName("-g4pro"));
    }

    /**
     * Only the "-t4pro" term goes through the flag gates. The X2_ term reads the current name
     * directly, needs no flags, ignores disabled and excludes X2_G names.
     */
    public static boolean isX2Family() {
       return  (matchesDeviceName("-t4pro") ||
                (getDeviceName().toLowerCase().contains("GameSir-X2_".toLowerCase())
                && (!getDeviceName().toLowerCase().contains("GameSir-X2_G".toLowerCase()))));
    }

    /**
     * "GameSir-X2_" is also a prefix of "GameSir-X2_G", so an X2_G pad passes this too.
     */
    public static boolean isX2Standard(){
        return !disabled && (matchesDeviceName("GameSir-X2_"));
    }
    public static boolean isX2TypeC() {
        return !disabled && (matchesDeviceName("GameSir-X2 Type-C"));
    }
    public static boolean isX2G(){
        return !disabled && (matchesDeviceName("GameSir-X2_G"));
    }

    /**
     * Both halves test the same string, because getActiveName and getDisplayName both return the
     * wrap's display name; only the flag gating differs. For example, with useInput set, "pad-g3s"
     * contains "-g3".
     */
    private static boolean matchesDeviceName(String name) {
        return (useFallback && getActiveName().toLowerCase().contains(name.toLowerCase())) || (useInput && getDisplayName().toLowerCase().contains(name.toLowerCase()));
    }

    /**
     * Gated by useInput alone, not by useFallback or disabled. It excludes the X1 family, so it
     * never overlaps isThumbKeyboard.
     */
    public static boolean isC1() {
        return useInput && (! isX1Family()) && getDisplayName().toLowerCase().contains("-c1");
    }

    /**
     * False when nothing is connected. Otherwise it runs the same tests as isNewNameFormat on the
     * current device name, with Z1 read from the display name.
     */
    public static boolean isX1Family() {
        return !isConnected() ? false : (getDeviceName().toLowerCase().contains("-x1") ||
                (getDeviceName().toLowerCase().contains("-x2") && ((!getDeviceName().toLowerCase().contains("GameSir-X2 Type-C".toLowerCase())))
                        && (!getDeviceName().toLowerCase().contains("GameSir-X2_".toLowerCase()))
                )
                || isZ1() || (matchesDeviceName("-g5") && disabled) || isFpsDock(getDeviceName()));

    }

    /**
     * Reads the name with no flag, disabled or connection check.
     */
    public static boolean isZ1() {
        return BTDeviceManager.getCurrentDevice().getDisplayName().toLowerCase().contains("-z1");
    }

    public static boolean isVxBox() {
        return !disabled && (matchesDeviceName("Gamesir-vx box_"));
    }

    public static boolean isVxBoxOta(){
        return !disabled && (matchesDeviceName("GameSir-VX Box_OTA"));
    }

    /**
     * Depends on clazz, which onInputDeviceChanged sets from the detector table.
     */
    public static boolean isSwitch() {
        return BTDeviceManager.getCurrentDevice().clazz == BTDeviceManager.Clazz3rd.switch_;
    }

    public static boolean isPs() {
        return BTDeviceManager.getCurrentDevice().clazz == BTDeviceManager.Clazz3rd.ps;
    }

    /**
     * Reads the name directly with no flag checks and tests in order, so the first family wins.
     * For example "pad-g3s" gives GAMEPAD_G3, "-g4" maps to GAMEPAD_T1 like the default, and "-g5"
     * maps to GAMEPAD_G6.
     */
    public static void updateGamepadType() {
        int type = GAMEPAD_T1;

        String name = getDeviceName();
        if (name.toLowerCase().contains("-g2")) {
            type = GAMEPAD_G2;
        } else if (name.toLowerCase().contains("-g3")) {
            type = GAMEPAD_G3;
        } else if (name.toLowerCase().contains("-g4")) {
            type = GAMEPAD_T1;
        } else if (name.toLowerCase().contains("-g5")) {
            type = GAMEPAD_G6;
        } else if (isNewNameFormat(name) || isFpsDock(name)){
            type = USER_3RD;
        }

        gamepadType = type;
    }

    /**
     * The order decides overlaps: X2 is tested before G6, and the X1 family before G5. A disabled
     * G5 that satisfies the X1 terms therefore reports DEVICE_MX4X. Connected-but-unmatched and
     * disconnected both give DEVICE_UNKNOWN.
     */
    public static int getDeviceType() {
        if (isX2TypeC() || isX2Standard()) {
            return DEVICE_X2;
        } else if (isG6Device()) {
            return DEVICE_G6;
        }
        else if (isT6()) {
            return DEVICE_T6;
        } else if (isX1Family()) {
            return DEVICE_MX4X;
        } else if (isG5()) {
            return DEVICE_MX3X;
        } else if (isC1()) {
            return DEVICE_MX2X;
        } else if (isConnected()) {
            return DEVICE_UNKNOWN;
        }

        return DEVICE_UNKNOWN;
    }

    /**
     * Case-insensitive; a null name throws, so callers below check null first.
     */
    public static boolean containsGamesir(String name) {
        boolean deviceNameContainsG = false;
        if(name.toLowerCase().contains("gamesir")) {
            deviceNameContainsG = true;
        }

        return deviceNameContainsG;
    }

    /** A pad this app serves: a Gamesir name, or one of BTDeviceManager's name patterns. */
    public static boolean isSupportedDevice(String name) {
        return name != null && (containsGamesir(name) || isFpsDock(name));
    }

    /** Whether the named pad reports its keys over the BLE HID characteristic. */
    public static boolean isHidDevice(String name) {
        // The "-g6" and X2_ terms are plain substring tests on the argument, not gated by the
        // flags.
        return name != null && (isNewNameFormat(name) || isG5Name(name)
                || name.toLowerCase().contains("-g6") || name.toLowerCase().contains("GameSir-X2_".toLowerCase()));
    }

    public static boolean isHidConnected() {
        return BTDeviceManager.getCurrentDevice().type == BTDeviceManager.ConnectType.HID;
    }

    public static boolean hasDevice() {
        return isConnected();
    }

    public static boolean getUseDevice() {
        return useDevice;
    }

    public static boolean isSupported() {
        return !isUnsupported();
    }

    /** A connect is refused while the app does not support the pad. */
    public static boolean isConnectBlocked() {
        return isUnsupported();
    }

    /** The G6 family may connect over BLE only once the app reports it is ready. */
    public static boolean requiresAppReady() {
        return isG6Device();
    }

    /** X1-family pads take their commands on the extra characteristic. */
    public static boolean usesExtraChannel() {
        return isX1Family();
    }

    /** The X1 family's right stick is driven by the touchpad, so its stick bytes are ignored. */
    public static boolean isRightStickDisabled() {
        return isX1Family() && !isG5();
    }

    public static boolean isGamepad(String name) {
        return name != null && containsGamesir(name);
    }

    public static boolean isBleGamepad(String name) {
        return name != null && (isNewNameFormat(name) || isG5Name(name));
    }

    public static boolean isBleModel() {
        return isBleConnected() || isX1Family();
    }

    /**
     * True only for a connection whose name getDeviceType maps to a known code.
     */
    public static boolean isDeviceIdentified() {
        return isConnected() && getDeviceType() != DEVICE_UNKNOWN;
    }

    public static boolean isG6() {
        return isG6Device();
    }

    public static boolean isG6Series() {
        return isG6Family() || isX2TypeC();
    }

    public static boolean isX2() {
        return isX2Family() || isX2Standard() || isX2TypeC();
    }

    /** Pads with a touchpad mouse (G5) or a mouse mode (X1 family). */
    public static boolean isMouseMode() {
        return isG5() || isX1Family();
    }

    public static boolean hasMouseButton() {
        return isG5();
    }

    public static boolean isMouseKeyModifier() {
        return isG5();
    }

    public static boolean isKeyboardMode() {
        return isC1();
    }

    /**
     * The X1-family counterpart of isC1; the two cannot both be true.
     */
    public static boolean isThumbKeyboard() {
        return useInput && isX1Family() && getDisplayName().toLowerCase().contains("-c1");
    }

    public static boolean isMinimalLayout() {
        return isT1();
    }

    public static boolean isNoDpadModel() {
        return isZ1();
    }

    public static boolean isModeLocked() {
        return isVxBox();
    }

    public static boolean isTriggerDevice() {
        return isG4Pro() || isG6Device();
    }

    public static boolean supportsTouchBtns() {
        return isG5();
    }

    public static boolean supportsFuzzyClick() {
        return isNewFamily() || isX1Family();
    }

    public static boolean supportsEnhance() {
        return isG6Device();
    }

    public static boolean lacksMouseMode() {
        return !isMouseMode();
    }

    public static boolean lacksCursorMode() {
        return isT1();
    }

    public static boolean lacksPointerMode() {
        return isZ1();
    }

    /** X1-family pads move the touch in steps of 100 rather than 10. */
    public static boolean usesLargeStep() {
        return isX1Family();
    }

    /** Names of pads whose key map is given as XML content rather than JSON. */
    public static boolean isXmlContent(String name) {
        return name != null && (isNewNameFormat(name) || name.toLowerCase().contains("GameSir-X2".toLowerCase()));
    }

    /**
     * Returns "-1" until setDeviceId has received a numeric id.
     */
    public static String getDeviceId() {
        return String.valueOf(BTDeviceManager.getDeviceIndex());
    }

    /**
     * Falls back to the connected device's name while modelName is empty.
     */
    public static String getModel() {
        return modelName.isEmpty() ? getDeviceName() : modelName;
    }

    public static String getGcmName() {
        return getDeviceName();
    }

    public static String getSppName() {
        return getDeviceName();
    }

    public static String getHidName() {
        return getDisplayName();
    }
}
