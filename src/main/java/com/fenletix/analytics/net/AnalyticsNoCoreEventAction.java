/*
 * No-core upload action: setNoCoreHost sets the first host, uploads count against the no-core
 * round, and the fallback host is read from the manager at each doAction.
 */
package com.fenletix.analytics.net;

import com.fenletix.analytics.AnalyticsManager;

/**
 * 非核心数据上报: the second host is AnalyticsManager's mSecondNoCoreHost.
 */
public class AnalyticsNoCoreEventAction extends AnalyticsEventAction {

    public void setNoCoreHost(String noCoreHost) {
        mHost = noCoreHost;
    }

    @Override
    protected String getCoreType() {
        return "no_core";
    }

    @Override
    protected String getSecondHost() {
        return AnalyticsManager.getInstance().mSecondNoCoreHost;
    }
}
