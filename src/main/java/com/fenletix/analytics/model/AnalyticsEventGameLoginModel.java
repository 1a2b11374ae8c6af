/*
 * A login record adding $zhanli, three gold fields and a club id. Each defaults to "" after the
 * parent constructors have run.
 */
package com.fenletix.analytics.model;

public class AnalyticsEventGameLoginModel extends AnalyticsEventUserModel {
    public String $zhanli;
    public String $gold1;
    public String $gold2;
    public String $gold3;
    public String $club_id;

    public AnalyticsEventGameLoginModel() {
        $zhanli = "";
        $gold1 = "";
        $gold2 = "";
        $gold3 = "";
        $club_id = "";
    }
}
