/*
 * Wraps an InputStream in a reader whose readInt takes exactly four bytes and decodes them in the
 * platform's native byte order.
 */
package com.renratro.psscore.utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NativeStreamFactory {

    public NativeStreamFactory() {
    }

    public INativeStreamReader create(final InputStream aStream) {
        return new INativeStreamReader() {
            @Override
            public int readInt() throws IOException {
                byte[] bytes = new byte[Integer.BYTES];
                // readFully waits for all four bytes or throws EOFException, and the unbuffered
                // wrapper reads nothing beyond them.
                new DataInputStream(aStream).readFully(bytes);
                return ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()).getInt();
            }
        };
    }
}
