package com.tencent.ysdk.framework.common;

/**
 * Stand-in for Tencent YSDK's sign-in platforms (outside code, com.tencent.ysdk.framework.common.ePlatform).
 * The int value of a platform (UserLoginRet.platform) is its ordinal.
 */
public enum ePlatform {
    None,
    QQ,
    WX,
    Phone;

    /**
     * @param platform the int kept in UserLoginRet.platform
     * @return the platform with that value, None for an unknown value
     */
    public static ePlatform getEnum(int platform) {
        for (ePlatform p : values()) {
            if (p.ordinal() == platform) {
                return p;
            }
        }
        return None;
    }
}
