package com.renratro.android.util.rest;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface for writing a POJO to a request stream. For example, write the POJO as XML or JSON.
 *
 * @param <T> type of POJO
 */
public interface RequestHandler<T> {
    /**
     * Writes POJO to request stream.
     *
     * @param resource POJO
     * @param outputStream
     * @throws IOException
     */
    void writeResource(T resource, OutputStream outputStream) throws IOException;
}
