/*
 * Thin wrapper that hands its input to BaseDeviceUtils.String2MD5 and returns that result
 * unchanged.
 */
package com.fenletix.core.util.env.utils;

/**
 * 加密工具
 */
public class EncryptUtils {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes (see BaseDeviceUtils.String2MD5).
     */
    public static String string2md5(String inStr) {
        return BaseDeviceUtils.String2MD5(inStr);
    }
}
