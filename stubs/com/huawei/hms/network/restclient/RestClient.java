// Stand-in for the vendor's annotation-driven rest client: builds OkHttp calls from the interface annotations.
package com.huawei.hms.network.restclient;

import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.anno.Body;
import com.huawei.hms.network.restclient.anno.GET;
import com.huawei.hms.network.restclient.anno.HeaderMap;
import com.huawei.hms.network.restclient.anno.Headers;
import com.huawei.hms.network.restclient.anno.POST;
import com.huawei.hms.network.restclient.anno.Path;
import com.huawei.hms.network.restclient.anno.Url;
import com.huawei.hms.network.restclient.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class RestClient {
    private static final okhttp3.MediaType JSON = okhttp3.MediaType.get("application/json; charset=UTF-8");

    private final HttpUrl baseUrl;
    private final OkHttpClient client;
    private final GsonConverterFactory converter;

    private RestClient(Builder builder) {
        this.baseUrl = HttpUrl.get(builder.baseUrl);
        this.client = builder.httpClient == null ? new OkHttpClient() : builder.httpClient.toOkHttp();
        this.converter = builder.converter;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service},
            (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return service.getName() + "@RestClient";
                    }
                }
                Request request = buildRequest(method, args == null ? new Object[0] : args);
                return (Submit<Object>) () -> execute(request, responseType(method));
            });
    }

    private Request buildRequest(Method method, Object[] args) {
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        String path = get != null ? get.value() : post != null ? post.value() : "";
        Request.Builder builder = new Request.Builder();
        Headers headers = method.getAnnotation(Headers.class);
        if (headers != null) {
            for (String line : headers.value()) {
                int colon = line.indexOf(':');
                builder.addHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        String url = null;
        okhttp3.RequestBody body = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Path) {
                    // The value goes into the path raw and Path.encoded is ignored, unlike the
                    // vendor client, which like Retrofit percent-encodes path values unless
                    // encoded is true.
                    path = path.replace("{" + ((Path) annotation).value() + "}", String.valueOf(args[i]));
                } else if (annotation instanceof Url) {
                    url = String.valueOf(args[i]);
                } else if (annotation instanceof HeaderMap && args[i] != null) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[i]).entrySet()) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            builder.header(entry.getKey().toString(), entry.getValue().toString());
                        }
                    }
                } else if (annotation instanceof Body) {
                    body = toBody(args[i]);
                }
            }
        }
        HttpUrl target = baseUrl.resolve(url != null ? url : path);
        if (target == null) {
            throw new IllegalArgumentException("Malformed URL: " + baseUrl + " + " + (url != null ? url : path));
        }
        builder.url(target);
        if (post != null) {
            builder.post(body != null ? body : okhttp3.RequestBody.create(new byte[0], null));
        }
        return builder.build();
    }

    private okhttp3.RequestBody toBody(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof RequestBody) {
            return ((RequestBody) value).toOkHttp();
        }
        if (converter == null) {
            throw new IllegalArgumentException("No converter for body " + value.getClass().getName());
        }
        return okhttp3.RequestBody.create(converter.toJson(value), JSON);
    }

    private static Type responseType(Method method) {
        Type type = method.getGenericReturnType();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }

    private Response<Object> execute(Request request, Type type) throws IOException {
        okhttp3.Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            return new Response<>(response.code(), response.message(), null);
        }
        if (type == ResponseBody.class) {
            return new Response<>(response.code(), response.message(), new ResponseBody(response.body()));
        }
        try (okhttp3.Response closing = response) {
            String text = closing.body() == null ? "" : closing.body().string();
            Object body;
            if (type == String.class) {
                body = text;
            } else if (converter != null) {
                body = converter.fromJson(text, type);
            } else {
                throw new IllegalStateException("No converter for " + type);
            }
            return new Response<>(closing.code(), closing.message(), body);
        }
    }

    public static class Builder {
        private String baseUrl;
        private HttpClient httpClient;
        private GsonConverterFactory converter;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder httpClient(HttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public Builder addConverterFactory(GsonConverterFactory factory) {
            this.converter = factory;
            return this;
        }

        public RestClient build() {
            if (baseUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }
            return new RestClient(this);
        }
    }
}
