package com.zalveno.cocos;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Cocos2d-x engine's native side of the HD gallery (CocosJni), in plain Java with
 * no native engine. Actions: 0 load the config file (shows its first picture), 1 add a search
 * path, 3 stop ("finish" ends the session), 5 next picture, 6 replace a position's picture, 8 show a position ({name, position}).
 * Each shown picture's file is asked from the listener and the position reported by onShow,
 * posted to the main thread as the engine's callbacks arrive.
 */
public class CocosJni {
    public interface ImageShowListener {
        String getPicFileName(int position);

        void onShow(String position);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<String> searchPaths = new ArrayList<>();
    private static ImageShowListener listener;
    private static JSONArray pics;
    private static int position;

    public static void setShowListener(ImageShowListener showListener) {
        listener = showListener;
    }

    public static void invokeAction(int action, String arg) {
        try {
            switch (action) {
                case 0:
                    pics = new JSONObject(new String(Files.readAllBytes(find(arg).toPath()),
                            StandardCharsets.UTF_8)).getJSONArray("pics");
                    show(0);
                    break;
                case 1:
                    searchPaths.add(arg);
                    break;
                case 3:
                    handler.removeCallbacksAndMessages(null);
                    if ("finish".equals(arg)) {
                        listener = null;
                        pics = null;
                        searchPaths.clear();
                    }
                    break;
                case 5:
                    if (pics != null && pics.length() > 0) show((position + 1) % pics.length());
                    break;
                case 8:
                    show(new JSONObject(arg).getInt("position"));
                    break;
                default:
                    // 6 (a better picture for a position) only redraws; nothing is drawn here.
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static File find(String name) {
        for (int i = searchPaths.size() - 1; i >= 0; i--) {
            File file = new File(searchPaths.get(i), name);
            if (file.isFile()) return file;
        }
        return new File(name);
    }

    private static void show(final int pos) {
        handler.post(() -> {
            if (listener == null) return;
            position = pos;
            listener.getPicFileName(pos);
            listener.onShow(String.valueOf(pos));
        });
    }
}
