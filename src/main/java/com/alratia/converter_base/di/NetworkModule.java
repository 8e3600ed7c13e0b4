/*
 * Supplies the app-scoped parts of the HTTP stack: a logging interceptor, an RxJava2 call adapter
 * factory, a Gson converter factory, and an OkHttpClient. The client method takes the interceptor
 * as a parameter, so the graph resolves the interceptor before building the client.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import com.alratia.converter_base.network.MainOkHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module(includes = ContextModule.class)
public class NetworkModule {

    @Provides
    @AppScope
    public HttpLoggingInterceptor loggingInterceptor() {
        // Level NONE keeps the interceptor in the client but logs no request lines, headers or
        // bodies; raising it here changes logging for every call through this client.
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.NONE;
        return new HttpLoggingInterceptor().setLevel(level);
    }

    @Provides
    @AppScope
    public RxJava2CallAdapterFactory rxJavaCallAdapterFactory() {
        return RxJava2CallAdapterFactory.create();
    }

    @Provides
    @AppScope
    public GsonConverterFactory gsonConverterFactory() {
        // Gson reads and writes only fields marked with @Expose, so an unmarked model field keeps
        // its default value after parsing.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        return GsonConverterFactory.create(gson);
    }

    @Provides
    @AppScope
    public OkHttpClient okHttpClient(HttpLoggingInterceptor loggingInterceptor, Context context) {
        // MainOkHttpClient receives the interceptor and Context, and only the OkHttpClient it
        // builds is kept.
        return new MainOkHttpClient(loggingInterceptor, context).getOkHttpClient();
    }

}
