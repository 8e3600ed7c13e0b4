/*
 * Exposes ApiModule.retrofit as a Provider of Retrofit. Its four providers supply the Context, the
 * RxJava2 call adapter factory, the Gson converter factory and the OkHttpClient. get resolves them
 * in that argument order, calls the module, and throws NullPointerException on a null result. In
 * DaggerAppComponent these providers are DoubleCheck-wrapped, so repeated builds share one client
 * and one set of factories. create and the static retrofit method are the two ways in.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiModule_RetrofitFactory implements Factory<Retrofit> {
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  private final Provider<RxJava2CallAdapterFactory> rxJavaCallAdapterFactoryProvider;

  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Stores the module and the providers without calling any of them; nothing is resolved until
   * get.
   */
  public ApiModule_RetrofitFactory(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<RxJava2CallAdapterFactory> rxJavaCallAdapterFactoryProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.rxJavaCallAdapterFactoryProvider = rxJavaCallAdapterFactoryProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // ApiModule.retrofit casts the Context to BaseApp, so a context that is not a BaseApp fails
    // here with ClassCastException rather than when the factory is constructed.
    return Preconditions.checkNotNull(
        module.retrofit(
            contextProvider.get(),
            rxJavaCallAdapterFactoryProvider.get(),
            gsonConverterFactoryProvider.get(),
            okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApiModule_RetrofitFactory create(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<RxJava2CallAdapterFactory> rxJavaCallAdapterFactoryProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiModule_RetrofitFactory(
        module,
        contextProvider,
        rxJavaCallAdapterFactoryProvider,
        gsonConverterFactoryProvider,
        okHttpClientProvider);
  }

  /** Proxies {@link ApiModule#retrofit(Context, RxJava2CallAdapterFactory, GsonConverterFactory, OkHttpClient)}. */
  public static Retrofit retrofit(
      ApiModule instance,
      Context ctx,
      RxJava2CallAdapterFactory rxJavaCallAdapterFactory,
      GsonConverterFactory gsonConverterFactory,
      OkHttpClient okHttpClient) {
    // Applies the same checks as get, but the caller supplies every argument directly, so no
    // provider is touched.
    return Preconditions.checkNotNull(
        instance.retrofit(ctx, rxJavaCallAdapterFactory, gsonConverterFactory, okHttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
