/*
 * Adds role and server fields to the game base. The constructor sets all of them except $role_id
 * to "", and subclasses inherit these defaults while $role_id stays null.
 */
package com.fenletix.analytics.model;

public class AnalyticsEventCreateRoleModel extends AnalyticsEventGameBaseModel {
    public String $role_name;

    public String $role_id;
    public String $server_zone;
    public String $server;
    public String $realserver;
    public AnalyticsEventCreateRoleModel() {
        $role_name = "";
        $server_zone = "";
        $server = "";
        $realserver = "";
    }
}
