/*
 * Adds user level and VIP level; only $vip_lev defaults to "", so $user_lev stays null.
 */
package com.fenletix.analytics.model;

public class AnalyticsEventUserModel extends AnalyticsEventCreateRoleModel {

    public String $user_lev;//等级
    public String $vip_lev;//vip等级

    public AnalyticsEventUserModel() {
        $vip_lev = "";
    }
}
