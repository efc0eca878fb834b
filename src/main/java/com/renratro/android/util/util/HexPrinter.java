/*
 * Singleton that renders a byte as two lowercase hex digits.
 */
package com.renratro.android.util.util;

public class HexPrinter implements NiceBytePrinter {
    private static final HexPrinter instance = new HexPrinter();
    private static final String filler = new String("00");

    private HexPrinter() {
    }

    public static HexPrinter getPrinter() {
        return instance;
    }

    @Override
    public String getString(byte b) {
        // toHexString sign-extends negative bytes, so -1 gives "ffffffff", and short results are
        // padded, so 5 gives "005". Only the last two characters are kept.
        String hex = Integer.toHexString(b);
        if (hex.length() < 2) {
            hex = filler.concat(hex);
        }
        return hex.length() > 2 ? hex.substring(hex.length() - 2, hex.length()) : hex;
    }
}
