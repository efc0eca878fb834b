package com.renratro.psscore.utils;

import java.io.IOException;

/**
 * Reads values written by the device in its native byte order.
 */
public interface INativeStreamReader {
    /**
     * Reads exactly the four bytes of the int, so the stream can be read on from there.
     */
    int readInt() throws IOException;
}
