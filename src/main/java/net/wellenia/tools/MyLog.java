/*
 * Filters android.util.Log calls by a numeric threshold that is read once from a log.properties
 * resource when the class loads. A higher threshold means fewer messages: each method logs only
 * when the threshold is at or below its own rank (100 for verbose and debug, 200 info, 300 warn,
 * 400 error). If the resource or the key is missing, the default of 300 keeps only warn and error.
 */
package net.wellenia.tools;

import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

public class MyLog {

    /**
     * The default threshold. Only loadConfig changes it, and it is shared by every caller.
     */
    private static int level = 300;

    static {
        loadConfig();
    }

    private static void loadConfig() {
        // A relative name, resolved against this class's package, so the file must sit in
        // net/wellenia/tools.
        InputStream in = MyLog.class.getResourceAsStream("log.properties");
        if (in == null) {
            Log.w("", "not found: log.properties");
            return;
        }
        Properties p = new Properties();
        try {
            p.load(in);
            String key = "stdout.level";
            String value = p.getProperty(key);
            if (value != null) {
                // A present but unknown value still changes the threshold, to 100 (see
                // parseLevel).
                level = parseLevel(value);
            }
            p.getProperty("stdout.tag.name");
            p.getProperty("stdout.VERBOSE.format");
            p.getProperty("stdout.DEBUG.format");
            p.getProperty("stdout.INFO.format");
            p.getProperty("stdout.WARN.format");
            p.getProperty("stdout.ERROR.format");
            // Logs the raw value next to the resulting threshold, for example "logLevel=INFO,200".
            String msg = "logLevel=" + p.getProperty(key)+","+level;
            Log.d("",msg);
        } catch (Exception e) {
            Log.w("", "load log.properties error: " + e.getMessage());
        } finally {
            // The stream is closed on every path once it has been opened.
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Matches names regardless of case. Unknown names fall back to 100, so everything is logged.
     * VERBOSE and DEBUG both map to 100 and cannot be told apart. FATAL's 9999 is above every
     * method's rank, so it silences all output.
     */
    private static int parseLevel(String levelName) {
        if ("VERBOSE".equalsIgnoreCase(levelName)) {
            return 100;
        } else if ("DEBUG".equalsIgnoreCase(levelName)) {
            return 100;
        } else if ("INFO".equalsIgnoreCase(levelName)) {
            return 200;
        } else if ("WARN".equalsIgnoreCase(levelName)) {
            return 300;
        } else if ("ERROR".equalsIgnoreCase(levelName)) {
            return 400;
        } else if ("FATAL".equalsIgnoreCase(levelName)) {
            return 9999;
        }
        return 100;
    }

    private static final MyLog INSTANCE = new MyLog();

    /** The app's logger; messages below the configured level are dropped. */
    public static MyLog getInstance() {
        return INSTANCE;
    }

    public void verbose(String tag, String msg) {
        if (level <= 100) Log.v(tag, msg);
    }

    public void debug(String tag, String msg) {
        if (level <= 100) Log.d(tag, msg);
    }

    public void info(String tag, String msg) {
        if (level <= 200) Log.i(tag, msg);
    }

    public void warn(String tag, String msg) {
        if (level <= 300) Log.w(tag, msg);
    }

    public void error(String tag, String msg) {
        if (level <= 400) Log.e(tag, msg);
    }
}
