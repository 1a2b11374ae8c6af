/*
 * Static checks on one key of a parameter map: whether its value is present and non-empty, or
 * parses as an int or a long, after String.valueOf turns it into text.
 */
package com.gs.sdk.plugin.check;

import android.text.TextUtils;

import java.util.Map;

public class DataValidTools {

    public static boolean checkParameter(Map<String, Object> paramMap, String key) {
        boolean isValid = true;
        // A key mapped to null passes, since String.valueOf yields the text "null".
        if (!paramMap.containsKey(key)||TextUtils.isEmpty(String.valueOf(paramMap.get(key)))){
            isValid = false;
        }
        return isValid;
    }

    public static boolean checkIntegerParameter(Map<String, Object> paramMap, String key) {
        boolean isValid = true;
        // A missing key also gives "null" and fails; so do "12.5", " 7" and 3000000000.
        String intStr = String.valueOf(paramMap.get(key));
        try {
            Integer.parseInt(intStr);
        } catch (NumberFormatException e) {
            isValid = false;
        }
        return isValid;
    }

    public static boolean checkLongParameter(Map<String, Object> paramMap, String key) {
        boolean isValid = true;
        String longStr = String.valueOf(paramMap.get(key));
        try {
            Long.parseLong(longStr);
        } catch (NumberFormatException e) {
            isValid = false;
        }
        return isValid;
    }


}
