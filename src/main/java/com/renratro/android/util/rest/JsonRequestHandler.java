/*
 * Serializes one object of a fixed class as UTF-8 JSON onto a stream through Gson. The class is
 * passed as the declared type, so fields are written as declared on that class rather than on a
 * runtime subclass.
 */
package com.renratro.android.util.rest;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Writes POJOs as JSON objects. Uses Google GSON for completing the task.
 *
 * @param <T> type of POJO
 */
public class JsonRequestHandler<T> implements RequestHandler<T> {
    private Class<T> resourceClass;
    private com.google.gson.Gson gson;

    public JsonRequestHandler(Class<T> resourceClass) {
        this(resourceClass, new com.google.gson.GsonBuilder().create());
    }

    public JsonRequestHandler(Class<T> resourceClass, com.google.gson.Gson gson) {
        this.resourceClass = resourceClass;
        this.gson = gson;
    }

    @Override
    public void writeResource(T resource, OutputStream outputStream) throws IOException {
        com.google.gson.stream.JsonWriter writer =
            new com.google.gson.stream.JsonWriter(new OutputStreamWriter(outputStream, "UTF-8"));

        gson.toJson(resource, resourceClass, writer);

        // Closing the writer flushes its buffered characters; it also closes the
        // OutputStreamWriter and, through it, the stream passed in.
        writer.close();
    }
}
