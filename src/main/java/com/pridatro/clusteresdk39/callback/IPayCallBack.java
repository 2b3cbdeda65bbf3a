/*
 * Receives a payment's result code, its message and a success flag.
 */
package com.pridatro.clusteresdk39.callback;

public interface IPayCallBack {
    void onPayCallBack(int resultCode, String msg, boolean success);
}
