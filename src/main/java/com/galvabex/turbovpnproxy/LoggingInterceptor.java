package com.galvabex.turbovpnproxy;

import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Converter of response bodies: a String is handed on as it is, any other type is read with Gson.
 */
public class LoggingInterceptor {
    public final Gson gson;

    public LoggingInterceptor(Gson gson) {
        this.gson = gson;
    }

    public Object convert(String body, Type type) {
        Log.d("LoggingInterceptor", "response of " + body.length() + " chars");
        if (type == String.class) {
            return body;
        }
        return gson.fromJson(body, type);
    }
}
