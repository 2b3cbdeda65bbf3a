/*
 * Checks MainActivity's device methods and each DeviceUtils emulator check under Robolectric,
 * whose default environment already trips the missing-light-sensor check. realPhone sets every
 * input those checks read to real-device values. The tests then change one input at a time and
 * expect the matching check to turn true. The file checks use paths in a temporary folder, and the
 * battery test feeds ACTION_BATTERY_CHANGED broadcasts.
 */
package com.pridatro.clusteresdk39.utils;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pridatro.clusteresdk39.MainActivity;
import com.pridatro.clusteresdk39.callback.IBatteryStatusCallBack;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    /**
     * Holds the pipe and CPU description files; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same intent that isEmulator resolves, so a handler registered for it answers
     * that check.
     */
    private final Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123456"));
    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Writes text into a new temporary file. file("") gives an existing empty file, which is all
     * checkPipes looks for.
     */
    private File file(String text) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    /** Makes every emulator check see a real phone, whatever machine runs the test. */
    private void realPhone() throws IOException {
        // A default light sensor makes notHasLightSensorManager false.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        // These Build values match none of the patterns in isEmulator or isFeatures.
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setProduct("umi");
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setDevice("umi");
        ShadowBuild.setFingerprint("Xiaomi/umi/umi:13/TKQ1/V14:user/release-keys");
        ShadowBuild.setModel("Mi 10");
        // A resolvable dialer makes the dial-intent part of isEmulator false.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        // A non-empty adapter name makes notHasBlueTooth false.
        BluetoothAdapter.getDefaultAdapter().setName("Mi 10");
        // This path lies in the folder but is never created, so checkPipes finds nothing.
        DeviceUtils.qemuPipes = new String[] {new File(folder.getRoot(), "qemu_pipe").getPath()};
        // Once lowercased, this text contains neither intel nor amd.
        DeviceUtils.cpuInfo = file("processor : 0\nHardware : Qualcomm Technologies, Inc SM8250\n").getPath();
    }

    @Test
    public void deviceIdIsTheAndroidId() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // Both ID methods are expected to return ANDROID_ID.
        assertEquals("a1b2c3d4", activity.getDeviceID());
        assertEquals("a1b2c3d4", activity.getDeviceUUID());
    }

    @Test
    public void carrierIsNamedByItsCode() {
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        List<String> names = new ArrayList<>();
        // Uses one code from each mapped group, plus 31026, which falls to the default branch and
        // returns the SIM operator name set in the loop.
        for (String code : new String[] {"46002", "46006", "46011", "31026"}) {
            telephony.setSimOperator(code);
            telephony.setSimOperatorName("T-Mobile");
            names.add(activity.getProviderName());
        }
        assertEquals(Arrays.asList("中国移动", "中国联通", "中国电信", "T-Mobile"), names);
    }

    @Test
    public void emulatorCheckIsFalseOnARealPhoneAndTrueAtASign() throws IOException {
        // Before realPhone, the environment looks like an emulator.
        assertTrue(activity.checkSimulatorDevice());
        realPhone();
        assertFalse(activity.checkSimulatorDevice());
        // Only the CPU text changes. genuineintel contains intel, and one positive check is enough
        // to make checkSimulatorDevice true.
        DeviceUtils.cpuInfo = file("vendor_id : GenuineIntel\n").getPath();
        assertTrue(activity.checkSimulatorDevice());
    }

    @Test
    public void eachEmulatorCheckSeesItsSign() throws IOException {
        assertTrue(DeviceUtils.notHasLightSensorManager(app));
        realPhone();
        // All six checks must be false together before single signs are tried.
        assertFalse(DeviceUtils.notHasLightSensorManager(app) || DeviceUtils.isEmulator(app)
                || DeviceUtils.notHasBlueTooth() || DeviceUtils.isFeatures()
                || DeviceUtils.checkPipes() || DeviceUtils.checkIsNotRealPhone());

        ShadowBuild.setHardware("ranchu");
        assertTrue(DeviceUtils.isEmulator(app));
        // Hardware is restored so the next true comes from removing the dialer alone.
        ShadowBuild.setHardware("qcom");
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(dial, "com.android.dialer");
        assertTrue(DeviceUtils.isEmulator(app));

        // An empty name counts as no Bluetooth through TextUtils.isEmpty.
        BluetoothAdapter.getDefaultAdapter().setName("");
        assertTrue(DeviceUtils.notHasBlueTooth());

        // This fingerprint starts with generic.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        assertTrue(DeviceUtils.isFeatures());
        // The fingerprint is restored so the model alone trips the check.
        ShadowBuild.setFingerprint("Xiaomi/umi/umi:13/TKQ1/V14:user/release-keys");
        ShadowBuild.setModel("Android SDK built for x86");
        assertTrue(DeviceUtils.isFeatures());

        // Any existing file at a listed path counts as a pipe.
        DeviceUtils.qemuPipes = new String[] {file("").getPath()};
        assertTrue(DeviceUtils.checkPipes());

        // Lowercased, this becomes authenticamd, which contains amd.
        DeviceUtils.cpuInfo = file("vendor_id : AuthenticAMD\n").getPath();
        assertTrue(DeviceUtils.checkIsNotRealPhone());
    }

    @Test
    public void batteryListenerGetsTheCachedValuesThenEachBroadcast() {
        List<Object> seen = new ArrayList<>();
        // Sent before the listener exists. The test expects these values to arrive as soon as the
        // listener is set, giving 45.0 and true first.
        sendBattery(45, 100, BatteryManager.BATTERY_STATUS_CHARGING);
        activity.onBatteryListener(new IBatteryStatusCallBack() {
            public void batteryPower(double power) {
                seen.add(power);
            }

            public void charging(boolean charging) {
                seen.add(charging);
            }
        });
        // 3 of 4 gives 75.0, and a full battery is expected to count as charging.
        sendBattery(3, 4, BatteryManager.BATTERY_STATUS_FULL);
        // 1 of 2 gives 50.0, and a discharging battery gives false.
        sendBattery(1, 2, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Each update reports power before the charging flag, with power computed as level times
        // 100 divided by scale.
        assertEquals(Arrays.asList(45.0, true, 75.0, true, 50.0, false), seen);
    }

    /**
     * The extras use the same keys as BatteryManager's level, scale and status extras. Idling the
     * main looper lets the receiver run before the next step.
     */
    private void sendBattery(int level, int scale, int status) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("scale", scale).putExtra("status", status));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
