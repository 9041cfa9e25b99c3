/*
 * Builds the server URLs from host and the local tjs folder paths, all fixed when the class loads.
 */
package com.lj.tjs.config;

import android.os.Environment;

public final class Urls {

    /**
     * Read from the tjs.host system property with a default. Later changes to host do not reach
     * the final values below.
     */
    public static String host =  System.getProperty("tjs.host", "https://server.example");


    public final static String apiUrl = host + "/api/";

    public final static String headPortraitUrl = host + "/UploadFiles/HeadPortrait/";

    public final static String cjH5Url = host + "/H5/ChouJiang/index.html";

    public final static String noticeH5Url = host + "/h5/GongGao/index.html";

    public final static String storageDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tjs/";

    /**
     * Points to the same folder as storageDirPath but is built from the File's own text rather
     * than from getAbsolutePath.
     */
    public final static String sdcardDirPath = Environment.getExternalStorageDirectory() + "/tjs/";

}
