/*
 * Abstract contract for login plugins; support check, login, logout, exit and authSuccess have no
 * defaults.
 */
package com.gs.sdk;

/**
 * 用户（登录）插件的基类（插件类型 1）
 */
public abstract class GSUserAdapter {

    public abstract boolean isSupportMethod(String methodName);

    public abstract void login();

    public abstract void logout();

    public abstract void exit();

    public abstract void authSuccess();
}
