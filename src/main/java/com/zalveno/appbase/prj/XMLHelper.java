package com.zalveno.appbase.prj;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * A pull parser over one XML text, positioned at its start.
 */
public class XMLHelper {
    private final XmlPullParser parser;

    public XMLHelper(String data) throws XmlPullParserException {
        parser = Xml.newPullParser();
        parser.setInput(new StringReader(data == null ? "" : data));
    }

    public int getEventType() throws XmlPullParserException {
        return parser.getEventType();
    }

    public String getName() {
        return parser.getName();
    }

    public int next() throws XmlPullParserException, IOException {
        return parser.next();
    }

    public String nextText() throws XmlPullParserException, IOException {
        return parser.nextText();
    }
}
