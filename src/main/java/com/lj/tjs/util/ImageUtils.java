package com.lj.tjs.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.IOException;

public class ImageUtils {

    /**
     * File path of the image a gallery pick returned as a plain content or file Uri.
     */
    public static String getPathFromIntent(Context context, Intent data) {
        return getPath(context, data.getData(), null, null);
    }

    /**
     * File path of a gallery pick that may come back as a document Uri (media, downloads or
     * external storage documents); other Uris are read as in getPathFromIntent.
     */
    public static String getPathFromDocumentIntent(Context context, Intent data) {
        Uri uri = data.getData();
        if (uri == null || !DocumentsContract.isDocumentUri(context, uri)) {
            return getPath(context, uri, null, null);
        }
        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if ("com.android.providers.media.documents".equals(authority)) {
            // "image:42" is row 42 of the images table.
            String id = docId.split(":")[1];
            return getPath(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{id});
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
            return getPath(context, contentUri, null, null);
        } else if ("com.android.externalstorage.documents".equals(authority)) {
            // "primary:DCIM/a.jpg" lies on the primary external storage.
            String[] parts = docId.split(":");
            if ("primary".equalsIgnoreCase(parts[0]) && parts.length > 1) {
                return Environment.getExternalStorageDirectory() + "/" + parts[1];
            }
        }
        return null;
    }

    private static String getPath(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Decodes the file and turns it upright by its EXIF orientation.
     */
    public static Bitmap loadRotatedBitmap(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            // Without readable EXIF data the image is taken as upright.
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
