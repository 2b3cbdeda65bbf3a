// Stand-in for the JuHe SDK's callback of the same name.
package com.sjjh.callback;

import org.json.JSONObject;

public interface OnInitCallBack {
    void onInitSuccess(JSONObject settings);

    void onInitFailed(String errorCode, String errorMsg, String errorExt);
}
