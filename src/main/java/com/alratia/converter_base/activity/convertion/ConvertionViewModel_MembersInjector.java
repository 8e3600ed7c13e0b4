/*
 * Fills ConvertionViewModel's three injected fields from providers. injectMembers asks each
 * provider for a value on every call, in the order context, converter model, analytics manager.
 * Each static inject method sets one field and can be used without an injector instance, and
 * create() builds the same object as the constructor.
 */
package com.alratia.converter_base.activity.convertion;

import android.content.Context;

import com.alratia.converter_base.analytics.AnalyticsManager;
import com.alratia.converter_base.model.ConverterModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConvertionViewModel_MembersInjector implements MembersInjector<ConvertionViewModel> {
  /**
   * Providers are stored rather than values, so each injection takes whatever the provider
   * supplies at that moment.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ConverterModel> converterModelProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public ConvertionViewModel_MembersInjector(Provider<Context> contextProvider,
      Provider<ConverterModel> converterModelProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.contextProvider = contextProvider;
    this.converterModelProvider = converterModelProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<ConvertionViewModel> create(
      Provider<Context> contextProvider,
      Provider<ConverterModel> converterModelProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new ConvertionViewModel_MembersInjector(
        contextProvider, converterModelProvider, analyticsManagerProvider);
  }

  @Override
  public void injectMembers(ConvertionViewModel instance) {
    // Provider results are assigned as-is, with no null checks.
    injectContext(instance, contextProvider.get());
    injectConverterModel(instance, converterModelProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectContext(
      ConvertionViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectConverterModel(
      ConvertionViewModel instance, ConverterModel converterModel) {
    instance.converterModel = converterModel;
  }

  public static void injectAnalyticsManager(
      ConvertionViewModel instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
