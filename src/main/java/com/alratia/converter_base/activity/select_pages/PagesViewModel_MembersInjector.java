/*
 * Supplies PagesViewModel's converterModel field. injectMembers takes a value from the provider on
 * each call and writes it straight into the field, which is why that field is not private. create
 * and the static injectConverterModel let callers build the injector or set the field directly.
 */
package com.alratia.converter_base.activity.select_pages;

import com.alratia.converter_base.model.ConverterModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PagesViewModel_MembersInjector implements MembersInjector<PagesViewModel> {
  private final Provider<ConverterModel> converterModelProvider;

  public PagesViewModel_MembersInjector(Provider<ConverterModel> converterModelProvider) {
    this.converterModelProvider = converterModelProvider;
  }

  public static MembersInjector<PagesViewModel> create(
      Provider<ConverterModel> converterModelProvider) {
    return new PagesViewModel_MembersInjector(converterModelProvider);
  }

  @Override
  public void injectMembers(PagesViewModel instance) {
    injectConverterModel(instance, converterModelProvider.get());
  }

  public static void injectConverterModel(PagesViewModel instance,
      ConverterModel converterModel) {
    instance.converterModel = converterModel;
  }
}
