/*
 * Receives whether SDK initialisation succeeded or failed.
 */
package com.pridatro.clusteresdk39.callback;

public interface ICreateCallBack {
    void onCreateCallBack(boolean success);
}
