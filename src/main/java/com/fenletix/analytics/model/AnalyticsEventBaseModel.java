/*
 * Root of the $-prefixed event records, holding start time, log id and a per-event id.
 */
package com.fenletix.analytics.model;

public class AnalyticsEventBaseModel {

    public String $start_time;
    public String $log_id;
    public String $event_id;//事件id 事件随机id，表示为uuid

}
