/*
 * Pull-parses an ad video XML feed into Info entries, each holding a list of Ad entries. One loop
 * walks the events until END_DOCUMENT. A start tag either opens a new Info or Ad, or passes a
 * child element's text to the one currently open. An end tag attaches the Ad to the current Info,
 * or adds the Info to the list. Any exception ends the parse with false, and entries already added
 * stay in infos.
 */
package com.zalveno.appbase.prj.wasuplayer.model;

import com.zalveno.appbase.prj.XMLHelper;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class AdVideoData extends ModelBase {

	/**
	 * parseXml appends to this list without clearing it, so parsing twice on the same instance
	 * adds to the earlier entries.
	 */
	private List<Info> infos = new ArrayList<Info>();

	public static class Info {

		public static class Ad {
			public void setId(String id) {
			}

			public void setVerId(String verId) {
			}

			public void setVerSrc(String verSrc) {
			}

			public void setPlaceId(String placeId) {
			}

			public void setPvUrl(String pvUrl) {
			}

			public void setTimeUrl(String timeUrl) {
			}

			public void setPlayTime(long playTime) {
			}
		}

		private List<Ad> ads = new ArrayList<Ad>();

		public List<Ad> getAds() {
			return ads;
		}

		public void setStartTime(long startTime) {
		}
	}
	
	@Override
	public boolean parseXml(XMLHelper xml) {
		super.parseXml(xml);
		try {
			// info and ad point to the element most recently opened; only the next opening tag
			// replaces them, since end tags do not reset them.
			Info.Ad ad = null;
			Info info = null;
			// Parsing starts from whatever event xml is on when the method is called, and the loop
			// advances only at the bottom, so that first event is handled too.
			int eventType = xml.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = xml.getName();
					if ("Info".equals(tagName)) {
						info = new Info();
					} else if ("StartTime".equals(tagName)) {
						if (null != info) {
							// Long.valueOf throws NumberFormatException on text that is not a
							// whole number. For example, <StartTime>abc</StartTime> makes the
							// outer catch return false.
							info.setStartTime(Long.valueOf(xml.nextText()));
						}
					} else if ("Ad".endsWith(tagName)) {
						ad = new Info.Ad();
					} else if ("ID".equals(tagName)) {
						if (null != ad) {
							ad.setId(xml.nextText());
						}
					} else if ("VerID".equals(tagName)) {
						if (null != ad) {
							ad.setVerId(xml.nextText());
						}
					} else if ("VerSRC".equals(tagName)) {
						if (null != ad) {
							ad.setVerSrc(xml.nextText());
						}
					} else if ("PlaceID".equals(tagName)) {
						if (null != ad) {
							ad.setPlaceId(xml.nextText());
						}
					} else if ("PvURL".equals(tagName)) {
						if (null != ad) {
							ad.setPvUrl(xml.nextText());
						}
					} else if ("TimeURL".equals(tagName)) {
						if (null != ad) {
							ad.setTimeUrl(xml.nextText());
						}
					} else if ("PlayTime".equals(tagName)) {
						if (null != ad) {
							ad.setPlayTime(Long.valueOf(xml.nextText()));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = xml.getName();
					if ("Info".equals(tagName)) {
						if (null != info) {
							// An Info joins the list only when its closing tag is reached, so a
							// document that ends before </Info> leaves that Info out.
							infos.add(info);
						}
					} else if ("Ad".endsWith(tagName)) {
						if (null != info) {
							info.getAds().add(ad);
						}
					}
					break;
				default:
					break;
				}

				// Advancing only after the switch means each event, including the first, is
				// examined exactly once.
				eventType = xml.next();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}
}
