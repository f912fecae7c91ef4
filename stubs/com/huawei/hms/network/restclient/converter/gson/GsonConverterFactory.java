// Stand-in for the vendor rest client's JSON converter: reads and writes bodies with Gson.
package com.huawei.hms.network.restclient.converter.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class GsonConverterFactory {
    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create() {
        return new GsonConverterFactory(new Gson());
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public Object fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
