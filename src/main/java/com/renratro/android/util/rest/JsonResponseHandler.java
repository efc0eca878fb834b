/*
 * Parses UTF-8 JSON from a stream into one object of a fixed class through Gson, the reading
 * counterpart of JsonRequestHandler. Callers may pass their own Gson to control naming or
 * adapters.
 */
package com.renratro.android.util.rest;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JsonResponseHandler<T> implements ResponseHandler<T> {
    private Class<T> resourceClass;
    private com.google.gson.Gson gson;

    public JsonResponseHandler(Class<T> resourceClass) {
        this(resourceClass, new com.google.gson.GsonBuilder().create());
    }

    public JsonResponseHandler(Class<T> resourceClass, com.google.gson.Gson gson) {
        this.resourceClass = resourceClass;
        this.gson = gson;
    }

    @Override
    public T readResource(InputStream inputStream) throws IOException {
        com.google.gson.stream.JsonReader reader =
            new com.google.gson.stream.JsonReader(new InputStreamReader(inputStream, "UTF-8"));
        // The reader is not closed here, so the caller that opened the stream stays responsible
        // for closing it.
        return gson.fromJson(reader, resourceClass);
    }
}
