/*
 * Holds a validity flag and a message. Both are fixed in the constructor and only read afterwards.
 */
package com.gs.sdk.plugin.check;

/**
 * 参数校验结果：isValid 为 false 时本次调用按失败处理，message 非空时打印警告
 */
public class DataValidResult {
    private final boolean isValid;
    private final String message;

    public DataValidResult(boolean isValid, String message) {
        this.isValid = isValid;
        this.message = message;
    }

    public boolean isValid() {
        return isValid;
    }

    public String getMessage() {
        return message;
    }
}
