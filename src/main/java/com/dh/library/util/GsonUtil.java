/*
 * Converts objects to and from JSON, building a new Gson on each call. Pretty printing only shapes
 * toJson output with line breaks and indentation; it has no effect on parsing.
 */
package com.dh.library.util;

import com.google.gson.GsonBuilder;

/**
 * json工具类
 */

public class GsonUtil {

    /**
     * 对象转Json
     */
    public static String toJson(Object object) {
        GsonBuilder gson = new GsonBuilder();
        gson.setPrettyPrinting();
        return gson.create().toJson(object);
    }

    /**
     * Json转对象
     */
    public static <T> T toObject(String jsonString, Class<T> classOfT) {
        GsonBuilder gson = new GsonBuilder();
        gson.setPrettyPrinting();
        return gson.create().fromJson(jsonString, classOfT);
    }

}
