/*
 * A plain record of one stored event, with its start time, session, event and core type.
 */
package com.fenletix.analytics.model;

public class AnalyticsDBModel {

    public long startTime;
    public String sessionId;
    public String event;
    public String coreType;

}
