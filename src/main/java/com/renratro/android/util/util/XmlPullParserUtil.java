package com.renratro.android.util.util;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Helpers for reading simple xml elements with an {@link XmlPullParser}.
 */
public class XmlPullParserUtil {

    /**
     * Skips the current element, including all nested elements.
     * The parser must be positioned on a start tag.
     * To use in while loops:
     *  while(parser.next() != XmlPullParser.END_TAG) {
     *      if (parser.getEventType() == XmlPullParser.START_TAG) {
     *          skip(parser);
     *      }
     *  }
     * @param parser
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        
        // Counting from any other event would stop on the wrong end tag, so this is refused.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Depth starts at 1 for the start tag the parser is already on. Each nested start adds one
        // and each end removes one, so the loop stops on the matching end tag. For example,
        // <a><b/></a> goes b start to 2, b end to 1, a end to 0.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads an element of type String.
     * @param parser
     * @param tag Element name to extract
     * @return The element as a String
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static String readString(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        
        // A null namespace matches the tag name in any namespace.
        parser.require(XmlPullParser.START_TAG, null, tag);
        String elem = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, tag);
        return elem;
    }

    /**
     * Reads an element of type Integer.
     * @param parser
     * @param tag Element name to extract
     * @return The element as an Integer
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static Integer readInteger(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        
        parser.require(XmlPullParser.START_TAG, null, tag);
        // parseInt throws NumberFormatException for an empty element (null text) or non-numeric
        // text.
        Integer elem = Integer.parseInt(readText(parser));
        parser.require(XmlPullParser.END_TAG, null, tag);
        return elem;
    }

    /**
     * Reads an element of type Long.
     * @param parser
     * @param tag Element name to extract
     * @return The element as a Long
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static Long readLong(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        
        parser.require(XmlPullParser.START_TAG, null, tag);
        Long elem = Long.parseLong(readText(parser));
        parser.require(XmlPullParser.END_TAG, null, tag);
        return elem;
    }

    /**
     * Reads an element of type Boolean.
     * @param parser
     * @param tag Element name to extract
     * @return The element as a Boolean
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static Boolean readBoolean(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        
        parser.require(XmlPullParser.START_TAG, null, tag);
        // parseBoolean gives false for null or any text other than "true", ignoring case, so an
        // empty element reads as false.
        Boolean elem = Boolean.parseBoolean(readText(parser));
        parser.require(XmlPullParser.END_TAG, null, tag);
        return elem;
    }

    /**
     * Extract the text within the element.
     * @param parser
     * @return The text enclosed in the element
     * @throws IOException
     * @throws XmlPullParserException
     */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = null;
        // An empty element gives END_TAG at once, so null is returned. In both cases the parser
        // ends on the end tag, which the caller's END_TAG check relies on.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
    
} // class
