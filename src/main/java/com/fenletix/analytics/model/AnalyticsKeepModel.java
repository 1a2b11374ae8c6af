/*
 * Extends the level-up record with three gold fields and a club id, all "" by default, the same
 * names used in AnalyticsEventGameLoginModel.
 */
package com.fenletix.analytics.model;

public class AnalyticsKeepModel extends AnalyticsEventLeverUpModel {
    public String $gold1;
    public String $gold2;
    public String $gold3;
    public String $club_id;

    public AnalyticsKeepModel() {
        $gold1 = "";
        $gold2 = "";
        $gold3 = "";
        $club_id = "";
    }
}
