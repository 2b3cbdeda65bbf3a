/*
 * Receives the activation configuration as a single JSON string.
 */
package com.pridatro.clusteresdk39.callback;

public interface IActiveConfiguration {
    void activeConfiguration(String json);
}
