/*
 * Wraps AnalyticsModule.analyticsManager as a Provider. Each get pulls a Context from its
 * provider, calls the module method and rejects a null result. The factory does no caching itself;
 * DaggerAppComponent wraps it in DoubleCheck, so the AppScope instance is made only once. The
 * static analyticsManager method offers the same null-checked call without a Provider.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import com.alratia.converter_base.analytics.AnalyticsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_AnalyticsManagerFactory implements Factory<AnalyticsManager> {
  private final AnalyticsModule module;

  private final Provider<Context> contextProvider;

  public AnalyticsModule_AnalyticsManagerFactory(AnalyticsModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AnalyticsManager get() {
    // checkNotNull throws NullPointerException with this message if the module method returns
    // null.
    return Preconditions.checkNotNull(
        module.analyticsManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AnalyticsModule_AnalyticsManagerFactory create(
      AnalyticsModule module, Provider<Context> contextProvider) {
    return new AnalyticsModule_AnalyticsManagerFactory(module, contextProvider);
  }

  /** Proxies {@link AnalyticsModule#analyticsManager(Context)}. */
  public static AnalyticsManager analyticsManager(
      AnalyticsModule instance, Context ctx) {
    return Preconditions.checkNotNull(
        instance.analyticsManager(ctx),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
