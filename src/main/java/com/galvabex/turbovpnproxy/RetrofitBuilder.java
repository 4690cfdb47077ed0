/*
 * Creates dynamic proxies for service interfaces. Each call builds an okhttp3 request from the
 * method's GetEndpoint annotation and first argument. The request is wrapped in an ApiCall with
 * the configured client, the first converter, and the body type taken from the return type's
 * generic argument.
 */
package com.galvabex.turbovpnproxy;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Turns a service interface into HTTP calls: a method with a RequestBody argument is a POST to the
 * base URL, a method marked with GetEndpoint a GET of its path.
 */
public class RetrofitBuilder {
    public final HttpUrl baseUrl;
    public final List<LoggingInterceptor> converterFactories;
    public final DownloadConfig client;

    public RetrofitBuilder(Builder builder) {
        baseUrl = builder.baseUrl;
        converterFactories = builder.converterFactories;
        // Without a client, a default DownloadConfig is built from an empty builder.
        client = builder.client != null ? builder.client : new DownloadConfig(new DownloadConfig.Builder());
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Object methods such as toString and equals run on this builder instead of
                // becoming requests.
                return method.invoke(this, args);
            }
            Request.Builder request = new Request.Builder();
            GetEndpoint get = method.getAnnotation(GetEndpoint.class);
            // A missing annotation or a blank path targets the base URL itself.
            String path = get != null ? get.value().trim() : "";
            request.url(path.isEmpty() ? baseUrl : baseUrl.resolve(path));
            // Only the first argument is checked; without a RequestBody the request stays a GET.
            if (args != null && args.length > 0 && args[0] instanceof RequestBody) {
                request.post((RequestBody) args[0]);
            }
            // The return type must be parameterized, as in Call<Foo>, or the cast throws
            // ClassCastException; its first type argument is the body type handed to the
            // converter.
            ParameterizedType callType = (ParameterizedType) method.getGenericReturnType();
            // get(0) throws IndexOutOfBoundsException when no converter was added to the builder.
            return new ApiCall<>(client.client, request.build(), converterFactories.get(0), callType.getActualTypeArguments()[0]);
        });
    }

    public static class Builder {
        public HttpUrl baseUrl;
        public final List<LoggingInterceptor> converterFactories = new ArrayList<>();
        public DownloadConfig client;

        public Builder baseUrl(String url) {
            // The given URL passes through BackendSettings.resolve first; HttpUrl.get throws
            // IllegalArgumentException if the result is malformed.
            baseUrl = HttpUrl.get(BackendSettings.resolve(url));
            return this;
        }

        public RetrofitBuilder build() {
            return new RetrofitBuilder(this);
        }
    }
}
