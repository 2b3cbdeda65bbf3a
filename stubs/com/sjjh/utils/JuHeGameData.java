// Stand-in for the JuHe SDK's role data: plain data that the game sends as JSON.
package com.sjjh.utils;

public class JuHeGameData {
    public String roleId;
    public String roleName;
    public int roleLevel;
    public String serverId;
}
