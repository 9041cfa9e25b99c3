package com.lj.tjs.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.lj.tjs.config.Urls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public interface ShareCallback {
        /**
         * Called on the main thread with the media Uri of the saved image, or null if the scan
         * found none.
         */
        void onSaved(Uri uri);
    }

    /**
     * A file of that name under Urls.sdcardDirPath, whose folder is made when missing.
     */
    public static File createFile(String fileName) {
        File dir = new File(Urls.sdcardDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    /**
     * Writes the bitmap to the file as a JPEG.
     */
    public static boolean saveBitmap(File file, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Saves what the screen shows as fileName under Urls.sdcardDirPath, has the media scanner
     * index it and hands its Uri to the callback.
     */
    public static void saveImage(final Activity activity, String fileName, final ShareCallback callback) {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = createFile(fileName);
        saveBitmap(file, bitmap);
        new MediaScanNotifier(activity, file, new MediaScanNotifier.ScanCallback() {
            @Override
            public void onFileScanned(final Uri uri) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSaved(uri);
                    }
                });
            }
        });
    }

    /**
     * Saves the screen like saveImage, for sharing the file through its Uri.
     */
    public static void shareFile(Activity activity, String fileName, ShareCallback callback) {
        saveImage(activity, fileName, callback);
    }
}
