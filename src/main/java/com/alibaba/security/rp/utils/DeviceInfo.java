/*
 * Gathers app, OS and hardware properties for the SDK into one lazily created shared instance and
 * exports them as string maps. On its first call getInstance fills the static properties from
 * Build, package-manager lookups and /proc/cpuinfo, using RPSDK.getContext(), which must already
 * return a context. The memory and liveness fields stay empty strings until initSystemInfo is
 * called on the instance, so callers run it before toMap or toUnderscoreMap when they need those
 * values. Both maps carry the same 16 fields, one with camelCase keys and one with snake_case
 * keys.
 */
package com.alibaba.security.rp.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.rp.RPSDK;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {
    public String appName;
    public String appPackName;
    public String appVersion;
    public String availableMemory;
    public String clientType;
    public String cpuArch;
    /**
     * Shared instance created by getInstance; null until its first call.
     */
    static DeviceInfo instance = null;
    public String livenessSdkName;
    public String livenessSdkVersion;
    public String manufacturer;
    public String mobileModel;
    public String osName;
    public String osVersion;
    public String rpSdkName;
    public String rpSdkVersion;
    public String supportNeon;
    public String totalMemory;

    /**
     * Every field starts as an empty string, so fields not filled later appear in the maps as ""
     * rather than null.
     */
    public DeviceInfo() {
        this.appName = new String("");
        this.appVersion = new String("");
        this.cpuArch = new String("");
        this.supportNeon = new String("");
        this.mobileModel = new String("");
        this.manufacturer = new String("");
        this.osName = new String("");
        this.osVersion = new String("");
        this.rpSdkName = new String("");
        this.rpSdkVersion = new String("");
        this.clientType = new String("");
        this.livenessSdkName = new String("");
        this.livenessSdkVersion = new String("");
        this.availableMemory = new String("");
        this.totalMemory = new String("");
        this.appPackName = new String("");
    }

    /**
     * The first call builds and fills the instance, and later calls return it unchanged, so these
     * values are read only once. getAppName or getAppVersion can store null here when no package
     * manager is available.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
            instance.cpuArch = getCpuArch();
            instance.mobileModel = Build.MODEL;
            instance.manufacturer = Build.MANUFACTURER;
            instance.osName = "Android";
            instance.osVersion = Build.VERSION.RELEASE;
            instance.rpSdkName = "rpsdk";
            instance.rpSdkVersion = "2.4.0.3";
            instance.clientType = "H5";
            instance.appName = getAppName();
            instance.appVersion = getAppVersion();
            instance.appPackName = RPSDK.getContext()
                    .getPackageName();
            instance.supportNeon = supportsNeon() ? "Yes" : "No";
        }
        return instance;
    }

    /**
     * From API 21 every supported ABI is joined with a trailing semicolon, e.g.
     * "arm64-v8a;armeabi-v7a;armeabi;"; older releases give the single Build.CPU_ABI value without
     * a separator.
     */
    public static String getCpuArch() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] supportedABIs = Build.SUPPORTED_ABIS;
            StringBuffer stringBuffer = new StringBuffer();
            if (supportedABIs != null) {
                for (int i = 0; i < supportedABIs.length; i++) {
                    stringBuffer.append(supportedABIs[i]);
                    stringBuffer.append(";");
                }
            }
            return stringBuffer.toString();
        }
        return Build.CPU_ABI;
    }

    /**
     * Returns null if there is no package manager, an empty string if the app's own package is not
     * found, and otherwise its label.
     */
    public static String getAppName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = RPSDK.getContext()
                    .getPackageManager();
            if (packageManager == null) {
                return null;
            }
            applicationInfo = packageManager.getApplicationInfo(RPSDK.getContext()
                    .getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (applicationInfo != null) {
            return (String) packageManager.getApplicationLabel(applicationInfo);
        }
        return "";
    }

    /**
     * Same lookup as getAppName but returns versionName; the not-found case is logged and gives an
     * empty string.
     */
    public static String getAppVersion() {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = RPSDK.getContext()
                    .getPackageManager();
            if (packageManager == null) {
                return null;
            }
            packageInfo = packageManager.getPackageInfo(RPSDK.getContext()
                    .getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("RPSDKLOG", e.getLocalizedMessage());
        }
        return packageInfo != null ? packageInfo.versionName : "";
    }

    /**
     * Scans /proc/cpuinfo for the first line that starts with "features" after trimming and
     * lowercasing, and decides from that line alone. It returns true if a space-separated token
     * contains "neon" or equals "asimd", the name 64-bit ARM kernels use for the same SIMD unit.
     * No such line, or any exception, gives false.
     */
    public static boolean supportsNeon() {
        try {
            InputStream inputStream = new FileInputStream("/proc/cpuinfo");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            try {
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        return false;
                    }
                    readLine = readLine.trim()
                            .toLowerCase();
                    if (readLine.startsWith("features")) {
                        for (String feature : readLine.split(" ")) {
                            if (feature.contains("neon") || "asimd".equals(feature)) {
                                return true;
                            }
                        }
                        return false;
                    }
                }
            } finally {
                bufferedReader.close();
                inputStreamReader.close();
                inputStream.close();
            }
        } catch (Exception e) {
            Log.e("RPSDKLOG", e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Available system memory in bytes from ActivityManager.MemoryInfo.availMem; 0 if the service
     * is missing.
     */
    private long getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * Reads only the first line of /proc/meminfo, strips every non-digit and converts kB to bytes:
     * "MemTotal:        3891360 kB" gives 3891360 and then 3984752640. An IOException gives 0.
     */
    public long getTotalMemory(Context context) {
        long totalKb;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 2048);
            String readLine = bufferedReader.readLine();
            String memTotalLine = readLine.substring(readLine.indexOf("MemTotal:"));
            bufferedReader.close();
            totalKb = Long.parseLong(memTotalLine.replaceAll("\\D+", ""));
        } catch (IOException e) {
            return 0L;
        }
        return totalKb * 1024L;
    }

    /**
     * Fills the memory and liveness fields that getInstance leaves empty. The longs are widened to
     * double, so String.valueOf produces scientific notation for large values: 3984752640 bytes is
     * stored as "3.98475264E9".
     */
    public void initSystemInfo() {
        double availMem = getAvailableMemory(RPSDK.getContext());
        double totalMem = getTotalMemory(RPSDK.getContext());
        this.availableMemory = String.valueOf(availMem);
        this.totalMemory = String.valueOf(totalMem);
        boolean hasLivenessSdk = false;
        // The liveness SDK counts as present only when its Setting class can be loaded; then
        // AuthContext.getVersion supplies the version, otherwise the version stays empty. The name
        // is set the same way in both cases.
        try {
            Class.forName("com.alibaba.security.biometrics.face.auth.Setting");
            hasLivenessSdk = true;
        } catch (ClassNotFoundException e) {
        }
        if (hasLivenessSdk) {
            this.livenessSdkName = "Hisign";
            this.livenessSdkVersion = AuthContext.getVersion();
            return;
        }
        this.livenessSdkName = "Hisign";
        this.livenessSdkVersion = "";
    }

    /**
     * Snapshot of all 16 fields under camelCase keys; later field changes do not affect a map
     * already returned.
     */
    public Map<String, String> toMap() {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("appName", this.appName);
        hashMap.put("appVersion", this.appVersion);
        hashMap.put("appPackName", this.appPackName);
        hashMap.put("cpuArch", this.cpuArch);
        hashMap.put("supportNeon", this.supportNeon);
        hashMap.put("mobileModel", this.mobileModel);
        hashMap.put("manufacturer", this.manufacturer);
        hashMap.put("osName", this.osName);
        hashMap.put("osVersion", this.osVersion);
        hashMap.put("rpSdkName", this.rpSdkName);
        hashMap.put("rpSdkVersion", this.rpSdkVersion);
        hashMap.put("clientType", this.clientType);
        hashMap.put("livenessSdkName", this.livenessSdkName);
        hashMap.put("livenessSdkVersion", this.livenessSdkVersion);
        hashMap.put("availableMemory", this.availableMemory);
        hashMap.put("totalMemory", this.totalMemory);
        return hashMap;
    }

    /**
     * Same 16 values as toMap under snake_case keys; manufacturer is the only key that is
     * identical in both maps.
     */
    public Map<String, String> toUnderscoreMap() {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("app_name", this.appName);
        hashMap.put("app_version", this.appVersion);
        hashMap.put("app_pack_name", this.appPackName);
        hashMap.put("cpu_arch", this.cpuArch);
        hashMap.put("support_neon", this.supportNeon);
        hashMap.put("mobile_model", this.mobileModel);
        hashMap.put("manufacturer", this.manufacturer);
        hashMap.put("os_name", this.osName);
        hashMap.put("os_version", this.osVersion);
        hashMap.put("rp_sdk_name", this.rpSdkName);
        hashMap.put("rp_sdk_version", this.rpSdkVersion);
        hashMap.put("client_type", this.clientType);
        hashMap.put("liveness_sdk_name", this.livenessSdkName);
        hashMap.put("liveness_sdk_version", this.livenessSdkVersion);
        hashMap.put("available_memory", this.availableMemory);
        hashMap.put("total_memory", this.totalMemory);
        return hashMap;
    }
}
