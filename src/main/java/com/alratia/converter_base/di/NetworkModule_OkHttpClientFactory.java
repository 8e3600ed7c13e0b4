/*
 * Builds the OkHttpClient for injection. Each get first pulls the logging interceptor, then the
 * Context, from their providers and passes both to NetworkModule.okHttpClient. Any reuse of the
 * interceptor comes from the provider handed in, not from this class.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_OkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<Context> contextProvider;

  public NetworkModule_OkHttpClientFactory(NetworkModule module,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient get() {
    // Both providers are read before the module call, so an exception from either stops the client
    // from being built.
    return okHttpClient(module, loggingInterceptorProvider.get(), contextProvider.get());
  }

  public static NetworkModule_OkHttpClientFactory create(NetworkModule module,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<Context> contextProvider) {
    return new NetworkModule_OkHttpClientFactory(module, loggingInterceptorProvider, contextProvider);
  }

  public static OkHttpClient okHttpClient(NetworkModule instance,
      HttpLoggingInterceptor loggingInterceptor, Context context) {
    // A null client from the module fails here with this message, not later at first use.
    return Preconditions.checkNotNull(instance.okHttpClient(loggingInterceptor, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
