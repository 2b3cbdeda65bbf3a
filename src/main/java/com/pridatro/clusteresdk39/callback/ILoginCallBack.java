package com.pridatro.clusteresdk39.callback;

public interface ILoginCallBack {
    void loginCallBack(boolean finished, String userInfo, int code);
}
