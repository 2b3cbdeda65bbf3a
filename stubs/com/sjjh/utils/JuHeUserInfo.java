// Stand-in for the JuHe SDK's signed-in user: plain data.
package com.sjjh.utils;

public class JuHeUserInfo {
    public String userId;
    public String token;
}
