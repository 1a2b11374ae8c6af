/*
 * A level-up record carrying $zhanli and the previous level and VIP level, all defaulting to "";
 * AnalyticsKeepModel builds on it.
 */
package com.fenletix.analytics.model;

public class AnalyticsEventLeverUpModel extends AnalyticsEventUserModel {
    public String $zhanli;
    public String $pre_lev;
    public String $pre_vip_lev;

    public AnalyticsEventLeverUpModel() {
        $zhanli = "";
        $pre_lev = "";
        $pre_vip_lev = "";
    }
}
