/*
 * Plain holder for one pending upload row, filled through its setters; it checks nothing, so
 * coreType may hold any int and the strings may be null.
 */
package com.fenletix.action.model;

/**
 * 数据库中的一条待上报记录：coreType 1 核心 / 0 非核心，sessionId 唯一标识，content 为事件 json。
 */
public class DBModel {
    private int coreType;
    private String sessionId;
    private String content;

    public int getCoreType() {
        return coreType;
    }

    public void setCoreType(int coreType) {
        this.coreType = coreType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Prints all three fields; a null string shows as null inside the quotes.
        return "DBModel{coreType=" + coreType + ", sessionId='" + sessionId + "', content='" + content + "'}";
    }
}
