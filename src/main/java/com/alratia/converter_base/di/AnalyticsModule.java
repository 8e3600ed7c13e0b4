/*
 * Supplies the app-wide AnalyticsManager, built from the Context that the included ContextModule
 * provides, once per AppScope component.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import com.alratia.converter_base.analytics.AnalyticsManager;

import dagger.Module;
import dagger.Provides;

@Module(includes = {ContextModule.class})
public class AnalyticsModule
{
  @AppScope
  @Provides
  public AnalyticsManager analyticsManager(Context ctx)
  {
    return new AnalyticsManager(ctx);
  }
}
