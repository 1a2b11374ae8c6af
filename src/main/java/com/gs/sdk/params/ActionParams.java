/*
 * Holds the custom event map for action reports. The empty nested types are the argument types of
 * the matching IAction report methods.
 */
package com.gs.sdk.params;

import java.util.Map;

/**
 * 行为上报（IAction）的参数。custome 为自定义事件的内容（拼写如此）
 */
public class ActionParams {
    private Map<String, Object> custome;

    public Map<String, Object> getCustome() {
        return custome;
    }

    public void setCustome(Map<String, Object> custome) {
        this.custome = custome;
    }

    public static class User {
    }

    public static class Role {
    }

    public static class Product {
    }

    public static class Task {
    }

    public static class Buy {
    }
}
