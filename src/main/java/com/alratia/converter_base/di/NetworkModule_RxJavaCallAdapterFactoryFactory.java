/*
 * Hands the RxJava2 call adapter factory to the Dagger graph by calling
 * NetworkModule.rxJavaCallAdapterFactory on each get, with no other inputs.
 */
package com.alratia.converter_base.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class NetworkModule_RxJavaCallAdapterFactoryFactory implements Factory<RxJava2CallAdapterFactory> {
  private final NetworkModule module;

  public NetworkModule_RxJavaCallAdapterFactoryFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public RxJava2CallAdapterFactory get() {
    return rxJavaCallAdapterFactory(module);
  }

  public static NetworkModule_RxJavaCallAdapterFactoryFactory create(NetworkModule module) {
    return new NetworkModule_RxJavaCallAdapterFactoryFactory(module);
  }

  public static RxJava2CallAdapterFactory rxJavaCallAdapterFactory(NetworkModule instance) {
    // A null adapter factory from the module throws here with this message instead of being
    // injected.
    return Preconditions.checkNotNull(instance.rxJavaCallAdapterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
