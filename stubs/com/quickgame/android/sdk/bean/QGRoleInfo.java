/* Stand-in for the QuickGame SDK's role bean: the role's values, shown in the log. */
package com.quickgame.android.sdk.bean;

public class QGRoleInfo {
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverName;
    private String vipLevel;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        return "role{id=" + roleId + ", level=" + roleLevel + ", name=" + roleName + ", server=" + serverName
                + ", vip=" + vipLevel + "}";
    }
}
