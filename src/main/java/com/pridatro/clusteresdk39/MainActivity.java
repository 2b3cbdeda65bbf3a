/*
 * Bridges a Unity game activity to the JuHeSdk aggregator SDK: every activity lifecycle event is
 * forwarded to the SDK singleton, and public methods that the game calls (init, login, logout,
 * pay, exit, role data, device queries) wrap SDK calls. Each wrapper turns the SDK's result into a
 * call on a game-supplied callback interface. Server and channel IDs arrive asynchronously after
 * onCreate and are kept in static fields. A battery receiver registered in onCreate and
 * unregistered in onDestroy caches level and charging state in statics and pushes them to the
 * listener set through onBatteryListener. Debug toasts appear only when the stored LOG_TOAST
 * preference is true.
 */
package com.pridatro.clusteresdk39;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.pridatro.clusteresdk39.callback.IActiveConfiguration;
import com.pridatro.clusteresdk39.callback.IAppExitCallBack;
import com.pridatro.clusteresdk39.callback.IBatteryStatusCallBack;
import com.pridatro.clusteresdk39.callback.ICreateCallBack;
import com.pridatro.clusteresdk39.callback.ILoginCallBack;
import com.pridatro.clusteresdk39.callback.ILogoutCallBack;
import com.pridatro.clusteresdk39.callback.IPayCallBack;
import com.pridatro.clusteresdk39.callback.IRealNameRegisterCallBack;
import com.pridatro.clusteresdk39.callback.ISwitchUserCallBack;
import com.pridatro.clusteresdk39.utils.DeviceUtils;
import com.pridatro.clusteresdk39.utils.MobileSDKUtil;
import com.pridatro.clusteresdk39.utils.SpUtil;
import com.sjjh.callback.JuHeWebResult;
import com.sjjh.callback.OnAppExitCallBack;
import com.sjjh.callback.OnGetServerIdCallBack;
import com.sjjh.callback.OnInitCallBack;
import com.sjjh.callback.OnLoginCallBack;
import com.sjjh.callback.OnLogoutCallBack;
import com.sjjh.callback.OnPayCallBack;
import com.sjjh.juhesdk.JuHeSdk;
import com.sjjh.utils.JuHeGameData;
import com.sjjh.utils.JuHePayInfo;
import com.sjjh.utils.JuHeUserInfo;
import com.sjjh.utils.JuHeXmlTools;
import com.unity3d.player.UnityPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    private final static String TAG = "JH_SDK";
    /**
     * Read from the LOG_TOAST preference in onCreate; when false, every debug toast in the SDK
     * callbacks is skipped and only logging happens.
     */
    private boolean showToast = false;

    /**
     * Static and filled only by the server-ID callback in onCreate, so until that callback runs
     * both getters return the empty string.
     */
    private static String serviceID = "";
    private static String channelID = "";

    private Context mContext;

    /**
     * Bound to the main looper so toasts requested from SDK callbacks, whatever thread they run
     * on, are shown on the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Last battery percentage and charging flag seen by the receiver; kept so a listener
     * registered later gets the current state at once instead of waiting for the next broadcast.
     */
    private static double nowElectricity = 0.0;
    private static boolean isCharging = false;

    BatteryChangedReceiver batteryChangedReceiver;

    /**
     * Creates the receiver at most once and registers it for ACTION_BATTERY_CHANGED; because that
     * broadcast is sticky, onReceive normally fires soon after registration with the latest state.
     * Must be paired with unregisterBatteryReceiver in onDestroy.
     */
    private void registerBatteryReceiver(){
//        获取广播接收器
        if(batteryChangedReceiver==null){
            batteryChangedReceiver = new BatteryChangedReceiver();
        }
//        获取intent-filter
        IntentFilter filter = getFilter();
//        注册广播接收器
        registerReceiver(batteryChangedReceiver, filter);
        Log.i(TAG, "电量变化的receiver已经注册成功");
    }

    /**
     * Assumes registerBatteryReceiver already ran, since batteryChangedReceiver is only created
     * there.
     */
    private void unregisterBatteryReceiver(){
//        取消注册广播接收器
        unregisterReceiver(batteryChangedReceiver);
        Log.i(TAG, "电量变化的receiver已经取消注册");
    }

//    获取intent-filter
    private IntentFilter getFilter(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        return intentFilter;
    }

    /**
     * Inner (non-static) class so onReceive can read the activity's iBatteryStatusCallBack field.
     */
    public class BatteryChangedReceiver extends BroadcastReceiver {

        //    更新的回调方法
        @Override
        public void onReceive(Context context, Intent intent) {
//            检查手机电量的改变
            String action = intent.getAction();
            if(action!=null){
                if(action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)){
//                    当前系统电量发生了变化
                    int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int totalLevel = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                    // The cast to double happens before dividing, so integer division cannot
                    // truncate to zero; for example level 3 on scale 5 gives 3.0/5 * 100 = 60.0.
                    nowElectricity = (double)currentLevel/totalLevel * 100;

                    // The listener is null until the game calls onBatteryListener, so the cached
                    // values are updated either way and only the push is skipped.
                    if(iBatteryStatusCallBack!=null){
                        iBatteryStatusCallBack.batteryPower(nowElectricity);
                    }

                    // Both the charging and the full status count as charging; discharging,
                    // not-charging and unknown statuses all set false.
                    int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    if(batteryStatus==BatteryManager.BATTERY_STATUS_CHARGING
                            || batteryStatus==BatteryManager.BATTERY_STATUS_FULL){
                        isCharging = true;
                    }else {
                        isCharging = false;
                    }

                    if(iBatteryStatusCallBack!=null){
                        iBatteryStatusCallBack.charging(isCharging);
                    }
                }
            }
        }
    }

    /**
     * On API 21 and later reads the capacity percentage straight from BatteryManager; on older
     * versions registers a null receiver, which returns the last sticky battery intent, and
     * computes level*100.0/scale, e.g. 45*100.0/100 = 45.0.
     */
    private double getBatteryLevel(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
            return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }else {
            ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
            Intent intent = contextWrapper.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            return (intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100.0) / intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }
    }

    /**
     * SpUtil.init must run before SpUtil.getInstance reads the toast flag, and the SDK's onCreate
     * runs before any other SDK call made here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        SpUtil.init(mContext);

        showToast = SpUtil.getInstance().getBoolean("LOG_TOAST",false);

        JuHeSdk.getInstance().onCreate(this);

        MobileSDKUtil.initUtils(MainActivity.this);
        registerBatteryReceiver();

        //获取服务器ID
        JuHeSdk.getInstance().doGetJuHeServerId(MainActivity.this, new OnGetServerIdCallBack() {

            @Override
            public void onGetServerIdSuccess(String sid, String cid) {
                Log.e(TAG, "serverId = " + sid+", channelId = "+cid);
                if(showToast){
                    showToast("serverId = " + sid+", channelId = "+cid);
                }
                serviceID = sid;
                channelID = cid;
            }
        });
    }

    /**
     * Each lifecycle override below calls super first and then forwards the same event to the SDK
     * singleton, so the SDK sees every activity transition in order.
     */
    @Override
    protected void onStart() {
        super.onStart();
        JuHeSdk.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JuHeSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JuHeSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JuHeSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JuHeSdk.getInstance().onDestroy(this);

        // Unregistered after the SDK's onDestroy, matching the registration done in onCreate.
        unregisterBatteryReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JuHeSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JuHeSdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JuHeSdk.getInstance().onRestart(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        JuHeSdk.getInstance().onBackPressed(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        JuHeSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResult);
    }

    public void showToast(final String msg) {
        // Always posts rather than showing directly, so this can be called from any thread.
        runMainThread(new Runnable() {
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 得到系统的当前时间
    public static String getNowTime() {
        // A new SimpleDateFormat per call avoids sharing that non-thread-safe formatter; the
        // pattern uses Chinese date markers and the Chinese locale.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy年MM月dd日 HH:mm:ss", Locale.CHINESE);
        return simpleDateFormat.format(date);
    }

    /**
     * 统一 获取服务器ID 接口
     */
    public static String getServiceID() {
        // Returns the empty string if the server-ID callback has not run yet.
        return serviceID;
    }

    public static String getChannelID() {
        return channelID;
    }

    /**
     * 统一 获取激活配置 接口
     */
    public void getActiveConfiguration(final IActiveConfiguration iActiveConfiguration) {

        // The raw JSON string from the SDK is passed to the game unchanged.
        JuHeSdk.getInstance().getJuHeActiveConfiguration(this, new JuHeWebResult() {
            @Override
            public void result(String json) {
                iActiveConfiguration.activeConfiguration(json);
            }
        });
    }

    /**
     * 统一 登录 接口
     */
    public void userLogin(final ILoginCallBack iLoginCallBack) {

        // The package ID comes from the JuHe_Package_Id entry of juhe_config.xml, read through the
        // SDK's current activity, and must be set before doJuHeLogin starts.
        String packageId = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(),"juhe_config.xml","JuHe_Package_Id");
        JuHeSdk.getInstance().doJuHeSetNewPackageID(packageId);
        JuHeSdk.getInstance().doJuHeLogin(new OnLoginCallBack() {
            @Override
            public void onLoginSuccess(JuHeUserInfo userInfo) {
                Log.v(TAG, JSON.toJSONString(userInfo));
                if(showToast){
                    showToast("登录成功："+JSON.toJSONString(userInfo));
                }
                // On success the game gets true, the user info serialized to JSON with fastjson,
                // and code 0; on failure it gets false, null and -1.
                iLoginCallBack.loginCallBack(true, JSON.toJSONString(userInfo),0);
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg, String errorExt) {
                if(showToast){
                    showToast("登录失败：errorCode = " + errorCode  + ", errorMsg = " + errorMsg+", errorExt = "+errorExt);
                }
                // After a failed login the SDK's floating view is shown again.
                JuHeSdk.getInstance().doJuHeShowFloat();
                Log.e(TAG, "onLoginFailed, errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                iLoginCallBack.loginCallBack(false, null,-1);
            }

            // Logout reported through the login listener is routed to the listener set by
            // setLogoutListener; if none is set, the event is only logged.
            @Override
            public void onLogoutSuccess(String msg) {
                Log.v(TAG, "onLogoutSuccess : " + msg);
                if(iLogoutCallBack!=null){
                    iLogoutCallBack.logoutCallBack(true);
                }
            }
        });
    }

    /**
     * The same field is used by both userLogout and the logout branch of the login callback, so a
     * later call replaces the earlier listener.
     */
    public void setLogoutListener(final ILogoutCallBack iLogoutCallBack){
        this.iLogoutCallBack = iLogoutCallBack;
    }

    /**
     * 统一 登出 接口
     */
    public void userLogout() {
        // Success reports true and failure reports false, each only when a logout listener has
        // been set.
        JuHeSdk.getInstance().doJuHeLogout(new OnLogoutCallBack() {
            @Override
            public void onLogoutSuccess(String msg) {
                Log.v(TAG, "Demo logout success , msg = " + msg);
                if(showToast){
                    showToast("登出成功： msg = " + msg);
                }
                if(iLogoutCallBack!=null){
                    iLogoutCallBack.logoutCallBack(true);
                }
            }

            @Override
            public void onLogoutFailed(String msg) {
                Log.e(TAG, "onLogoutFailed msg = " + msg);
                if(showToast){
                    showToast("登出失败： msg = " + msg);
                }
                if(iLogoutCallBack!=null){
                    iLogoutCallBack.logoutCallBack(false);
                }
            }
        });
    }

    private ILogoutCallBack iLogoutCallBack;

    /**
     * 统一 游戏退出 接口
     */
    public void appExit(final IAppExitCallBack iAppExitCallBack) {
        // GameExit means the game must confirm exit itself, so a dialog is shown; ChannelSDKExit
        // reports true straight away with no dialog.
        JuHeSdk.getInstance().doJuHeAppExit(new OnAppExitCallBack() {
            @Override
            public void GameExit() {
                Log.d(TAG, "GameExit");
                AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                alert.setTitle("退出游戏");
                alert.setMessage("确认现在退出游戏吗？");
                // The positive button means keep playing and reports false; the negative button
                // reports true and then finishes this activity.
                alert.setPositiveButton("再玩一会",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                iAppExitCallBack.appExitCallBack(false);
                            }
                        });
                alert.setNegativeButton("确认退出",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                iAppExitCallBack.appExitCallBack(true);
                                finish();
                            }
                        });
                // Cancelling the dialog by back or outside touch calls neither button, so the game
                // gets no exit callback in that case.
                alert.setCancelable(true);
                alert.show();
            }

            @Override
            public void ChannelSDKExit() {
                Log.d(TAG, "ChannelSDKExit");
                iAppExitCallBack.appExitCallBack(true);
            }
        });
    }

    private IPayCallBack iPayCallBack;

    /**
     * 统一 支付 接口
     * resultCode 0成功 -1失败
     */
    public void onPay(String jsonStr, final IPayCallBack iPayCallBack) {

        // Stored in the field as well, but the SDK callbacks below use the captured parameter.
        this.iPayCallBack = iPayCallBack;

        // fastjson maps the JSON keys onto JuHePayInfo; when parsing yields null, the game is told
        // of a parameter error with code -1.
        JuHePayInfo juHePayInfo = JSON.parseObject(jsonStr, JuHePayInfo.class);
        if(juHePayInfo != null){
            JuHeSdk.getInstance().doJuHePay(juHePayInfo, new OnPayCallBack() {
                @Override
                public void onPaySuccess(String msg) {
                    Log.v(TAG, "pay success , msg = " + msg);
                    // Result codes: 0 with the SDK message on success, -1 with the error message
                    // on failure.
                    iPayCallBack.onPayCallBack(0, msg, true);
                }

                @Override
                public void onPayFailed(String errorCode, String errorMsg, String errorExt) {
                    Log.d(TAG, "failed, errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                    if(showToast){
                        showToast("支付失败：errorCode = "+errorCode + ", errorMsg = " + errorMsg+", errorExt = "+errorExt);
                    }
                    iPayCallBack.onPayCallBack(-1, errorMsg, false);
                }
            });
        }else {
            iPayCallBack.onPayCallBack(-1, "参数错误", false);
        }
    }

    /**
     * 统一 SDK Create 接口
     */
    public void onCreateSdk(final ICreateCallBack iCreateCallBack) {
        // Both the field and the captured parameter refer to the same listener; the callbacks read
        // the parameter and skip the report when it is null.
        this.iCreateCallBack = iCreateCallBack;
        JuHeSdk.getInstance().doJuHeInit(this, new OnInitCallBack() {
            @Override
            public void onInitSuccess(JSONObject jsonObject) {
                Log.v(TAG, "JuHeSdkInit init result = " + jsonObject.toString());


                if(showToast){
                    showToast("JuHeSdkInit success init result = " + jsonObject.toString() );
                }

                // Returns early with no report when no listener was given, after logging and the
                // optional toast.
                if(iCreateCallBack==null){
                    return;
                }
                iCreateCallBack.onCreateCallBack(true);
            }

            @Override
            public void onInitFailed(String errorCode, String errorMsg, String errorExt) {
                Log.e(TAG, "JuHeSdkInit init failed, errorCode= " + errorCode + ", errorMsg = " + errorMsg + ", errorExt = " + errorExt);

                if(showToast){
                    showToast("JuHeSdkInit init failed, errorCode= " + errorCode + ", errorMsg = " + errorMsg + ", errorExt = " + errorExt );
                }
                if(iCreateCallBack!=null){
                    iCreateCallBack.onCreateCallBack(false);
                }
            }
        });
    }

    private ICreateCallBack iCreateCallBack;

    /**
     * 统一 提交角色信息 接口
     */
    public void submitExtraData(String jsonStr, String dataType) {

        // jsonStr is parsed into JuHeGameData and forwarded to the SDK together with dataType
        // unchanged.
        JuHeGameData juHeGameData = JSON.parseObject(jsonStr, JuHeGameData.class);

        Log.i("submitExtraData","JuHeGameData : "+jsonStr);
        Log.i("submitExtraData","JuHeGameData : "+juHeGameData.toString());


        JuHeSdk.getInstance().doJuHeSubmitGameData(juHeGameData, dataType);
    }


    /**
     * 统一 获取DeviceID 接口
     */
    public String getDeviceUUID() {
        return DeviceUtils.getDeviceId();
    }

    public void runMainThread(Runnable runnable) {
        // Posts even when already on the main thread, so the runnable runs after the current
        // message rather than immediately.
        MAIN_HANDLER.post(runnable);
    }


    /**
     * 获取电池电量
     */

    public void onBatteryListener(IBatteryStatusCallBack iBatteryStatusCallBack){
        // Replays the cached level and charging state right away; passing null stops further
        // pushes from the receiver.
        this.iBatteryStatusCallBack = iBatteryStatusCallBack;
        if(this.iBatteryStatusCallBack!=null){
            this.iBatteryStatusCallBack.batteryPower(nowElectricity);
            this.iBatteryStatusCallBack.charging(isCharging);
        }
    }

    private IBatteryStatusCallBack iBatteryStatusCallBack;
    /**
     * 获取设备ID
     */
    public String getDeviceID() {
        return DeviceUtils.getDeviceId();
    }


    /**
     * 获取运营商
     */
    public String getProviderName(){
        return DeviceUtils.getProviderName();
    }

    /**
     * 统一 模拟器监测接口
     */
    public boolean checkSimulatorDevice() {
        // Checks run in order and stop at the first that reports an emulator; if any check throws,
        // the exception is printed and the result stays false.
        boolean flag = false;
        try {
            if (DeviceUtils.notHasLightSensorManager(mContext)) {
                flag = true;
            } else if (DeviceUtils.isEmulator(mContext)) {
                flag = true;
            } else if (DeviceUtils.notHasBlueTooth()) {
                flag = true;
            } else if (DeviceUtils.isFeatures()) {
                flag = true;
            } else if (DeviceUtils.checkPipes()) {
                flag = true;
            } else if (DeviceUtils.checkIsNotRealPhone()) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * These members keep the common entry points but take no action here: the boolean queries
     * return false.
     */
    public void showProtocol(){
    }

    public boolean needShowProtocol(){
        return false;
    }

    public boolean canShowService(){
        return false;
    }

    public void updateTapTap()
    {
    }

    public void showService(Object arg){
    }

    public void showServiceFloat(Object arg){
    }

    public void hideServiceFloat(){

    }

    /**
     * 统一后台获取adID
     */
    public String getAdId()
    {
        // Always the empty string here.
        return "";
    }

    public boolean onRealNameRegister(IRealNameRegisterCallBack realNameRegisterListener){
        return false;
    }

    public void getSdkPram(Object arg){
    }

    public void onSwitchUser(ISwitchUserCallBack userSwitchListener){
    }

    /**
     * 获取充值渠道
     */
    public int getCurrChannel(){
        // Always -1 here.
        return -1;
    }
}
