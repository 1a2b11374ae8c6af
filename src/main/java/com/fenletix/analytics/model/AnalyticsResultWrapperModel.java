/*
 * Holds a session and event pair, both starting as "".
 */
package com.fenletix.analytics.model;

public class AnalyticsResultWrapperModel {
    public String session;
    public String event;

    public AnalyticsResultWrapperModel() {
        session = "";
        event = "";
    }
}
