/*
 * Wraps one shared Gson instance for JSON conversion; fromJson returns Object, so callers cast to
 * the type they asked for.
 */
package com.dalrerio.browser.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static Object fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
