/*
 * Core-stream upload action: setCoreHost sets the first host, uploads count against the core
 * round, and the fallback host is read from the manager at each doAction.
 */
package com.fenletix.analytics.net;

import com.fenletix.analytics.AnalyticsManager;

/**
 * 核心数据上报: the second host is AnalyticsManager's mSecondCoreHost.
 */
public class AnalyticsCoreEventAction extends AnalyticsEventAction {

    public void setCoreHost(String coreHost) {
        mHost = coreHost;
    }

    @Override
    protected String getCoreType() {
        return "core";
    }

    @Override
    protected String getSecondHost() {
        return AnalyticsManager.getInstance().mSecondCoreHost;
    }
}
