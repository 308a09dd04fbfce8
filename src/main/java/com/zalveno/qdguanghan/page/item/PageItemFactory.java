package com.zalveno.qdguanghan.page.item;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;

/**
 * Makes the page item for a content by its type; the item builds the content's views and opens
 * its screen on play(). A mode set before a call holds for that one item: search mode gives
 * search posters, player mode the player's recommend items.
 */
public class PageItemFactory {
    private static PageItemFactory instance = new PageItemFactory();

    private boolean searchMode = false;
    private boolean playerMode = false;

    public static PageItemFactory getInstance() {
        return instance;
    }

    private PageItemFactory() {
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public void setPlayerMode(boolean playerMode) {
        this.playerMode = playerMode;
    }

    /**
     * Null for null content (a menu without link content, for example).
     */
    public IPageItem createPageItem(GetContentListData.Content content, Context context) {
        boolean search = searchMode;
        boolean player = playerMode;
        searchMode = false;
        playerMode = false;
        if (content == null) {
            return null;
        }
        ContentBase.ContentType type = content.getContentType();
        switch (type) {
            case URL:
                return new LinkPageItem(content, context);
            case SUBMENU:
                return new SubMenuPageItem(content, context);
            case LIVE:
            case LIVECHANNEL:
            case NEW_LIVE:
                return new LiveVideoItem(content, context);
            case AUTO_RECOMMEND:
                AutoRecommendPageItem item = new AutoRecommendPageItem(context);
                item.setContent(content);
                return item;
            case SHOP:
            case MOVIE:
            case TV:
            case VIDEO:
            case SHOW:
            case NEWS:
            case MUSIC:
            case IQIYI:
            case AD:
                if (search) {
                    return new SearchPosterItem(content, context);
                } else if (player) {
                    return new PlayRecommendItem(content, context);
                } else if (type == ContentBase.ContentType.SHOP) {
                    // A shop item that also binds the flash-sale cells of the limited-time list.
                    return new FlashSalePageItem(content, context);
                } else if (type == ContentBase.ContentType.MOVIE || type == ContentBase.ContentType.TV) {
                    // Films and series open their detail screen with the episodes.
                    return new DetailPageItem(content, context);
                }
                return new VideoPageItem(content, context);
            default:
                return new UnknownPageItem(content, context);
        }
    }
}
