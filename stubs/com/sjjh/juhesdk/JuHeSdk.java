// Stand-in for the JuHe aggregation SDK, a sign-in and billing service that is not rebuilt here.
// It answers from the app's settings (assets/juhe_config.xml) and each call's input, and it never
// takes a payment: only a test's own call to setTestPayment makes it pay.
package com.sjjh.juhesdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.sjjh.callback.JuHeWebResult;
import com.sjjh.callback.OnAppExitCallBack;
import com.sjjh.callback.OnGetServerIdCallBack;
import com.sjjh.callback.OnInitCallBack;
import com.sjjh.callback.OnLoginCallBack;
import com.sjjh.callback.OnLogoutCallBack;
import com.sjjh.callback.OnPayCallBack;
import com.sjjh.utils.JuHeGameData;
import com.sjjh.utils.JuHePayInfo;
import com.sjjh.utils.JuHeUserInfo;
import com.sjjh.utils.JuHeXmlTools;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class JuHeSdk {

    private static final String TAG = "JuHeSdk";
    private static final String CONFIG = "juhe_config.xml";
    private static final String[] SETTINGS = {"JuHe_Package_Id", "JuHe_Server_Id", "JuHe_Channel_Id"};
    private static final JuHeSdk INSTANCE = new JuHeSdk();

    private Activity activity;
    private boolean initialized;
    private String packageId;
    private JuHeUserInfo user;
    private boolean pays;

    public static JuHeSdk getInstance() {
        return INSTANCE;
    }

    /** A new activity starts the SDK afresh: not initialised, signed out and unpaid. */
    public void onCreate(Activity activity) {
        this.activity = activity;
        initialized = false;
        packageId = null;
        user = null;
        pays = false;
    }

    public Activity getCurrentActivity() {
        return activity;
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** The settings that juhe_config.xml holds; a missing one is left out. */
    private JSONObject settings(Activity activity) {
        JSONObject json = new JSONObject();
        try {
            for (String key : SETTINGS) {
                json.put(key, JuHeXmlTools.readXmlMsg(activity, CONFIG, key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public void doJuHeInit(Activity activity, OnInitCallBack callBack) {
        JSONObject settings = settings(activity);
        initialized = settings.has(SETTINGS[0]);
        if (initialized) {
            callBack.onInitSuccess(settings);
        } else {
            callBack.onInitFailed("-1", SETTINGS[0] + " missing from " + CONFIG, "");
        }
    }

    public void doGetJuHeServerId(Activity activity, OnGetServerIdCallBack callBack) {
        JSONObject settings = settings(activity);
        callBack.onGetServerIdSuccess(settings.optString(SETTINGS[1]), settings.optString(SETTINGS[2]));
    }

    public void getJuHeActiveConfiguration(Activity activity, JuHeWebResult result) {
        result.result(settings(activity).toString());
    }

    public void doJuHeSetNewPackageID(String packageId) {
        this.packageId = packageId;
    }

    public void doJuHeLogin(OnLoginCallBack callBack) {
        if (!initialized || packageId == null) {
            callBack.onLoginFailed("-1", initialized ? "no package ID" : "SDK not initialised", "");
            return;
        }
        user = new JuHeUserInfo();
        user.userId = packageId + "_" + UUID.randomUUID().toString().substring(0, 8);
        user.token = UUID.randomUUID().toString();
        callBack.onLoginSuccess(user);
    }

    public void doJuHeLogout(OnLogoutCallBack callBack) {
        if (user == null) {
            callBack.onLogoutFailed("not signed in");
        } else {
            callBack.onLogoutSuccess(user.userId + " signed out");
            user = null;
        }
    }

    public void doJuHeShowFloat() {
        Log.i(TAG, "float shown");
    }

    public void doJuHeSubmitGameData(JuHeGameData data, String dataType) {
        Log.i(TAG, "game data " + dataType + ": " + JSON.toJSONString(data));
    }

    public void doJuHeAppExit(OnAppExitCallBack callBack) {
        callBack.GameExit();
    }

    /** For tests only: whether payments go through. */
    public void setTestPayment(boolean pays) {
        this.pays = pays;
    }

    public void doJuHePay(JuHePayInfo payInfo, OnPayCallBack callBack) {
        if (pays) {
            callBack.onPaySuccess("order " + payInfo.orderId + " paid");
        } else {
            callBack.onPayFailed("-1", "order " + payInfo.orderId + " not paid", "");
        }
    }
}
