/*
 * Receives the battery level as a percentage and whether it is charging.
 */
package com.pridatro.clusteresdk39.callback;

public interface IBatteryStatusCallBack {
    void batteryPower(double power);

    void charging(boolean charging);
}
