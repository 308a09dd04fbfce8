/*
 * Pulls Ad records out of an XML response with an event loop that starts at the helper's current
 * event after the base check. An Ad start tag opens a fresh record, recognised child tags fill its
 * fields, and the matching Ad end tag appends it to ads. Any exception, such as a non-numeric
 * StartTime, stops parsing and returns false, while records already appended stay in the list.
 */
package com.zalveno.appbase.prj.programinfo.model;

import android.text.TextUtils;

import com.zalveno.appbase.prj.Model;
import com.zalveno.appbase.prj.XMLHelper;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class AdVideoData extends Model {

    /**
     * One ad entry; its fields are package-private, and int fields whose tag never appears stay 0.
     */
    public static class Ad {

        String id;
        int startTime;
        String verType;
        String verId;
        String verSrc;
        int playTime;
        String timeUrl;
        String placeId;
        String pvUrl;
        int moreTime;
        int lessTime;
    }

    private List<Ad> ads = new ArrayList<Ad>();

    @Override
    public boolean parseXml(XMLHelper helper) {
        if (super.parseXml(helper)) {
            try {
                int t = helper.getEventType();
                Ad ad = null;

                // No depth is tracked, so a recognised field tag is picked up at any nesting depth
                // while a record is open; unknown tags are simply stepped over.
                while (t != XmlPullParser.END_DOCUMENT) {
                    String name;
                    switch (t) {
                        case XmlPullParser.START_TAG:
                            name = helper.getName();

                            if ("Ad".endsWith(name)) {
                                // A new Ad start tag replaces the open record, so a record left
                                // without an end tag is dropped.
                                ad = new Ad();
                            } else if ("StartTime".equals(name)) {
                                if (ad != null) {
                                    // Integer.valueOf throws on empty or non-numeric text, which
                                    // ends the whole parse with false; moretime and lesstime below
                                    // map empty text to 0 instead.
                                    ad.startTime = Integer.valueOf(helper.nextText());
                                }
                            } else if("ID".equals(name)) {
                                if (ad != null) {
                                    ad.id = helper.nextText();
                                }
                            } else if("VerTYPE".equals(name)) {
                                if (ad != null) {
                                    ad.verType = helper.nextText();
                                }
                            } else if("VerID".equals(name)) {
                                if (ad != null) {
                                    ad.verId = helper.nextText();
                                }
                            } else if("VerSRC".equals(name)) {
                                if (ad != null) {
                                    ad.verSrc = helper.nextText();
                                }
                            } else if("PlaceID".equals(name)) {
                                if (ad != null) {
                                    ad.placeId = helper.nextText();
                                }
                            } else if("PvURL".equals(name)) {
                                if (ad != null) {
                                    ad.pvUrl = helper.nextText();
                                }
                            } else if("PlayTime".equals(name)) {
                                if (ad != null) {
                                    ad.playTime = Integer.valueOf(helper.nextText());
                                }
                            } else if("TimeURL".equals(name)) {
                                if (ad != null) {
                                    ad.timeUrl = helper.nextText();
                                }
                            } else if("moretime".equals(name)) {
                                if (ad != null) {
                                    // Tag names are matched case-sensitively, so these two must be
                                    // lowercase in the XML.
                                    String d = helper.nextText();
                                    ad.moreTime = TextUtils.isEmpty(d) ? 0 : Integer.valueOf(d);
                                }
                            } else if("lesstime".equals(name)) {
                                if (ad != null) {
                                    String d = helper.nextText();
                                    ad.lessTime = TextUtils.isEmpty(d) ? 0 : Integer.valueOf(d);
                                }
                            }
                            break;

                        case XmlPullParser.END_TAG:
                            name = helper.getName();
                            // A record is appended only once it is closed, so an unclosed final
                            // record is lost.
                            if ("Ad".equals(name)) {
                                if (ad != null) {
                                    ads.add(ad);
                                }
                            }
                            break;

                        default:
                            break;
                    }

                    t = helper.next();
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
