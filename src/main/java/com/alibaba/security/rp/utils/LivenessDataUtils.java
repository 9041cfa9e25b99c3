/*
 * Maps liveness action codes to names and turns an encrypted liveness data file into a decrypted
 * copy in the verify cache directory. decryptLivenessData reads the file with readFileBytes,
 * decrypts it through DESCoder with the given key, and stores the result with
 * CacheFileUtils.saveBytesToFile, returning that copy's path.
 */
package com.alibaba.security.rp.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.security.biometrics.face.auth.util.DESCoder;

import java.io.FileInputStream;
import java.io.IOException;

public class LivenessDataUtils {
    public static final int OPEN_MOUTH = 2;
    public static final int SHAKE_HEAD = 3;
    public static final int NONE = 6;
    public static final int RAISE_HEAD_DOWN = 10;
    public static final int KEEP_STILL = 11;

    /**
     * Codes other than the five constants, e.g. 4, give null.
     */
    public static String getActionName(int action) {
        if (action == OPEN_MOUTH) {
            return "OpenMouth";
        }
        if (action == SHAKE_HEAD) {
            return "ShakeHead";
        }
        if (action == NONE) {
            return "None";
        }
        if (action == RAISE_HEAD_DOWN) {
            return "RaiseHeadDown";
        }
        if (action == KEEP_STILL) {
            return "KeepStill";
        }
        return null;
    }

    /**
     * Returns the decrypted copy's path, or null when the file cannot be read, decryption fails,
     * or saving fails.
     */
    public static String decryptLivenessData(String key, String filePath, Context context) {
        String result = null;
        try {
            byte[] fileBytes = readFileBytes(filePath);
            if (fileBytes != null) {
                result = CacheFileUtils.saveBytesToFile(DESCoder.decrypt(fileBytes, DESCoder.initKey(key)), context);
            }
        } catch (Exception e) {
            // any read or decryption failure leaves the result null
        }
        return result;
    }

    /**
     * Open or read failures are logged and give null, but a failure while closing is thrown to the
     * caller.
     */
    public static byte[] readFileBytes(String path) throws IOException {
        FileInputStream fileInputStream = null;
        byte[] bytes = null;
        try {
            fileInputStream = new FileInputStream(path);
            bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
        } catch (Exception e) {
            Log.e("LivenessDataUtils", e.getLocalizedMessage());
            // The buffer holds no file content then.
            bytes = null;
        } finally {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        }
        return bytes;
    }
}
