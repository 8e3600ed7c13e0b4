/*
 * Hands the Glide RequestManager to the Dagger graph by reading a Context from its provider and
 * calling GlideModule.glideRequestManager with it on each get.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import com.bumptech.glide.RequestManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GlideModule_GlideRequestManagerFactory implements Factory<RequestManager> {
  private final GlideModule module;

  private final Provider<Context> contextProvider;

  public GlideModule_GlideRequestManagerFactory(GlideModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RequestManager get() {
    // Looks up the Context and calls the module again on every get; this class keeps no built
    // instance of its own.
    return glideRequestManager(module, contextProvider.get());
  }

  public static GlideModule_GlideRequestManagerFactory create(GlideModule module,
      Provider<Context> contextProvider) {
    return new GlideModule_GlideRequestManagerFactory(module, contextProvider);
  }

  public static RequestManager glideRequestManager(GlideModule instance, Context context) {
    // A null RequestManager from the module throws here with this message rather than being
    // injected.
    return Preconditions.checkNotNull(instance.glideRequestManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
