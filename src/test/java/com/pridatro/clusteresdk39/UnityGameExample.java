/*
 * Runs one session in the order a game needs it: init before login, login before logout, and exit
 * last, because the negative answer finishes the activity. It prints each result and contains no
 * assertions.
 */
package com.pridatro.clusteresdk39;

import android.content.DialogInterface;
import android.os.Looper;

import com.pridatro.clusteresdk39.callback.IBatteryStatusCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the Unity game's part. Android starts MainActivity, then the game calls its
 * public methods as its C# scripts would and prints what comes back. Run it with
 * {@code mvn -q test -Dtest=UnityGameExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void play() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("time: " + MainActivity.getNowTime());
        System.out.println("server ID: " + MainActivity.getServiceID() + ", channel ID: " + MainActivity.getChannelID());
        game.onCreateSdk(ok -> System.out.println("SDK init: " + ok));
        game.getActiveConfiguration(json -> System.out.println("activation config: " + json));
        game.userLogin((ok, user, code) -> System.out.println("login: " + ok + ", " + user + ", " + code));
        // The role JSON uses the field names of JuHeGameData, and the second argument is the data
        // type.
        game.submitExtraData("{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":3,\"serverId\":\"1\"}", "levelUp");
        // The order JSON uses the field names of JuHePayInfo.
        game.onPay("{\"productName\":\"60 gems\",\"price\":600,\"orderId\":\"G-1\"}",
                (code, msg, ok) -> System.out.println("pay: " + code + ", " + msg + ", " + ok));
        game.setLogoutListener(ok -> System.out.println("logout: " + ok));
        // Logs out the user signed in above, so the listener is expected to print true.
        game.userLogout();
        System.out.println("device ID: " + game.getDeviceID() + ", UUID: " + game.getDeviceUUID());
        System.out.println("carrier: " + game.getProviderName());
        System.out.println("emulator: " + game.checkSimulatorDevice());
        game.onBatteryListener(new IBatteryStatusCallBack() {
            public void batteryPower(double power) {
                System.out.println("battery: " + power);
            }

            public void charging(boolean charging) {
                System.out.println("charging: " + charging);
            }
        });
        // The negative button is the one that exits, as SdkJobsTest checks.
        game.appExit(exit -> System.out.println("exit: " + exit));
        // The player answers the exit dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The click's work runs only once the main looper idles, so isFinishing is read after
        // that.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("finishing: " + game.isFinishing());
    }
}
