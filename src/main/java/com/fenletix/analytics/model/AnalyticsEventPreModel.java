/*
 * Adds step id and name to the role record, with no defaults of its own.
 */
package com.fenletix.analytics.model;

public class AnalyticsEventPreModel extends AnalyticsEventCreateRoleModel {
    public String $step_id;
    public String $step_name;
}
