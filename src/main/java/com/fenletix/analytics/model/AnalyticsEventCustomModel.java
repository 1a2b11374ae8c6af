/*
 * A custom event with a name and a params string, both defaulting to "".
 */
package com.fenletix.analytics.model;

public class AnalyticsEventCustomModel extends AnalyticsEventUserModel {
    public String $event_name;
    public String $params;

    public AnalyticsEventCustomModel() {
        $event_name = "";
        $params = "";
    }

}
