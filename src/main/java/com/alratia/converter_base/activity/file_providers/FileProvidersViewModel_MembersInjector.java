/*
 * Assigns the four @Inject fields of FileProvidersViewModel from javax.inject Provider instances.
 * injectMembers calls get() on each provider once per call and writes the value straight into the
 * field, which needs those fields to be non-private. Each static inject method sets a single field
 * and can be called on its own; injectMembers is just the four in turn. create builds the same
 * injector as the constructor.
 */
package com.alratia.converter_base.activity.file_providers;

import android.content.Context;

import com.alratia.converter_base.analytics.AnalyticsManager;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.filemanager.FileManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FileProvidersViewModel_MembersInjector implements MembersInjector<FileProvidersViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<ConverterModel> converterModelProvider;

  private final Provider<FileManager> fileManagerProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  /**
   * Providers are stored unresolved; nothing is fetched until injectMembers runs, so one injector
   * can fill many instances.
   */
  public FileProvidersViewModel_MembersInjector(Provider<Context> contextProvider,
      Provider<ConverterModel> converterModelProvider, Provider<FileManager> fileManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.contextProvider = contextProvider;
    this.converterModelProvider = converterModelProvider;
    this.fileManagerProvider = fileManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<FileProvidersViewModel> create(Provider<Context> contextProvider,
      Provider<ConverterModel> converterModelProvider, Provider<FileManager> fileManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new FileProvidersViewModel_MembersInjector(contextProvider, converterModelProvider, fileManagerProvider, analyticsManagerProvider);
  }

  @Override
  public void injectMembers(FileProvidersViewModel instance) {
    // Assignments run in field declaration order and are independent, so if a provider throws, the
    // fields after it stay unset.
    injectContext(instance, contextProvider.get());
    injectConverterModel(instance, converterModelProvider.get());
    injectFileManager(instance, fileManagerProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectContext(FileProvidersViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectConverterModel(FileProvidersViewModel instance,
      ConverterModel converterModel) {
    instance.converterModel = converterModel;
  }

  public static void injectFileManager(FileProvidersViewModel instance, FileManager fileManager) {
    instance.fileManager = fileManager;
  }

  public static void injectAnalyticsManager(FileProvidersViewModel instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
