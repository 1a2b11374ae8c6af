package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.framework.common.ePlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Tencent YSDK's login configuration (outside code, com.tencent.ysdk.framework.login.YsdkLoginConfig).
 * Only the platforms are read by the YSDKApi stand-in (it signs in on the first one); the other
 * settings are kept and logged.
 */
public class YsdkLoginConfig {

    public enum YsdkLoginUiOrientation {
        SENSOR_PORTRAIT,
        SENSOR_LANDSCAPE
    }

    private final List<ePlatform> loginPlatforms;
    private final String settings;

    private YsdkLoginConfig(Builder builder) {
        loginPlatforms = new ArrayList<>(builder.loginPlatforms);
        // 手机号登录作为最后一个可选平台
        if (builder.phoneLoginPlatform && !loginPlatforms.contains(ePlatform.Phone)) {
            loginPlatforms.add(ePlatform.Phone);
        }
        settings = "couponActivity=" + builder.couponActivityClassName
                + ", autoLogin=" + builder.autoLogin
                + ", skipAntiAddiction=" + builder.skipAntiAddiction
                + ", antiAddictionDialog=" + builder.antiAddictionDialog
                + ", showCloseButton=" + builder.showCloseButton
                + ", showLoginFailToast=" + builder.showLoginFailToast
                + ", orientation=" + builder.orientation;
    }

    /**
     * @return the platforms offered on the login UI, in the configured order
     */
    public List<ePlatform> getLoginPlatforms() {
        return loginPlatforms;
    }

    @Override
    public String toString() {
        return "YsdkLoginConfig{platforms=" + loginPlatforms + ", " + settings + "}";
    }

    public static class Builder {
        private String couponActivityClassName;
        private boolean autoLogin;
        private boolean skipAntiAddiction;
        private boolean antiAddictionDialog;
        private final List<ePlatform> loginPlatforms = new ArrayList<>();
        private boolean phoneLoginPlatform;
        private boolean showCloseButton;
        private boolean showLoginFailToast;
        private YsdkLoginUiOrientation orientation = YsdkLoginUiOrientation.SENSOR_PORTRAIT;

        public Builder() {
        }

        public Builder configCouponViewShownInActivityClassName(String className) {
            couponActivityClassName = className;
            return this;
        }

        public Builder configYsdkAutoLogin(boolean autoLogin) {
            this.autoLogin = autoLogin;
            return this;
        }

        public Builder configSkipYsdkAntiAddiction(boolean skip) {
            skipAntiAddiction = skip;
            return this;
        }

        public Builder configYsdkAntiAddictionDialog(boolean show) {
            antiAddictionDialog = show;
            return this;
        }

        public Builder configLoginPlatform(ePlatform... platforms) {
            loginPlatforms.clear();
            loginPlatforms.addAll(Arrays.asList(platforms));
            return this;
        }

        public Builder configPhoneLoginPlatform(boolean usePhoneLogin) {
            phoneLoginPlatform = usePhoneLogin;
            return this;
        }

        public Builder configShowCloseButton(boolean show) {
            showCloseButton = show;
            return this;
        }

        public Builder configShowLoginFailToast(boolean show) {
            showLoginFailToast = show;
            return this;
        }

        public Builder configLoginUiOrientation(YsdkLoginUiOrientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public YsdkLoginConfig create() {
            return new YsdkLoginConfig(this);
        }
    }
}
