/*
 * Turns ApiModule.apiServerInterface into a Provider. get asks the Retrofit provider for an
 * instance, has the module create the ApiServerInterface proxy from it, and throws
 * NullPointerException if the result is null. The static apiServerInterface does the same check
 * for callers that already hold a Retrofit and a module.
 */
package com.alratia.converter_base.di;

import com.alratia.converter_base.network.ApiServerInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ApiServerInterfaceFactory implements Factory<ApiServerInterface> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ApiServerInterfaceFactory(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiServerInterface get() {
    // retrofitProvider.get runs before the module call, so a failure while building Retrofit
    // surfaces here.
    return Preconditions.checkNotNull(
        module.apiServerInterface(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApiModule_ApiServerInterfaceFactory create(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ApiServerInterfaceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ApiModule#apiServerInterface(Retrofit)}. */
  public static ApiServerInterface apiServerInterface(
      ApiModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.apiServerInterface(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
