/*
 * Describes one playable item: its id, data source and display metadata, an asynchronous load that
 * reports through IPlayInfoCallback, playback progress, selectable rates and, for live channels, a
 * programme list. Because it extends IPlayerFactory, each item can also create the player used to
 * play it.
 */
package com.zalveno.playerbase;

import com.zalveno.appbase.IView;

import java.util.List;

import org.json.JSONObject;

public interface IPlayInfo extends IPlayerFactory, IView {
	
    public interface IPlayInfoCallback {
        /**
         * Called when load or cancel finishes; cancelled and errorType tell how it ended, and
         * message can add detail.
         */
        void onResult(IPlayInfo playInfo, boolean cancelled, ErrorType errorType, String message);
    }

    String getId();
    void setDataSource(Object dataObject);
    Object getDataSource();
    boolean parseFromJson(JSONObject json);
    boolean isLoading();
    boolean isPlayable();
    void load(IPlayInfoCallback onCompletionListener, boolean refresh);
    void cancel(IPlayInfoCallback onCompletionListener);

    void prepare();
    void reset();
    void clear();

    void onProgress(int position, int duration);

    Object getSource();
    List<IPlayInfo> getSubInfos();

    String getTitle();
    String getDescription();
    String getSubtitle();
    String getImageUrl();
    String getPlayUrl();
    String getAlbum();
    long getDurationMs();
    long getProgress();
    boolean isCompleted();
    List<IPlayInfo> getEpisodes();

    boolean isLive();
    boolean isSeekable();
    int getStartPosition();
    void setStartPosition(int startPosition);
    void setAutoPlay(boolean autoPlay);
    
    /**
     * A selectable rate, held as a plain numeric code and a display name with no validation.
     */
    public class Rate{
    	public int code;
    	public String name;
    }
    
    List<Rate> getRates();
    
    Rate getCurrentRate();
    
    boolean isRateSupported(int rate);

    String getRateName(int rate);

    boolean selectRate(Rate rate);

    int getCurrentRateIndex();

    /** A live channel's programme guide and number; other items have none. */
    default boolean isProgramListSupported() { return false; }
    /**
     * Returns an immutable empty list, so callers must not add to it.
     */
    default List<IPlayInfo> getPrograms() { return java.util.Collections.emptyList(); }
    default void loadPrograms(IPlayInfoCallback callback) { }
    default void updateCurrentProgram() { }
    default String getChannelNumber() { return ""; }



}
