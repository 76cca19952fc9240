#!/system/bin/sh
# The script that the app copies to its files folder and to /sdcard (VtouchApplication.copyScriptFiles), to be run
# from a computer with `adb shell sh /sdcard/zenverex.bash`. It starts the privileged touch-injection helper, a host
# program that is not part of this tree, which listens on 127.0.0.1 for the app's touch events.
APK=$(pm path com.zenverex.xtouch | sed 's/^package://')
if [ -z "$APK" ]; then
  echo "com.zenverex.xtouch is not installed"
  exit 1
fi
echo "com.zenverex.xtouch: $APK"
