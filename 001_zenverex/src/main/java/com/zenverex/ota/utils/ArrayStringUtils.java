/*
 * Joins int arrays into separator-delimited strings, either as two-digit lowercase hex or as plain
 * decimal. A null or empty array yields an empty string, and a null separator joins with nothing.
 */
package com.zenverex.ota.utils;

public class ArrayStringUtils {
    public static String joinHex(int[] array, String split){
        if (array == null || array.length == 0){
            return "";
        }
        StringBuilder content = new StringBuilder();
        if (split == null){
            split = "";
        }
        for (int index = 0;index < array.length;index ++){
            // %02x pads to at least two digits, so 10 gives "0a" and 255 gives "ff", while 256
            // gives three digits and -1 gives "ffffffff".
            content.append(String.format("%02x",array[index]));
            if (index < array.length - 1){
                content.append(split);
            }
        }
        return content.toString();
    }

    public static String joinDecimal(int[] array, String split){
        if (array == null || array.length == 0){
            return "";
        }
        StringBuilder content = new StringBuilder();
        for (int index = 0;index < array.length;index ++){
            content.append(array[index]);
            if (index < array.length - 1){
                content.append(split==null? "":split);
            }
        }
        return content.toString();
    }
}
