/*
 * Checks what MainActivity's SDK methods hand back to the game's callbacks, with JuHeSdk answering
 * from the app's juhe_config.xml. Each test starts a fresh activity in launch. The callbacks all
 * append to one shared list, so each assertion also fixes the order in which they fired. Exit
 * dialogs, toasts and log lines are read through Robolectric shadows.
 */
package com.pridatro.clusteresdk39;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.pridatro.clusteresdk39.callback.ILoginCallBack;
import com.pridatro.clusteresdk39.callback.IPayCallBack;
import com.sjjh.juhesdk.JuHeSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {

    /** An app whose assets hold no juhe_config.xml. */
    public static class NoSettingsActivity extends MainActivity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    /**
     * Filled in call order by every callback below.
     */
    private final List<Object> results = new ArrayList<>();
    /**
     * Adds ok, user and code as three flat entries. After signIn, index 0 holds the init result
     * and indexes 1 to 3 hold the login's values.
     */
    private final ILoginCallBack loginResult = (ok, user, code) -> results.addAll(Arrays.asList(ok, user, code));
    /**
     * Adds one nested list per payment, so results.get(n) is the nth payment.
     */
    private final IPayCallBack payResult = (code, msg, ok) -> results.add(Arrays.asList(code, msg, ok));
    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Init must complete before login; loginBeforeInitFails shows that the order matters.
     */
    private void signIn() {
        activity.onCreateSdk(results::add);
        activity.userLogin(loginResult);
    }

    @Test
    public void initSucceedsWithTheSettingsAndFailsWithout() {
        activity.onCreateSdk(results::add);
        // A second activity without the settings yields false after the first activity's true.
        Robolectric.buildActivity(NoSettingsActivity.class).setup().get().onCreateSdk(results::add);
        assertEquals(Arrays.asList(true, false), results);
    }

    @Test
    public void activationConfigIsTheSettingsAsJson() throws Exception {
        activity.getActiveConfiguration(results::add);
        // The JSON holds the settings read from juhe_config.xml, whose package ID here is 10039.
        assertEquals("10039", new JSONObject((String) results.get(0)).getString("JuHe_Package_Id"));
    }

    @Test
    public void loginGivesTheUserAfterInit() {
        signIn();
        // Index 2 is the user string, which is checked separately below.
        assertEquals(Arrays.asList(true, true, 0), Arrays.asList(results.get(0), results.get(1), results.get(3)));
        // The user string is expected to contain the package ID from the settings.
        assertTrue(((String) results.get(2)).contains("10039"));
    }

    @Test
    public void loginBeforeInitFails() {
        activity.userLogin(loginResult);
        // Failure is expected as false, a null user and code -1.
        assertEquals(Arrays.asList(false, null, -1), results);
    }

    @Test
    public void logoutIsTrueWhenSignedInAndFalseWhenNot() {
        List<Boolean> logouts = new ArrayList<>();
        activity.setLogoutListener(logouts::add);
        // Nobody is signed in yet, so doJuHeLogout reports failure and the listener gets false.
        activity.userLogout();
        signIn();
        activity.userLogout();
        assertEquals(Arrays.asList(false, true), logouts);
    }

    private void answerExitDialog(int which) {
        // Takes the most recently shown dialog and confirms by its title that it is the exit
        // dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
        dialog.getButton(which).performClick();
        // Idling the main looper runs the work the click posts, before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exitDialogKeepsPlayingOrFinishes() {
        activity.appExit(results::add);
        // The positive button keeps the game running: the callback gets false and the activity
        // stays open. The negative button exits with true.
        answerExitDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());
        activity.appExit(results::add);
        answerExitDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList(false, true), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payIsRefusedUnlessTheServicePaysAndNeedsAnOrder() {
        String order = "{\"productName\":\"60 gems\",\"price\":600,\"orderId\":\"G-1\"}";
        // This first payment is refused, because JuHeSdk pays only after setTestPayment(true).
        activity.onPay(order, payResult);
        JuHeSdk.getInstance().setTestPayment(true);
        activity.onPay(order, payResult);
        // An empty order is refused with code -1 and the parameter-error message, even though
        // payments now go through.
        activity.onPay("", payResult);
        List<?> refused = (List<?>) results.get(0);
        assertEquals(Arrays.asList(-1, false), Arrays.asList(refused.get(0), refused.get(2)));
        List<?> paid = (List<?>) results.get(1);
        assertEquals(Arrays.asList(0, true), Arrays.asList(paid.get(0), paid.get(2)));
        // JuHeSdk's success message names the order ID, here G-1.
        assertTrue(((String) paid.get(1)).contains("G-1"));
        assertEquals(Arrays.asList(-1, "参数错误", false), results.get(2));
    }

    @Test
    public void roleDataAndItsTypeReachTheSdk() {
        activity.submitExtraData("{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":3}", "levelUp");
        // doJuHeSubmitGameData logs the data type and the role as JSON under the tag JuHeSdk; the
        // latest entry is checked.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("JuHeSdk");
        String logged = logs.get(logs.size() - 1).msg;
        assertTrue(logged, logged.contains("levelUp") && logged.contains("Hero") && logged.contains("r1"));
    }

    @Test
    public void loginResultShowsAsToastOnlyWithLogToast() {
        signIn();
        shadowOf(Looper.getMainLooper()).idle();
        // Without the LOG_TOAST preference, no toast appears.
        assertEquals(0, ShadowToast.shownToastCount());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("LOG_TOAST", true).commit();
        // A new activity is started so the login runs with the preference already set.
        launch();
        signIn();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast text is expected to begin with the login-success message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录成功"));
    }
}
