package com.zalveno.oem;

import android.content.Context;
import android.text.TextUtils;

import com.zalveno.appbase.ICommCallback;
import com.zalveno.playerbase.PlayController;
import com.zalveno.qdguanghan.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static registry shared process-wide. Neither the list nor the map is synchronized.
 */
public class OEMManager {

    private static List<IOEMInterface> oems = new ArrayList<>();
    private static Map<String, Object> properties = new HashMap<>();
    private static PlayController playController;

    private OEMManager() {
        throw new IllegalStateException("OEMManager class...");
    }

    private static void addAttr(String action) {
        for (IOEMInterface oem : oems) {
            if (oem.hasAction(action)) {
                oem.addAttr(action);
            }
        }
    }

    public static void addOEM(IOEMInterface oem) {
        // Registration is idempotent by equals, so calling init twice does not add a second
        // handler for the same instance.
        if (!oems.contains(oem)) {
            oems.add(oem);
        }
    }

    public static void addProperty(String key, Object value) {
        properties.put(key, value);
    }

    public static Object getProperty(String key) {
        return properties.get(key);
    }


    /**
     * Only the first oem that claims the action answers. The result is null when none claims it.
     */
    public static Object getResult(String action, Object value) {
        Object result = null;
        for (IOEMInterface oem : oems) {
            if (oem.hasAction(action)) {
                result = oem.getResult(action, value);
                break;
            }
        }
        return result;
    }

    public static void init(Context context) {
        String oem = "";
        String actions = "";
        // The channel selects one implementation class and the actions it handles. Any other
        // channel registers no oem, and every lookup then finds nothing.
        switch (Config.getInstance().getChannel()) {
            case CHANNEL_BFGW:
                oem = "com.zalveno.oem.OEMBfgw";
                actions = OEMConst.LOGIN + "," + OEMConst.CLEAR_LOGIN + "," + OEMConst.REFRESH_LOGIN + ","
                        + OEMConst.LOGIN_STATUS + "," + OEMConst.IS_LOGOUT + "," + OEMConst.PHONE_NUMBER;
                break;
            case CHANNEL_ZNDS:
                oem = "com.zalveno.oem.OEMZnds";
                actions = OEMConst.SPLASH_AD + "," + OEMConst.CHECK_AD + "," + OEMConst.TO_MAIN;
                break;
            case CHANNEL_JSYD:
                oem = "com.zalveno.oem.OEMJsyd";
                actions = OEMConst.FETCH_TOKEN + "," + OEMConst.LOGIN + "," + OEMConst.RELEASE + ","
                        + OEMConst.REPORT_HISTORY + "," + OEMConst.PLAY + "," + OEMConst.PAUSE + ","
                        + OEMConst.RESTART + "," + OEMConst.STOP + "," + OEMConst.RESUME + "," + OEMConst.EXIT + ","
                        + OEMConst.FORWARD + "," + OEMConst.BACKWARD + "," + OEMConst.IN_PLAYER + ","
                        + OEMConst.PLAY_AUTH + "," + OEMConst.ABANDON_AUTH + "," + OEMConst.IS_LOGIN;
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(oem)) {
            try {
                // Loaded by name, so the class needs a public no-arg constructor. Any failure here
                // is only printed, and no oem is registered.
                IOEMInterface oemInterface = (IOEMInterface) Class.forName(oem).newInstance();
                oemInterface.init(context);
                // Split on commas, so action names must not contain a comma.
                oemInterface.addActions(Arrays.asList(actions.split(",")));
                oemInterface.setCallback(OEMManager::onOemCallback);
                OEMManager.addOEM(oemInterface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike getResult, this reaches every oem that claims the action, not just the first.
     */
    public static void invoke(String action, Object param, ICommCallback callback) {
        for (IOEMInterface oem : oems) {
            if (oem.hasAction(action)) {
                oem.invoke(action, param, callback);
            }
        }
    }

    /**
     * A null result or any non-Boolean result counts as false.
     */
    public static boolean isBoolean(String action, Object param) {
        Object result = getResult(action, param);
        if (result instanceof Boolean) {
            return (Boolean) result;
        }
        return false;
    }

    public static boolean isProperty(String key) {
        Object value = properties.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return false;
    }

    /**
     * FORWARD, BACKWARD and SEEK expect an Integer param. Any other type throws
     * ClassCastException, and null fails on unboxing.
     */
    public static void onOemCallback(String action, Object param, ICommCallback callback) {
        switch (action) {
            case OEMConst.PLAY:
                if (playController != null) {
                    playController.setFullscreen(false);
                }
                break;
            case OEMConst.PAUSE:
                if (playController != null) {
                    playController.pause();
                }
                break;
            case OEMConst.RESTART:
                if (playController != null) {
                    playController.seekTo(0);
                }
                break;
            case OEMConst.STOP:
                if (playController != null) {
                    playController.releasePlayer();
                }
                break;
            case OEMConst.RESUME:
                if (playController != null) {
                    playController.play();
                }
                break;
            case OEMConst.EXIT:
                if (playController != null) {
                    playController.exit();
                }
                break;
            case OEMConst.FORWARD:
                if (playController != null) {
                    playController.seekForward((Integer) param);
                }
                break;
            case OEMConst.BACKWARD:
                if (playController != null) {
                    playController.seekBackward((Integer) param);
                }
                break;
            case OEMConst.SEEK:
                if (playController != null) {
                    playController.seekTo((Integer) param);
                }
                break;
            default:
        }
    }

    private static void removeAttr(String action) {
        for (IOEMInterface oem : oems) {
            if (oem.hasAction(action)) {
                oem.removeAttr(action);
            }
        }
    }

    public static void removeProperty(String key) {
        properties.remove(key);
    }

    /**
     * The IN_PLAYER attribute follows whether a player is attached. Only oems that declared
     * IN_PLAYER see the change.
     */
    public static void setPlayController(PlayController playController) {
        OEMManager.playController = playController;
        if (playController != null) {
            addAttr(OEMConst.IN_PLAYER);
        } else {
            removeAttr(OEMConst.IN_PLAYER);
        }
    }

}
