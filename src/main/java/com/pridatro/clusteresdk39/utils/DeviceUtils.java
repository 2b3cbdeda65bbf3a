/*
 * Reads the device identity and carrier name, and runs six independent emulator checks that each
 * return true when they find a sign of an emulator. getDeviceId and getProviderName take their
 * context from MobileSDKUtil, so MobileSDKUtil.initUtils must run first; before that, getContext
 * returns null and both calls throw NullPointerException. The other checks read Build fields,
 * system services, the Bluetooth adapter or files, and they share only the two file paths in
 * static fields. No check caches its result, so each call sees the current state.
 */
package com.pridatro.clusteresdk39.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Device ID, carrier and the emulator checks. The calls without a context use the one kept by
 * MobileSDKUtil.initUtils.
 */
public class DeviceUtils {

    // Package-private so that tests can point the file checks at files of their own.
    static String[] qemuPipes = {"/dev/socket/qemud", "/dev/qemu_pipe"};
    /**
     * Path of the CPU description that checkIsNotRealPhone reads; DeviceJobsTest points it at
     * temporary files.
     */
    static String cpuInfo = "/proc/cpuinfo";

    /**
     * Returns ANDROID_ID from the secure settings, resolved through the kept application context.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(MobileSDKUtil.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * getSimOperator gives the SIM's MCC and MNC as one string. Codes for mobile country 460 map
     * to three fixed names; for example, 46011 gets the third group's name. Any other code, such
     * as 31026, falls back to the operator name that the SIM reports.
     */
    public static String getProviderName() {
        TelephonyManager manager = (TelephonyManager) MobileSDKUtil.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager.getSimOperator();
        // A switch on a null String throws NullPointerException, so a missing operator becomes the
        // empty string and lands in the default branch.
        switch (operator == null ? "" : operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "中国移动";
            case "46001":
            case "46006":
            case "46009":
                return "中国联通";
            case "46003":
            case "46005":
            case "46011":
                return "中国电信";
            default:
                return manager.getSimOperatorName();
        }
    }

    public static boolean notHasLightSensorManager(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // True when the device reports no default light sensor.
        return manager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }

    /**
     * True when any Build field matches one of the listed emulator patterns or when no installed
     * activity can handle a dial intent; a single matching HARDWARE value is enough. The intent is
     * only resolved and never started, so no call is placed.
     */
    public static boolean isEmulator(Context context) {
        boolean emulatorBuild = Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk") || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123456"));
        return emulatorBuild || dial.resolveActivity(context.getPackageManager()) == null;
    }

    /**
     * True when the device has no Bluetooth adapter, in which case getDefaultAdapter returns null,
     * or when the adapter's name is null or empty.
     */
    public static boolean notHasBlueTooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null || TextUtils.isEmpty(adapter.getName());
    }

    public static boolean isFeatures() {
        // Only the vbox test ignores case, and it lowercases with Locale.ROOT so the result does
        // not depend on the device language; the prefix and model tests are case-sensitive.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.toLowerCase(Locale.ROOT).contains("vbox")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for");
    }

    public static boolean checkPipes() {
        // Returns true at the first listed path that exists; an empty array gives false.
        for (String pipe : qemuPipes) {
            if (new File(pipe).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkIsNotRealPhone() {
        // Lowercases the whole CPU description so vendor strings such as GenuineIntel or
        // AuthenticAMD match. Any substring counts, so amd inside another word also gives true.
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(cpuInfo))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line.toLowerCase(Locale.ROOT)).append('\n');
            }
        } catch (IOException e) {
            // A missing or unreadable file counts as a real phone, not an emulator.
            return false;
        }
        return text.indexOf("intel") >= 0 || text.indexOf("amd") >= 0;
    }
}
