package com.zalveno.appbase.app;

import java.lang.reflect.Method;

/**
 * Reads Android system properties; "" when one is unset or unreadable.
 */
public class AppManager {
    public static String getSystemProperty(String key) {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            Method get = props.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
