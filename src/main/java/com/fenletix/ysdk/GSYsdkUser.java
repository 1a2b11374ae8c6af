/*
 * User plugin that maps login, logout, exit and post-auth calls one to one onto the YingyongbaoSDK
 * singleton.
 */
package com.fenletix.ysdk;

import com.gs.sdk.GSUserAdapter;
import com.gs.sdk.utils.Arrays;

public class GSYsdkUser extends GSUserAdapter {
    private final static String[] supportMethods =new String[]{"delayInitSDK","login", "logout", "exit","authSuccess","delayInitSDK"};

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportMethods, methodName);
    }



    /**
     * The SDK singleton is initialized when the plugin is constructed, before any login call can
     * reach it.
     */
    public GSYsdkUser() {
        YingyongbaoSDK.getInstance().init();
    }

    //登录
    @Override
    public void login() {
        YingyongbaoSDK.getInstance().login();
    }

    //游戏注销(切换账号)
    @Override
    public void logout() {
        YingyongbaoSDK.getInstance().logout();
    }

    //退出游戏
    @Override
    public void exit() {
        YingyongbaoSDK.getInstance().exit();
    }

    @Override
    public void authSuccess() {
        YingyongbaoSDK.getInstance().onGameLoginSuccess();
    }
}
