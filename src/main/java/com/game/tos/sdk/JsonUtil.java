/*
 * Thin wrappers over Gson that convert between JSON text and objects, logging failures as warnings
 * instead of throwing. A new Gson instance is built on each call.
 */
package com.game.tos.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class JsonUtil {

    /**
     * Returns null when the text is not valid JSON for clazz; only JsonSyntaxException is caught,
     * so other Gson exceptions still propagate.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        Gson gson = new Gson();
        T entity = null;
        try {
            entity = gson.fromJson(json, clazz);
        } catch (JsonSyntaxException error) {
            Logger.logWarning(error.getLocalizedMessage());
        }
        return entity;
    }

    /**
     * Any exception during serialization yields an empty string rather than null.
     */
    public static String toJson(Object object) {
        Gson gson = new Gson();
        String json = "";
        try {
            json = gson.toJson(object);
        } catch (Exception error) {
            Logger.logWarning(error.getLocalizedMessage());
        }
        return json;
    }
}
