/*
 * Static helpers for the SDK's on-disk cache: decoding, compressing, rotating and Base64-coding
 * bitmaps, saving bytes or JPEGs under a "verify" cache directory, downloading URLs into a
 * "gesture" cache directory keyed by MD5, and reading files and decrypting them through DESCoder.
 * The two directory paths are worked out again on each save or download call and kept in static
 * fields, so getVerifyCacheDir and getGestureCacheDir return null until the matching save or
 * download method has run once. Most I/O and decoding failures are logged and reported as null, or
 * as an empty string from downloadFile, so callers must check return values.
 */
package com.alibaba.security.rp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.alibaba.security.biometrics.face.auth.util.DESCoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheFileUtils {
    private static String gestureCacheDir;
    private static String verifyCacheDir;
    private static String TAG = "c";

    /**
     * Picks a power-of-two decode scale. Once the image exceeds the target in either dimension,
     * its halved size keeps doubling the factor while both halves divided by it still exceed the
     * target. Example: 4000x3000 with target 800x600 halves to 2000x1500, goes from 1 to 2
     * (2000>800, 1500>600) and then to 4 (1000>800, 750>600), stops at 500, and returns 4, giving
     * a 1000x750 decode. An image within bounds gets 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            height /= 2;
            width /= 2;
            while (height / inSampleSize > reqHeight && width / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Returns null for a null or missing path or on any decoding exception; otherwise decodes in
     * two passes, the first reading only the dimensions into options so the scale can be chosen
     * before pixels are allocated.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        if (!new File(path).exists()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With this flag decodeFile returns no bitmap and only fills outWidth and outHeight.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            Log.i(TAG, "opts.inSampleSize:" + options.inSampleSize);
            // Must be reset before the second pass, or no pixels would be decoded.
            options.inJustDecodeBounds = false;
            // RGB_565 stores 2 bytes per pixel and drops alpha, half the memory of ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            Log.e("RPSDKLOG", e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Uses the external cache when external storage is mounted and getExternalCacheDir is
     * non-null, else the internal files directory, and appends "verify". The result is also stored
     * in verifyCacheDir, which getVerifyCacheDir relies on. The path is built here but the
     * directory is not created.
     */
    private static String initVerifyCacheDir(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        File baseDir;
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED) && context.getExternalCacheDir() != null) {
            baseDir = context.getExternalCacheDir();
        } else {
            baseDir = context.getFilesDir();
        }
        verifyCacheDir = stringBuilder.append(baseDir.getAbsolutePath()).append(
                File.separator).append("verify").toString();
        return verifyCacheDir;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to a randomly named file in the verify directory,
     * creating the directory if needed, and returns its path. It returns null only when the file
     * cannot be opened; flush or close errors are logged and the path is still returned.
     */
    public static String saveBitmapToFile(Bitmap bitmap, Context context) {
        // Math.random() is in [0,1); times 9, plus 1, times 10^7 lands in [10^7, 10^8), so the
        // name is an 8-digit number from 10000000 to 99999999 with no extension, and a repeated
        // number overwrites the earlier file.
        String fileName = String.valueOf((int) ((((Math.random() * 9.0d) + 1.0d) * 1.0E7d)));
        String path = "";
        String dirPath = initVerifyCacheDir(context);
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(dirPath, fileName);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            path = file.getPath();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                } catch (IOException e) {
                    Log.e("RPSDKLOG", e.getLocalizedMessage());
                }
            }
            if (fileOutputStream == null) {
                return path;
            }
            try {
                fileOutputStream.close();
                return path;
            } catch (IOException e) {
                Log.e("RPSDKLOG", e.getLocalizedMessage());
                return path;
            }
        } catch (FileNotFoundException e) {
            Log.e("RPSDKLOG", e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Same naming and directory rules as saveBitmapToFile but writes raw bytes. The path is
     * returned only after write, flush and close all succeed, and null is returned on any
     * IOException, including one from opening the file.
     */
    public static String saveBytesToFile(byte[] data, Context context) {
        String fileName = String.valueOf((int) ((((Math.random() * 9.0d) + 1.0d) * 1.0E7d)));
        String dirPath = initVerifyCacheDir(context);
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File outFile = new File(dirPath, fileName);
        FileOutputStream fileOutputStream = null;
        String path;
        try {
            fileOutputStream = new FileOutputStream(outFile);
            fileOutputStream.write(data);
            fileOutputStream.flush();
            fileOutputStream.close();
            path = outFile.getPath();
        } catch (IOException e) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException closeError) {
                    Log.e("RPSDKLOG", closeError.getLocalizedMessage());
                }
            }
            return null;
        } catch (Throwable th) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException closeError) {
                    Log.e("RPSDKLOG", closeError.getLocalizedMessage());
                }
            }
            throw th;
        }
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                Log.e("RPSDKLOG", e.getLocalizedMessage());
            }
        }
        return path;
    }

    /**
     * Hex MD5 of the string's bytes in the platform default charset, 32 lowercase characters. Each
     * signed byte is lifted into 0..255 and padded to two digits: -1 becomes 255 and "ff", 10
     * becomes "0a". Returns null if MD5 is unavailable; a null string throws.
     */
    public static String md5(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuilder stringBuilder = new StringBuilder("");
            for (int digestByte : digest) {
                int value = digestByte;
                if (digestByte < 0) {
                    value = digestByte + 256;
                }
                if (value < 16) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(Integer.toHexString(value));
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e("RPSDKLOG", e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Same base-directory choice as initVerifyCacheDir, with "gesture" appended and the path kept
     * in gestureCacheDir for getGestureCacheDir.
     */
    private static String initGestureCacheDir(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        File baseDir;
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED) && context.getExternalCacheDir() != null) {
            baseDir = context.getExternalCacheDir();
        } else {
            baseDir = context.getFilesDir();
        }
        gestureCacheDir = stringBuilder.append(baseDir.getAbsolutePath()).append(
                File.separator).append("gesture").toString();
        return gestureCacheDir;
    }

    /**
     * Downloads a URL once into the gesture cache under the MD5 of the URL plus its extension, so
     * a URL ending in "/img/face.png" becomes md5(url) + ".png". An existing file of that name is
     * returned without any network access, so reuse depends on the name alone. A non-200 response
     * or any exception returns an empty string, not null. The download blocks the calling thread.
     */
    public static String downloadFile(String fileUrl, Context context) {
        // The extension comes from the URL's last path segment, and is empty when that has no dot.
        String lastSegment = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        String fileName = md5(fileUrl) + (lastSegment.contains(".") ? lastSegment.substring(lastSegment.lastIndexOf(".")) : "");
        String dirPath = initGestureCacheDir(context);
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(dirPath, fileName);
        if (file.exists()) {
            Log.i(TAG, "file.path:" + file.getPath());
            return file.getPath();
        }
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(fileUrl).openConnection();
            // Only the connection wait is bounded, at 5000 ms; no read timeout is set here.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = httpURLConnection.getInputStream();
                fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                // The finally block closes both streams after this return value is computed.
                return file.getPath();
            }
            return "";
        } catch (Exception e) {
            Log.e("RPSDKLOG", e.getLocalizedMessage());
            // A partial file must not be taken for a complete one by the next call.
            file.delete();
            return "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("RPSDKLOG", e.getLocalizedMessage());
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.e("RPSDKLOG", e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Base64.DEFAULT wraps the output into lines with newlines; null input gives null.
     */
    public static String encodeBase64(byte[] bytes) {
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Deletes a single file, or for a directory only its direct child files; subdirectories, their
     * contents and the directory itself remain. Nothing happens for a missing path, and delete
     * results are not checked.
     */
    public static void deleteFiles(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                for (File child : listFiles) {
                    if (child.isFile()) {
                        Log.i(TAG, "delete");
                        child.delete();
                    }
                }
            }
        }
    }

    /**
     * Compresses to JPEG at quality 100. While the result is over 50 KB in whole kilobytes (52224
     * bytes or more, since 52223/1024 is 50), it retries 10 points lower on a reset buffer.
     * Quality 0 ends the loop whatever the size, so at most 11 encodings run and the output can
     * still exceed the limit.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        while (byteArrayOutputStream.toByteArray().length / 1024 > 50 && quality > 0) {
            byteArrayOutputStream.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * The caller's quality applies only to the first encoding. If that result is over 50 KB, the
     * retries start from 90 and step down by 10 as in bitmapToBytes, independent of the given
     * value.
     */
    public static byte[] bitmapToBytesWithQuality(Bitmap bitmap, int quality) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
        int reducedQuality = 100;
        while (byteArrayOutputStream.toByteArray().length / 1024 > 50 && reducedQuality > 0) {
            byteArrayOutputStream.reset();
            reducedQuality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, reducedQuality, byteArrayOutputStream);
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Reads the whole file in 8000-byte chunks and hands the bytes to decryptData with the same
     * key; a null or empty path or an IOException gives null.
     */
    public static byte[] readAndDecryptFile(String path, String key) {
        if (path != null) {
            if (!path.isEmpty()) {
                File file = new File(path);
                try {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8000];
                    while (true) {
                        int read = fileInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                    byte[] fileBytes = byteArrayOutputStream.toByteArray();
                    byteArrayOutputStream.close();
                    fileInputStream.close();
                    return decryptData(key, fileBytes);
                } catch (IOException e) {
                    Log.e("RPSDKLOG", e.getLocalizedMessage());
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Null data gives null. The key goes through DESCoder.initKey, and any exception from key
     * setup or decryption is logged and gives null.
     */
    public static byte[] decryptData(String key, byte[] data) {
        if (data != null) {
            try {
                return DESCoder.decrypt(data, DESCoder.initKey(key));
            } catch (Exception e) {
                Log.e(TAG, "Exception while decrypting data", e);
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the input unchanged for 0 degrees or a null bitmap. Otherwise it returns the rotated
     * bitmap and recycles the input when a distinct object came back, so callers must use only the
     * returned bitmap afterwards.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        if (degrees == 0) {
            return bitmap;
        }
        if (bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, bitmap.getWidth(), bitmap.getHeight());
        try {
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (bitmap != rotated) {
                bitmap.recycle();
                bitmap = rotated;
            }
        } catch (OutOfMemoryError e) {
            // keep the original bitmap when there is no memory for the rotated copy
        }
        return bitmap;
    }

    /**
     * Holds the path from the last initGestureCacheDir run, which only downloadFile triggers; null
     * before that.
     */
    public static String getGestureCacheDir() {
        return gestureCacheDir;
    }

    /**
     * Null until saveBitmapToFile or saveBytesToFile has run, since only they call
     * initVerifyCacheDir.
     */
    public static String getVerifyCacheDir() {
        return verifyCacheDir;
    }

    /**
     * Streams the file through MD5 in 8192-byte blocks and returns 32 lowercase hex digits; null
     * if MD5 is unavailable, the file cannot be opened, or reading fails.
     */
    public static String getFileMd5(File file) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Exception while getting digest", e);
            return null;
        }
        InputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Exception while getting FileInputStream", e);
            return null;
        }
        byte[] buffer = new byte[8192];
        try {
            int read;
            while ((read = fileInputStream.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, read);
            }
            byte[] digest = messageDigest.digest();
            // BigInteger with signum 1 reads the digest as unsigned, but toString(16) drops
            // leading zeros. %32s left-pads with spaces, which then become '0', so a digest
            // starting 0x00 0x1f yields 30 digits padded back to "001f...".
            String output = String.format("%32s", new BigInteger(1, digest).toString(16)).replace(' ', '0');
            fileInputStream.close();
            return output;
        } catch (IOException e) {
            Log.e(TAG, "Unable to process file for MD5");
            return null;
        } finally {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "Exception on closing MD5 input stream", e);
                return null;
            }
        }
    }

    /**
     * Reverses encodeBase64; null gives null, and malformed input makes Base64.decode throw
     * IllegalArgumentException.
     */
    public static byte[] decodeBase64(String str) {
        return str == null ? null : Base64.decode(str, Base64.DEFAULT);
    }
}
