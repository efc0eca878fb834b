package com.renratro.psscore.utils;

import java.io.EOFException;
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
                byte[] bytes = new byte[4];
                int read = 0;
                while (read < bytes.length) {
                    int count = aStream.read(bytes, read, bytes.length - read);
                    if (count < 0) {
                        throw new EOFException();
                    }
                    read += count;
                }
                return ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()).getInt();
            }
        };
    }
}
