/*
 * Walks an XML response event by event and consumes the text of the cpspID, Result, Description,
 * Signature and servicecode elements through nextText.
 */
package com.zalveno.appbase.prj.shcmcc.model;

import com.zalveno.appbase.prj.XMLHelper;

import org.xmlpull.v1.XmlPullParser;

public class FJSpeedupData extends Model {

	@Override
	public boolean parseXml(XMLHelper helper) {
		// The base check fails only for a null helper.
		if (!super.parseXml(helper)) {
			return false;
		}
		
		try {
			int type = helper.getEventType();
			String target = null; 
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG: {
					target = helper.getName();
					if ("cpspID".equals(target)) {
						
						helper.nextText();
					} else if ("Result".equals(target)) {
						
						// Result text must parse as an int; otherwise the exception ends the loop
						// at the catch below.
						Integer.valueOf(helper.nextText()).intValue();
					} else if ("Description".equals(target)) {
						
						helper.nextText();
					} else if ("Signature".equals(target)) {
						
						helper.nextText();
					} else if ("servicecode".equals(target)) {
						
						helper.nextText();
					}
					break;
				}

				case XmlPullParser.END_TAG: {
					target = helper.getName(); 
					break;
				}

				default:
					break;
				}
				type = helper.next(); 
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// True for any non-null helper, even when parsing stopped on an exception.
		return true;
	}

}
