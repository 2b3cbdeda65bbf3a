/*
 * An interface that declares no methods for implementers to provide.
 */
package com.pridatro.clusteresdk39.callback;

public interface IRealNameRegisterCallBack {
}
