package com.renratro.android.util.util;

import java.util.Hashtable;

public class XmlEncoder {

    /**
     * Filled once in the static initializer and only read afterwards.
     */
    private static final Hashtable<String, String> map;

    static {
        map = new Hashtable<String, String>();
        XmlEncoder.map.put("\"", "quot"); // "
        XmlEncoder.map.put("&", "amp"); // &
        XmlEncoder.map.put("<", "lt"); // <
        XmlEncoder.map.put(">", "gt"); // >
        // Single quote uses a numeric reference rather than a named entity.
        XmlEncoder.map.put("'", "#039"); // '
    }

    /**
     * Encode a raw XML input.
     * 
     * @param null-able string
     * @return string
     */
    public static String encode(String input) {
        // null encodes to an empty string rather than null.
        String result;

        if (input != null) {
            final StringBuffer buf = new StringBuffer();
            XmlEncoder.escape(buf, input);
            result = buf.toString();
        } else {
            result = "";
        }

        return result;
    }

    private static void escape(StringBuffer buf, String s) {

        final int len = s.length();

        for (int i = 0; i < len; ++i) {

            final char c = s.charAt(i);

            // NUL characters are dropped from the output.
            if (c != 0) {

                final String entityName = XmlEncoder.entityName(c);

                if (entityName == null) {

                    // non-ASCII characters become numeric references of their code points
                    if (c > 0x7f) {
                        // For a char outside the surrogate range this is the char itself, e.g. 'é'
                        // (0xE9) becomes "&#233;"; a surrogate pair gives one reference.
                        final int codePoint = s.codePointAt(i);
                        final int count = Character.charCount(codePoint);
                        i += count - 1;
                        buf.append("&#");
                        buf.append(codePoint);
                        buf.append(';');
                    } else {
                        // ASCII characters outside the map, including control characters, pass
                        // through unchanged.
                        buf.append(c);
                    }
                } else {
                    buf.append('&');
                    buf.append(entityName);
                    buf.append(';');
                }
            }
        }
    }

    /**
     * Returns the entity name for a given character.
     * 
     * @param c character
     * @return entity name
     */
    private static String entityName(char c) {
        return XmlEncoder.map.get("" + c);
    }
}
