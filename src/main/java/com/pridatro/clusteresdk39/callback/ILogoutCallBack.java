/*
 * Receives whether logout succeeded, which is false when nobody was signed in.
 */
package com.pridatro.clusteresdk39.callback;

public interface ILogoutCallBack {
    void logoutCallBack(boolean success);
}
