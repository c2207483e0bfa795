package com.Obmerio.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.Obmerio.util.SessionSave;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services for the backend at the session's base_url + api_key. Requests for
 * the Google web services go to the same backend, which answers them. Callbacks run on the main
 * thread.
 */
public class ServiceGenerator {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Retrofit retrofit;

    public ServiceGenerator(Context context) {
        this(context, false);
    }

    public ServiceGenerator(Context context, boolean dontEncode) {
        this(context, dontEncode, 0);
    }

    /** timeout: connect and read timeout in milliseconds, 0 for OkHttp's default. */
    public ServiceGenerator(Context context, boolean dontEncode, int timeout) {
        String base = SessionSave.getSession("base_url", context) + SessionSave.getSession("api_key", context);
        final HttpUrl backend = HttpUrl.get(base.endsWith("/") ? base : base + "/");
        OkHttpClient.Builder client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            if (request.url().host().equals("maps.googleapis.com")) {
                HttpUrl url = request.url().newBuilder().scheme(backend.scheme()).host(backend.host()).port(backend.port()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        });
        if (timeout > 0)
            client.connectTimeout(timeout, TimeUnit.MILLISECONDS).readTimeout(timeout, TimeUnit.MILLISECONDS);
        Executor mainThread = MAIN::post;
        retrofit = new Retrofit.Builder().baseUrl(backend).client(client.build())
                .addConverterFactory(GsonConverterFactory.create()).callbackExecutor(mainThread).build();
    }

    public <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
