package com.zalveno.cocos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalveno.appbase.utils.StringTool;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

/**
 * Downloaded images kept as files in the files dir's "cocos" folder, where the gallery engine
 * looks for pictures by name. A url's file name is the MD5 of the url.
 */
public class CocosImageCache {
    public interface OnImageLoadListener {
        void onImageLoaded(Bitmap bitmap);
    }

    private static CocosImageCache instance;
    private File dir;

    public static synchronized CocosImageCache getInstance() {
        if (instance == null) {
            instance = new CocosImageCache();
        }
        return instance;
    }

    public void init(Context context) {
        dir = new File(context.getFilesDir(), "cocos");
        dir.mkdirs();
    }

    public static String getFileName(String url) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return StringTool.toHexString(md5.digest(String.valueOf(url).getBytes("UTF-8"))) + ".jpg";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isImageFileValid(String url) {
        File file = new File(dir, getFileName(url));
        return file.isFile() && file.length() > 0;
    }

    /** Stores a download under the url's name; the name, or null when it cannot be written. */
    public String saveFile(String url, byte[] data) {
        String name = getFileName(url);
        File tmp = new File(dir, name + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return tmp.renameTo(new File(dir, name)) ? name : null;
    }

    public void clearLocalCache() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** A cached file by its name (as FileStreamRequest reports it). */
    public Bitmap loadLocalImage(String fileName) {
        return readFileToBitmap(new File(dir, fileName).getAbsolutePath());
    }

    /** Decodes the url's cached file on the calling thread and hands the bitmap to the listener. */
    public void loadLocalImageSync(String url, OnImageLoadListener listener) {
        listener.onImageLoaded(loadLocalImage(getFileName(url)));
    }

    public Bitmap readFileToBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
