package com.norrirex.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {
    private static final String PHOTO_DIR_NAME = "NorriRex";
    private static FileUtils instance;

    public static synchronized FileUtils getInst() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    /**
     * Creates the directory and any missing parents. True if it exists afterwards.
     */
    public boolean mkdir(File dir) {
        return dir.mkdirs() || dir.isDirectory();
    }

    /**
     * Directory for photos saved by the camera widget: a "NorriRex" folder in the shared
     * Pictures directory. It may not exist yet.
     */
    public String getPhotoSavedPath() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                PHOTO_DIR_NAME).getAbsolutePath();
    }

    /**
     * A loadable URI for the bundled asset with the file name of the given path: "/img/logo.png?1"
     * gives "file:///android_asset/logo.png". Null for a null name. The context and the last
     * argument are not used.
     */
    public static String getDrawableFromAssets(Context context, String name, int n) {
        if (name == null) {
            return null;
        }
        String fileName = name;
        if (fileName.contains("?")) {
            fileName = fileName.substring(0, fileName.indexOf("?"));
        }
        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
        return "file:///android_asset/" + fileName;
    }
}
