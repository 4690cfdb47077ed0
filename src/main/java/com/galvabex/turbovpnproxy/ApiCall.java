/*
 * Wraps an OkHttp client and request. enqueue runs the call on OkHttp's threads, reads the body as
 * text and turns it into T through the converter with the stored type. It posts the result, or any
 * error, to the main thread through one Handler. Non-2xx answers still arrive at onResponse;
 * callers judge them with ApiResponse.isSuccessful.
 */
package com.galvabex.turbovpnproxy;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * One HTTP request whose answer is converted and handed to the callback on the main thread.
 */
public class ApiCall<T> {
    public final OkHttpClient client;
    public final Request request;
    public final LoggingInterceptor converter;
    public final Type responseType;
    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever OkHttp thread
     * finished the call.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ApiCall(OkHttpClient client, Request request, LoggingInterceptor converter, Type responseType) {
        this.client = client;
        this.request = request;
        this.converter = converter;
        this.responseType = responseType;
    }

    public void enqueue(final ApiCallback<T> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body once it is read, both on success and on a
                // conversion error.
                try (ResponseBody responseBody = response.body()) {
                    // Adapts the OkHttp body to BodyContent so that its string() can read the
                    // whole text.
                    String text = new BodyContent() {
                        @Override
                        public long contentLength() {
                            return responseBody.contentLength();
                        }

                        @Override
                        public BufferedSource source() {
                            return responseBody.source();
                        }

                        @Override
                        public MediaType contentType() {
                            return responseBody.contentType();
                        }
                    }.string();
                    // The cast is unchecked: a converter result of another type is not caught here
                    // and fails only where the callback uses it as T.
                    @SuppressWarnings("unchecked")
                    T body = (T) converter.convert(text, responseType);
                    // Keeps only the status code and message from the raw response.
                    ApiResponse<T> apiResponse = new ApiResponse<>(body, new ApiResponse.Raw(response.code(), response.message()));
                    mainHandler.post(() -> callback.onResponse(ApiCall.this, apiResponse));
                } catch (RuntimeException e) {
                    // Runtime errors from reading or converting go to onFailure instead of
                    // escaping on OkHttp's thread.
                    mainHandler.post(() -> callback.onFailure(ApiCall.this, e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures such as timeouts or refused connections carry no HTTP status.
                mainHandler.post(() -> callback.onFailure(ApiCall.this, e));
            }
        });
    }
}
