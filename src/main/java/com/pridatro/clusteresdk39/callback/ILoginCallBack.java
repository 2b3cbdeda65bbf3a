/*
 * Receives the login success flag, the user info string and a result code.
 */
package com.pridatro.clusteresdk39.callback;

public interface ILoginCallBack {
    void loginCallBack(boolean success, String userInfo, int code);
}
