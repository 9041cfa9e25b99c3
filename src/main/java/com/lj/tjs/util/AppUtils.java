/*
 * Static helpers shared across the app, reading state from the application context or static
 * config. The installed version name from getVersionName feeds both compareVersion, which rates a
 * server version string against it, and buildCommonParams, which stamps request bodies.
 * downloadApk hands an APK to the system DownloadManager and keeps the download id in preferences.
 * updateJdBalance keeps the cached PrefKeys balance fields and the stored preference in step with
 * a user object.
 */
package com.lj.tjs.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.lj.tjs.Application;
import com.lj.tjs.bean.UserInfo;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.config.Urls;

import java.io.File;

public class AppUtils {
    /**
     * 比较版本name的大小
     */
    public static int compareVersion(String v2) {
        String v1 = AppUtils.getVersionName().trim();
        v2 = v2.trim();
        //验证数据有效性
        if (v1.matches("[0-9]+(\\.[0-9]+)*") && v2.matches("[0-9]+(\\.[0-9]+)*")) {
            int result = 0;
            String[] currentParts = v1.split("\\.");
            String[] newParts = v2.split("\\.");

            // A larger first group on the new side returns 999 before any other comparison, so a
            // major bump stands apart from a minor one; installed 1.9 against 2.0 gives 999.
            if (Integer.parseInt(currentParts[0]) < Integer.parseInt(newParts[0])) {
                return 999;
            }

            int oldCount = currentParts.length;
            int newCount = newParts.length;
            int minCount = (oldCount > newCount) ? newCount : oldCount;
            // Groups are compared as numbers, not text, so 1.10 is newer than 1.9; the first
            // differing group returns -1 when the installed version is newer and 1 when v2 is
            // newer.
            for (int i = 0; i < minCount; i++) {
                int oldI = Integer.parseInt(currentParts[i]);
                int newI = Integer.parseInt(newParts[i]);
                if (oldI > newI) {
                    result = -1;
                    return result;
                }
                if (oldI < newI) {
                    result = 1;
                    return result;
                }
                if (i == minCount - 1) {
                    if (oldCount > newCount) {
                        for (int j = i + 1; j < oldCount; j++) {
                            if (Integer.parseInt(currentParts[j]) > 0) {
                                result = -1;
                            }
                        }
                    } else if (oldCount < newCount) {
                        for (int k = i + 1; k < newCount; k++) {
                            if (Integer.parseInt(newParts[k]) > 0) {
                                result = 1;
                            }
                        }
                    }
                }
            }
            return result;
        } else {
            return -2; //版本号不支持
        }
    }

    /**
     * 构建通用参数
     */
    public static JsonObject buildCommonParams() {
        JsonObject params = new JsonObject();
        params.addProperty("Version", getVersionName());
        params.addProperty("Device", "Android");

        return params;
    }

    public static void openInBrowser(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }


    public static void downloadApk(Context context, String url) {
        // A null or empty URL is ignored silently.
        if (TextUtils.isEmpty(url)) return;
        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");
            //设置下载路径和文件名
            File file = new File(Urls.storageDirPath,"taojinsha.apk");
            if (file.exists()){
                file.delete();
            }
            request.setDestinationUri(Uri.fromFile(file));
            long downloadId = downloadManager.enqueue(request);
            // The id returned by enqueue is persisted under this key, so the download can be
            // identified after this method returns.
            PrefsUtil.put("refernece",downloadId);
        } catch (Exception e) {
            // Any exception from building or enqueuing the request is logged and swallowed;
            // callers get no signal of failure.
            Log.e("AppUtils", "Exception while queueing the apk download", e);
        }
    }

    /**
     * Writes happen only when the parsed balance differs from the cached one, refreshing the
     * formatted text alongside; a non-numeric balance string makes Double.valueOf throw.
     */
    public static void updateJdBalance(UserInfo currentUser){
        if (Double.valueOf(currentUser.getJDBalance())
                != PrefKeys.jdBalance){
            PrefKeys.jdBalance = Double.valueOf(currentUser.getJDBalance());
            PrefKeys.jdBalanceText = FormatUtils.formatDecimal(PrefKeys.jdBalance);
            PrefsUtil.put(PrefKeys.countjdKey,currentUser.getJDBalance());
        }
    }

    public static String getVersionName() {
        Context mContext = Application.getAppContext();
        String versionName = "1.0.0.0";
        try {
            PackageInfo pi = mContext.getApplicationContext().getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }


    public static boolean isExternalStorageMounted() {
        // Only the fully mounted state counts; read-only, removed or unmounted media return false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
}
