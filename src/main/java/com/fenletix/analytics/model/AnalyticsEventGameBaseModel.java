/*
 * Adds player uid, user type and user id to the base event; none of them get defaults.
 */
package com.fenletix.analytics.model;

public class AnalyticsEventGameBaseModel extends AnalyticsEventBaseModel {
    public String $platform_uid;//玩家游戏uid

    public String $user_type;

    public String $user_id;//玩家游戏角色id
}
