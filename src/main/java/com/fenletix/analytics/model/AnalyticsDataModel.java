/*
 * Bundles one report: the common header, a fastjson event body and the device snapshot.
 */
package com.fenletix.analytics.model;

import com.alibaba.fastjson.JSONObject;

public class AnalyticsDataModel {

    public AnalyticsBaseModel base_info;
    public JSONObject event_info;
    public AnalyticsDeviceModel extra_info;

}
