/*
 * Parses JSON into the given class with a new Gson each call.
 */
package com.galtevik.flash.utils;

import com.google.gson.Gson;

public class GsonUtil {
    public static <T> T GsonToBean(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
