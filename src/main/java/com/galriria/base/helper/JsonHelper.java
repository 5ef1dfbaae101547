/*
 * Holds one shared Gson and one shared JsonParser. The Gson skips every field marked final,
 * static, transient or volatile, so such fields are neither written to JSON nor filled from it.
 */
package com.galriria.base.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.lang.reflect.Modifier;

public class JsonHelper {

    private static Gson gson;

    static {
        gson = new GsonBuilder()
                // 设置传递列时不进行传递的修饰符 16：final，8：static，128：transient，64：volatile
                .excludeFieldsWithModifiers(Modifier.FINAL,
                        Modifier.STATIC,
                        Modifier.TRANSIENT,
                        Modifier.VOLATILE)
                .create();
    }

    public static Gson getGson() {
        return gson;
    }

    private static JsonParser jsonParser = new JsonParser();

    public static JsonParser getJsonParser() {
        return jsonParser;
    }
}
