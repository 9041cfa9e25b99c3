/*
 * Asks the Android media scanner to scan one file and reports the resulting content Uri through
 * ScanCallback. The constructor connects at once. Once connected, the file's absolute path is
 * scanned, and when the scan finishes the connection is closed before the callback runs.
 */
package com.lj.tjs.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
    public interface ScanCallback {
        void onFileScanned(Uri uri);
    }

    private MediaScannerConnection scanner;
    private ScanCallback callback;
    private File file;

    public MediaScanNotifier(Context context, File file, ScanCallback callback) {
        super();
        this.callback = callback;
        this.file = file;
        scanner = new MediaScannerConnection(context, this);
        scanner.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer the type from the file extension.
        scanner.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scanner.disconnect();
        callback.onFileScanned(uri);
    }
}
