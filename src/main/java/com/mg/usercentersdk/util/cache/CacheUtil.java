package com.mg.usercentersdk.util.cache;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A file cache of images in the app's cache folder; an image not held there is downloaded once.
 */
public class CacheUtil {
    private static File cacheDir;

    public static void init(Activity activity) {
        cacheDir = new File(activity.getCacheDir(), "mg_images");
        cacheDir.mkdirs();
    }

    /**
     * Blocks while downloading, so call it off the main thread. Null when the image can't be had.
     */
    public static Bitmap getBitmap(String uri) {
        File file = new File(cacheDir, Integer.toHexString(uri.hashCode()) + "_" + uri.length());
        if (!file.exists()) {
            File part = new File(cacheDir, file.getName() + ".part");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                part.renameTo(file);
            } catch (Exception e) {
                Log.w("CacheUtil", "download failed: " + uri, e);
                part.delete();
                return null;
            }
        }
        return BitmapFactory.decodeFile(file.getPath());
    }
}
