package com.renratro.android.util.rest;

import java.io.IOException;
import java.io.InputStream;

/**
 * Counterpart of RequestHandler. RestClient skips it and returns null when the response has no
 * body.
 */
public interface ResponseHandler<T> {
    /**
     * Reads the HTTP response and converts it to a POJO. For example, read the XML or JSON and
     * instantiate the corresponding POJO object.
     *
     * @param inputStream
     * @return POJO
     * @throws IOException
     */
    T readResource(InputStream inputStream) throws IOException;
}
