/*
 * Snapshot of the role the game reports, with no setters. The map constructor turns each value
 * into text with String.valueOf, and missing or null keys fall back to defaults. The no-argument
 * form is the empty role used before any report.
 */
package com.gs.sdk.params;

import java.util.Map;

/**
 * 角色信息（进入游戏、创建角色、角色升级时由游戏传入）。未传入前各项为空，区服 id 为 "0"
 */
public class RoleParams {
    private String serverID = "0";
    private String serverName = "";
    private String serverZone = "";
    private String realserver = "";
    private String roleID = "";
    private String roleName = "";
    private String roleLevel = "";
    private String createTime = "";

    public RoleParams() {
    }

    /**
     * 取 serverId、serverName、serverZone、realserver（没有时同 serverId）、roleId、roleName、roleLevel、createTime
     */
    public RoleParams(Map<String, Object> params) {
        serverID = getValue(params, "serverId", "0");
        serverName = getValue(params, "serverName", "");
        serverZone = getValue(params, "serverZone", "");
        // The default is the serverID already parsed, so this line must stay after that one. For
        // example, {"serverId": 12} with no realserver gives "12" for both.
        realserver = getValue(params, "realserver", serverID);
        roleID = getValue(params, "roleId", "");
        roleName = getValue(params, "roleName", "");
        roleLevel = getValue(params, "roleLevel", "");
        createTime = getValue(params, "createTime", "");
    }

    private static String getValue(Map<String, Object> params, String key, String defValue) {
        // A null map throws here. A value of 12 becomes "12", and Boolean true becomes "true".
        Object value = params.get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerZone() {
        return serverZone;
    }

    public String getRealserver() {
        return realserver;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getCreateTime() {
        return createTime;
    }
}
