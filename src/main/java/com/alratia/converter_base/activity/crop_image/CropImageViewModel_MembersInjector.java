/*
 * Dagger member injector that fills CropImageViewModel's converterModel field. injectMembers
 * fetches a fresh value from the provider on each call and passes it to the static setter, which a
 * component can also call directly.
 */
package com.alratia.converter_base.activity.crop_image;

import com.alratia.converter_base.model.ConverterModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CropImageViewModel_MembersInjector implements MembersInjector<CropImageViewModel> {
  private final Provider<ConverterModel> converterModelProvider;

  public CropImageViewModel_MembersInjector(Provider<ConverterModel> converterModelProvider) {
    this.converterModelProvider = converterModelProvider;
  }

  public static MembersInjector<CropImageViewModel> create(
      Provider<ConverterModel> converterModelProvider) {
    return new CropImageViewModel_MembersInjector(converterModelProvider);
  }

  @Override
  public void injectMembers(CropImageViewModel instance) {
    injectConverterModel(instance, converterModelProvider.get());
  }

  public static void injectConverterModel(CropImageViewModel instance,
      ConverterModel converterModel) {
    // Direct assignment works because the field is package-private and this class is in the same
    // package.
    instance.converterModel = converterModel;
  }
}
