package com.renratro.android.util.serialization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson that payloads are written and read with: field names as declared, dates in one
 * fixed ISO 8601 form.
 */
public class GsonHelper {

    public static final Gson customGson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            .create();
}
