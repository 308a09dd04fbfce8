package com.zalveno.qdguanghan.player;

import android.content.Context;
import android.content.Intent;

import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.PlayInfoFactoryBase;
import com.zalveno.qdguanghan.Settings;
import com.zalveno.qdguanghan.data.HomeDataKeeper;
import com.zalveno.qdguanghan.player.data.PlayInfoLiveChannel;
import com.zalveno.qdguanghan.player.data.PlayInfoLiveV2;
import com.zalveno.qdguanghan.player.data.PlayInfoSale;
import com.zalveno.qdguanghan.player.data.PlayInfoSubMenuData;
import com.zalveno.qdguanghan.player.data.PlayInfoVideo;
import com.zalveno.qdguanghan.player.data.PlayInfoVideoV2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the player's intents and turns them back into play infos. A content intent carries the
 * item as JSON in the extra "playInfo" (contentId, contentName, contentType, sourceIndex, tagRate,
 * startPosition, extra1..3); a live intent carries "liveChannel" = true and plays the channels of
 * the home screen's live menu.
 */
public class PlayInfoFactory extends PlayInfoFactoryBase {
    public static final String ACTION_CONTENT = "com.zalveno.action.content";

    private static final PlayInfoFactory instance = new PlayInfoFactory();

    public static PlayInfoFactory getInstance() {
        return instance;
    }

    @Override
    public IPlayInfo createPlayInfo(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        if (intent.getBooleanExtra("liveChannel", false)) {
            return createLiveChannel(context);
        }
        return createPlayInfo(context, intent.getAction(), intent.getStringExtra("playInfo"));
    }

    public IPlayInfo fromIntent(Context context, Intent intent) {
        return createPlayInfo(context, intent);
    }

    public IPlayInfo createFromIntent(Context context, Intent intent) {
        return createPlayInfo(context, intent);
    }

    /** The play info of a content item at its first source, in the user's definition. */
    public IPlayInfo createPlayInfo(Context context, ContentBase content) {
        JSONObject json = buildJson(content.getId(), content.getName(), content.getContentType(), 1,
                new Settings(context).getDefinition(), 0, "", "", "");
        IPlayInfo info = createPlayInfo(context, ACTION_CONTENT, json.toString());
        if (info != null) {
            // lists built from contents (related items) show them again
            info.setDataSource(content);
        }
        return info;
    }

    public IPlayInfo fromContent(Context context, ContentBase content) {
        return createPlayInfo(context, content);
    }

    public IPlayInfo createFromContent(Context context, ContentBase content) {
        return createPlayInfo(context, content);
    }

    /**
     * The play info for the JSON of a content item (action ACTION_CONTENT), chosen by its content
     * type; null for bad JSON or a type the player cannot play.
     */
    public IPlayInfo createPlayInfo(Context context, String action, String json) {
        if (json == null) {
            return null;
        }
        JSONObject obj;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        IPlayInfo info;
        switch (ContentBase.ContentType.fromString(obj.optString("contentType"))) {
            case SHOP:
                info = new PlayInfoSale(context);
                break;
            case LIVE:
            case LIVECHANNEL:
                info = new PlayInfoLiveV2(context);
                break;
            case SUBMENU:
                info = new PlayInfoSubMenuData(context);
                break;
            case MOVIE:
            case TV:
                info = new PlayInfoVideo(context);
                break;
            case VIDEO:
            case SHOW:
            case NEWS:
            case MUSIC:
            case AD:
            case IQIYI:
                info = new PlayInfoVideoV2(context);
                break;
            default:
                return null;
        }
        return info.parseFromJson(obj) ? info : null;
    }

    public IPlayInfo fromJson(Context context, String action, String json) {
        return createPlayInfo(context, action, json);
    }

    /** The JSON of a content item as the play infos parse it. */
    public JSONObject buildJson(String contentId, String contentName, ContentBase.ContentType contentType,
                                int sourceIndex, int tagRate, int startPosition, String extra1, String extra2, String extra3) {
        JSONObject json = new JSONObject();
        try {
            json.put("contentId", contentId);
            json.put("contentName", contentName);
            json.put("contentType", String.valueOf(contentType));
            json.put("sourceIndex", sourceIndex);
            json.put("tagRate", tagRate);
            json.put("startPosition", startPosition);
            json.put("extra1", extra1);
            json.put("extra2", extra2);
            json.put("extra3", extra3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildContentJson(String contentId, String contentName, ContentBase.ContentType contentType,
                                       int sourceIndex, int tagRate, int startPosition, String extra1, String extra2, String extra3) {
        return buildJson(contentId, contentName, contentType, sourceIndex, tagRate, startPosition, extra1, extra2, extra3);
    }

    public JSONObject createContentJson(String contentId, String contentName, ContentBase.ContentType contentType,
                                        int sourceIndex, int tagRate, int startPosition, String extra1, String extra2, String extra3) {
        return buildJson(contentId, contentName, contentType, sourceIndex, tagRate, startPosition, extra1, extra2, extra3);
    }

    /** The intent that opens the player on a content item. */
    public Intent createPlayIntentById(Context context, String contentId, String contentName, ContentBase.ContentType contentType,
                                       int sourceIndex, int tagRate, int startPosition, String extra1, String extra2, String extra3) {
        Intent intent = new Intent(context, ZalvenoPlayerActivity.class);
        intent.setAction(ACTION_CONTENT);
        // the context may be no activity
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("playInfo", buildJson(contentId, contentName, contentType, sourceIndex, tagRate,
                startPosition, extra1, extra2, extra3).toString());
        return intent;
    }

    public Intent createPlayIntent(Context context, ContentBase content, int sourceIndex, int tagRate, int startPosition,
                                   String extra1, String extra2, String extra3) {
        return createPlayIntentById(context, content.getId(), content.getName(), content.getContentType(),
                sourceIndex, tagRate, startPosition, extra1, extra2, extra3);
    }

    public Intent createIntent(Context context, ContentBase content, int sourceIndex, int tagRate, int startPosition,
                               String extra1, String extra2, String extra3) {
        return createPlayIntent(context, content, sourceIndex, tagRate, startPosition, extra1, extra2, extra3);
    }

    /**
     * The channel list: one category per child of the home screen's live menu (the first top menu
     * that lists channels). The last watched category is restored by the play info itself.
     */
    private IPlayInfo createLiveChannel(Context context) {
        PlayInfoLiveChannel info = new PlayInfoLiveChannel(context);
        HomeDataKeeper keeper = HomeDataKeeper.getInstance(context);
        List<GetMenuData.Menu> roots = keeper.getRootMenus();
        for (int i = 0; roots != null && i < roots.size(); i++) {
            if (keeper.isLiveMenu(roots.get(i))) {
                info.setCategories(keeper.getMenuData().getSubMenus(roots.get(i).getId()));
                break;
            }
        }
        return info;
    }
}
