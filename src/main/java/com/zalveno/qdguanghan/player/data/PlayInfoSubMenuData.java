/*
 * Plays one item from the menu that a given content id belongs to. load first asks GetContentList
 * for that single item by content id. onProtocolSucceed then asks for up to 100 entries of the
 * item's menu, drops unsupported types, builds sub-infos and plays the entry at index. Playing an
 * entry creates a child play info through PlayInfoFactory and keeps it in currentInfo; most
 * getters delegate to that child and fall back to null or the base class until it exists. rate and
 * startPosition are kept here so each new child receives them, and favorite and history records
 * are keyed on contentId.
 */
package com.zalveno.qdguanghan.player.data;

import android.content.Context;
import android.text.TextUtils;

import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentList;
import com.zalveno.playerbase.ErrorType;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.IPlayInfoArray;
import com.zalveno.playerbase.PlayInfoBase;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.HFRecordContent;
import com.zalveno.qdguanghan.data.HFRecordManager;
import com.zalveno.qdguanghan.data.IFavorite;
import com.zalveno.qdguanghan.player.PlayInfoFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PlayInfoSubMenuData extends PlayInfoArrayBase implements IPlayInfoArray,IFavorite{
	
    /**
     * Parsed from JSON; it drives the first request and keys every favorite and history record.
     */
    private String contentId = null;
    protected String contentName = "";
    /**
     * Stays UNKNOWN until parseFromJson reads a type.
     */
    protected ContentBase.ContentType contentType = ContentBase.ContentType.UNKNOWN;
    
    /**
     * Null until the menu list arrives; load checks it to choose between the first request and
     * replaying from the stored list.
     */
    private GetContentListData contentListData = null;

    /**
     * Position in the filtered menu list, read from "sourceIndex" and wrapped to the list size by
     * isRateSupported.
     */
    private int index = 0;
	/**
	 * Last rate given to selectRate; while it is null, children are built with rate code 0.
	 */
	private Rate rate = null;
	private int startPosition = 0;
	
	/**
	 * One play info per filtered menu entry; reset clears the list and sets it back to null.
	 */
	private List<IPlayInfo> subInfos;
	private boolean recordable = true;
	private Context context;
	
	public PlayInfoSubMenuData(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * This container is not played directly; playback comes from the child that playContent
	 * creates.
	 */
	@Override
	public boolean isPlayable() {
		return false;
	}
	
	/**
	 * Fills fixed placeholders (status "1", empty extras, duration and progress "0") because this
	 * container keeps no playback progress of its own.
	 */
	private void saveRecord(String tag) {
	    HFRecordContent record = new HFRecordContent();
	    record.setRecordType(tag);
	    record.setContentId(contentId);
	    record.setContentName(contentName);
	    record.setContentType(contentType);
	    record.setStatus("1");
	    record.setExtra1("");
	    record.setExtra2("");
	    record.setExtra3("");
	    record.setDuration("0");
	    record.setProgress("0");
	    HFRecordManager.addRecord(context, record, true);
	}
	
	/**
	 * The previous child is reset before it is replaced, and the new child loads with this
	 * object's callback, so its result reaches the listener set in load. A null from the factory
	 * is reported as UNKOWN_ERROR.
	 */
	private void playContent(GetContentListData.Content content) {
		JSONObject js = PlayInfoFactory.getInstance().buildContentJson(content.getId(), content.getName(), content.getContentType(), 0, rate != null ? rate.code : 0, startPosition, "", "", "");
		if (null != currentInfo) {
		    currentInfo.reset();
		}
		currentInfo = PlayInfoFactory.getInstance().createPlayInfo(getContext(), "com.zalveno.action.content", js.toString());
		if (null == currentInfo) {
		    notifyCallback(false, ErrorType.UNKOWN_ERROR, "");
		} else {
			currentInfo.setStartPosition(startPosition);
			currentInfo.selectRate(rate);
			currentInfo.load(getCallback(), true);
		}
	}

	/**
	 * Removes, in place, every entry whose type is not in the case list (UNKNOWN included); the
	 * iterator's remove avoids a ConcurrentModificationException. Because later entries shift
	 * down, index always refers to the filtered list.
	 */
	private void removeUnsupported(ArrayList<GetContentListData.Content> contents) {
		Iterator<GetContentListData.Content> it = contents.iterator();
		while (it.hasNext()) {
			GetContentListData.Content content = it.next();
			switch (content.getContentType()) {
			case MUSIC:
			case VIDEO:
			case SHOP:
			case SHOW:
			case MOVIE:
			case NEWS:
			case TV:
			case AD:
			case LIVE:
			case LIVECHANNEL:
				break;
			default:
				it.remove();
				break;
			}
		}
	}
 
	@Override
	public IPlayInfo getSelected() {
		return currentInfo;
	}
	
	/**
	 * contentListData is kept, so a later load replays from the stored list without a new request.
	 */
	@Override
	public void reset() {
		super.reset();
		if (null != currentInfo) {
			currentInfo.reset();
		}
		if (null != subInfos) {
		    for (IPlayInfo subInfo : subInfos) {
		        subInfo.reset();
		    }
		    subInfos.clear();
		    subInfos = null;
		}
	}
	
    @Override
    public boolean parseFromJson(JSONObject js) {
        // Own fields are read only when the base parse succeeds; a missing key gives an empty
        // string, or 0 for sourceIndex.
        if (super.parseFromJson(js)) {
            contentId = js.optString("contentId");
            contentName = js.optString("contentName");
            index = js.optInt("sourceIndex",0);
            contentType = ContentBase.ContentType.fromString(js.optString("contentType"));
            return true;
        }
        return false;
    }
    
    @Override
    public void onHttpFailed(IProtocol p) {
        // Network failures are reported as NETWORK_ERROR; protocol failures below use
        // UNKOWN_ERROR.
        notifyCallback(false, ErrorType.NETWORK_ERROR, "");
    }
    
    @Override
    public boolean selectRate(Rate r) {
    	// Stored first so that children created later get this rate; an existing child handles the
    	// change itself.
    	rate = r;
    	if (null != currentInfo) {
    		return currentInfo.selectRate(r);
    	}
        return super.selectRate(r);
    }

	@Override
	public void onProtocolFailed(IProtocol p) {
		notifyCallback(false, ErrorType.UNKOWN_ERROR, "");
	}

	@Override
	public String getRateName(int index) {
		if (null != currentInfo) {
			return currentInfo.getRateName(index);
		}
		return null;
	}
    
    /**
     * Returns the item position in the filtered list, as last wrapped by isRateSupported.
     */
    @Override
    public int getCurrentRateIndex() {
        return index;
    }
    
    @Override
    public String getPlayUrl() {
    	if (null != currentInfo) {
    		return currentInfo.getPlayUrl();
    	}
    	return null;
    }
    
    @Override
    public void setMasks(List<PlayMaskChildBase> masks) {
        super.setMasks(masks);
        // Masks reach the child only when it is a PlayInfoBase.
        if (currentInfo instanceof PlayInfoBase) {
            ((PlayInfoBase)currentInfo).setMasks(masks);
        }
    }
    
    @Override
    public String getImageUrl() {
    	if (null != currentInfo) {
    		return currentInfo.getImageUrl();
    	}
        return null;
    }
    
	@Override
	public boolean isFavorite() {
		// Without a content id there is nothing to look up, so it reports not favorite.
		if (!TextUtils.isEmpty(contentId)) {
	        return HFRecordManager.hasRecord(context, "favorite", contentId);
		}
		return false;
	}
	
    @Override
    public void load(IPlayInfoCallback cb, boolean startNow) {
        // The callback is stored first so that an error from any branch reaches cb.
        setCallback(cb);

        // The first load asks by content id for a single item to find its menu; later loads reuse
        // the filtered list and play the current index, wrapped to the list size, or report an
        // error when the list is empty.
        if (null == contentListData) {
            GetContentList gcl = new GetContentList(getContext(), Config.getProtocolConfig());
            gcl.setCacheEnabled(false);
            gcl.setContentId(contentId);
            gcl.setPageSize(1);
            gcl.setPageIndex(1);
            gcl.execute(getHandler());
        } else if (isRateSupported(index)) {
            playContent(contentListData.getContents().get(index));
        } else {
            notifyCallback(false, ErrorType.UNKOWN_ERROR, "");
        }
    }

	@Override
	public List<Rate> getRates() {
		if (null != currentInfo) {
			return currentInfo.getRates();
		}
		return super.getRates();
	}

	@Override
	public int getStartPosition() {
		return startPosition;
	}

	@Override
	public boolean isRecordable() {
		return recordable;
	}

	@Override
	public void addFavorite() {
		saveRecord("favorite");
	}

	@Override
    public Rate getCurrentRate() {
 	   if (null != currentInfo) {
 		   return currentInfo.getCurrentRate();
 	   }
 	   return null;
    }

	@Override
    public void onProtocolSucceed(IProtocol p) {
	    // The two requests are told apart by whether a content id was set: the menu request sets
	    // only a menu id.
	    if (p instanceof GetContentList) {
	        // a request by content id only resolves the menu; its contents are then loaded by menu id
	        boolean loadAllFinished = TextUtils.isEmpty(((GetContentList)p).getContentId());
	        GetContentListData data = (GetContentListData) p.getData();
	        if (loadAllFinished) {
                // Stored before isRateSupported runs, since that check needs contentListData.
                contentListData = data;
                removeUnsupported(contentListData.getContents());
                subInfos = buildPlayInfos(contentListData.getContents());
                // An empty filtered list falls through to the error report below.
                if (!contentListData.getContents().isEmpty() && isRateSupported(index)) {
                    playContent(contentListData.getContents().get(index));
                    return;
                }
	        } else {
	            // From the first response only item 0 is used; its menu id drives a second request
	            // capped at 100 entries on page 1.
	            if (!data.getContents().isEmpty()) {
	                GetContentListData.Content content = data.getContents().get(0);
	                if (null != content.getMenu()) {
	                    GetContentList gcl = new GetContentList(getContext(), Config.getProtocolConfig());
	                    gcl.setCacheEnabled(false);
	                    gcl.setMenuId(content.getMenu().getMenuId());
	                    gcl.setPageSize(100);
	                    gcl.setPageIndex(1);
	                    gcl.execute(getHandler());
	                    return;
	                }
	            }
	        }
	        // Reached when the filtered list is empty, the first response had no items, or its
	        // item had no menu.
	        notifyCallback(false, ErrorType.UNKOWN_ERROR, "");
	    }
    }

	@Override
	public void prepare() {
		// Each prepare records this menu item into history.
		saveRecord("history");
	}

	@Override
	public void onProgress(int position, int duration) {
		if (null != currentInfo) {
			currentInfo.onProgress(position, duration);
		}
	}
	
    @Override
    public boolean isRateSupported(int index) {
        // Treats its argument as an entry position, not a rate: with 3 entries, 4 becomes 1 and is
        // stored. A negative value, or no or an empty list, gives false.
        if (null != contentListData && !contentListData.getContents().isEmpty() && 0 <= index) {
			this.index = index%contentListData.getContents().size();
            return true;
        }
        return false;
    }
    
    @Override
    public List<IPlayInfo> getSubInfos() {
    	// Null until the menu list has been built, and again after reset.
    	return getAll();
    }

	@Override
	public String getAlbum() {
		if (null != currentInfo) {
			return currentInfo.getAlbum();
		}
		return null;
	}

	@Override
	public List<IPlayInfo> getAll() {
		return subInfos;
	}

	@Override
	public void setStartPosition(int position) {
		// Kept locally so later children also start here.
		startPosition = position;
		if (null != currentInfo) {
			currentInfo.setStartPosition(position);
		} else {
			super.setStartPosition(position);
		}
	}
	
	@Override
	public void setRecordable(boolean recordable) {
		this.recordable = recordable;
	}

	@Override
	public void removeFavorite() {
	    // Deletion matches on record type and content id only.
	    if (!TextUtils.isEmpty(contentId)) {
	        HFRecordContent record = new HFRecordContent();
	        record.setRecordType("favorite");
	        record.setContentId(contentId);
	        HFRecordManager.deleteRecord(context, record);
	    }
	}
}
