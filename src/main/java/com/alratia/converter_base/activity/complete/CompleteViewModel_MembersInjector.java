/*
 * Dagger members injector for CompleteViewModel. It keeps one Provider per @Inject field.
 * injectMembers asks each provider for a value and writes it into the instance's package-private
 * field. The static inject methods set one field at a time without a Provider. Values are fetched
 * at injection time, not when the injector is built.
 */
package com.alratia.converter_base.activity.complete;

import android.content.Context;

import com.alratia.converter_base.analytics.AnalyticsManager;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.converter_base.network.ApiHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CompleteViewModel_MembersInjector implements MembersInjector<CompleteViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<ConverterModel> converterModelProvider;

  private final Provider<ApiHelper> apiHelperProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  /**
   * Keeps the providers themselves, not their values, so each injectMembers call asks them again.
   */
  public CompleteViewModel_MembersInjector(Provider<Context> contextProvider,
      Provider<ConverterModel> converterModelProvider, Provider<ApiHelper> apiHelperProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.contextProvider = contextProvider;
    this.converterModelProvider = converterModelProvider;
    this.apiHelperProvider = apiHelperProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<CompleteViewModel> create(Provider<Context> contextProvider,
      Provider<ConverterModel> converterModelProvider, Provider<ApiHelper> apiHelperProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new CompleteViewModel_MembersInjector(contextProvider, converterModelProvider, apiHelperProvider, analyticsManagerProvider);
  }

  @Override
  public void injectMembers(CompleteViewModel instance) {
    // Fields are set in declaration order, so if a provider throws, the fields after it stay null.
    injectContext(instance, contextProvider.get());
    injectConverterModel(instance, converterModelProvider.get());
    injectApiHelper(instance, apiHelperProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  /**
   * Assigns the field directly; this works because the injector is in the same package as
   * CompleteViewModel's package-private fields.
   */
  public static void injectContext(CompleteViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectConverterModel(CompleteViewModel instance,
      ConverterModel converterModel) {
    instance.converterModel = converterModel;
  }

  public static void injectApiHelper(CompleteViewModel instance, ApiHelper apiHelper) {
    instance.apiHelper = apiHelper;
  }

  public static void injectAnalyticsManager(CompleteViewModel instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
