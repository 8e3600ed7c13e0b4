/*
 * Adapts ApiModule.apiHelper to the Provider interface. get fetches a Context and then an
 * ApiServerInterface from the two providers, passes them to the module, and throws
 * NullPointerException if the module returns null. Fetching the ApiServerInterface can in turn
 * build Retrofit and OkHttpClient the first time it is asked for. create is the entry point
 * DaggerAppComponent uses; the static apiHelper runs the same checked call on arguments the caller
 * supplies.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import com.alratia.converter_base.network.ApiHelper;
import com.alratia.converter_base.network.ApiServerInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ApiHelperFactory implements Factory<ApiHelper> {
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ApiServerInterface> apiServerInterfaceProvider;

  public ApiModule_ApiHelperFactory(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<ApiServerInterface> apiServerInterfaceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiServerInterfaceProvider = apiServerInterfaceProvider;
  }

  @Override
  public ApiHelper get() {
    // No caching happens here, so each call builds a new ApiHelper unless the provider is wrapped,
    // as DaggerAppComponent does with DoubleCheck.
    return Preconditions.checkNotNull(
        module.apiHelper(contextProvider.get(), apiServerInterfaceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApiModule_ApiHelperFactory create(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<ApiServerInterface> apiServerInterfaceProvider) {
    return new ApiModule_ApiHelperFactory(module, contextProvider, apiServerInterfaceProvider);
  }

  /** Proxies {@link ApiModule#apiHelper(Context, ApiServerInterface)}. */
  public static ApiHelper apiHelper(ApiModule instance,
      Context ctx, ApiServerInterface asi) {
    return Preconditions.checkNotNull(
        instance.apiHelper(ctx, asi),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
