/*
 * Receives the player's exit choice, where true means the game ends.
 */
package com.pridatro.clusteresdk39.callback;

public interface IAppExitCallBack {
    void appExitCallBack(boolean exit);
}
