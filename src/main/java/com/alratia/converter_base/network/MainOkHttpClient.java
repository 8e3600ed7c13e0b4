package com.alratia.converter_base.network;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The client of the conversion server's HTTP calls. Uploads and downloads of large documents get
 * longer timeouts than OkHttp's 10 s defaults.
 */
public class MainOkHttpClient {
    private static final int TIMEOUT = 60; // s

    private final OkHttpClient okHttpClient;

    public MainOkHttpClient(HttpLoggingInterceptor loggingInterceptor, Context context) {
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
