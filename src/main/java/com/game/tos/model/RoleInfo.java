/*
 * Holds the identity of one in-game character and the zone it belongs to, as plain strings with
 * getters and setters. Levels are stored as text rather than numbers, so callers that compare or
 * sort them must parse them first. The no-argument constructor leaves every field null, and the
 * six-argument one sets all of them by position. Because every argument is a String, swapping two
 * of them still compiles and quietly builds a wrong role.
 */
package com.game.tos.model;

/**
 * 游戏中角色信息
 */
public class RoleInfo {
    private String roleId;//角色ID
    private String roleName;//角色名
    private String zoneId;//区服ID
    private String zoneName;//区服名称
    private String roleLevel;//角色等级
    private String roleVipLevel;//VIP等级

    public RoleInfo() {
    }

    public RoleInfo(String roleId, String roleName, String zoneId, String zoneName, String roleLevel, String roleVipLevel) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.roleLevel = roleLevel;
        this.roleVipLevel = roleVipLevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
