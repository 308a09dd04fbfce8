/*
 * Supplies a fixed IPlayInfo built from constructor strings, with no rates, sub-items, image or
 * play URL. load reports success through the base class after a 500 ms delay, which is what
 * playOrResume waits for before opening the player. Start and end times are parsed once in the
 * constructor and served back as progress and duration.
 */
package com.zalveno.playerbase;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SimplePlayInfo extends PlayInfoBase {
    private String description = null;
    private String rateName = null;
    private long startTime = -1;
    private long duration = -1;
    private String url;
    private String title2;
    /**
     * Both time strings must match this pattern; the formatter is per instance and used only in
     * the constructor.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public SimplePlayInfo(Context context, String description, String url, String title, String startTime, String duration) {
        super(context);
        this.description = description;
        this.url = url;
        this.title2 = title;
        // A failed parse of either string is printed and leaves both fields at -1, since the
        // assignments follow both parses.
        try {
            Date start = dateFormat.parse(startTime);
            Date end = dateFormat.parse(duration);
            this.startTime = start.getTime();
            // Holds the epoch milliseconds of the second parsed date.
            this.duration = end.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setStartPosition(int position) {
    }

    @Override
    public List<Rate> getRates() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public boolean isRateSupported(int itemIndex) {
        // Every rate index except 1 counts as supported.
        return 1 != itemIndex;
    }

    @Override
    public String getRateName(int rateItem) {
        return rateName;
    }

    @Override
    public Rate getCurrentRate() {
        return null;
    }


    @Override
    public boolean isCompleted() {
        return false;
    }

    @Override
    public boolean selectRate(Rate item) {
        return false;
    }

    @Override
    public List<IPlayInfo> getSubInfos() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public String getPlayUrl() {
        return null;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getStartPosition() {
        return 0;
    }

    @Override
    public long getProgress() {
        // Returns the parsed start time in epoch milliseconds, or -1 if parsing failed.
        return startTime;
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public void onProgress(int current, int duration) {

    }

    @Override
    public String getId() {
        // The id is the title constructor argument.
        return title2;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public boolean parseFromJson(JSONObject json) {
        return false;
    }

    @Override
    public String getTitle() {
        // The title is the url constructor argument.
        return url;
    }

    @Override
    public String getAlbum() {
        return null;
    }

    @Override
    public int getCurrentRateIndex() {
        return 1;
    }

    @Override
    public void setMasks(List<PlayMaskChildBase> masks) {

    }

    @Override
    public void load(IPlayInfoCallback callback, boolean playInstantly) {
        this.setCallback(callback);
        // Reports success true with ErrorType.UNKOWN_ERROR and a fixed message; the base class
        // fires the stored callback about 500 ms later.
        this.notifyCallbackDelayed(true, ErrorType.UNKOWN_ERROR, "Succeed!", 500);
    }

    @Override
    public void prepare() {

    }

    @Override
    public long getDurationMs() {
        // Epoch milliseconds of the second date, or -1 if parsing failed.
        return duration;
    }


}
