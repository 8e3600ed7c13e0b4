/*
 * Sets ImagesViewModel's package-private converterModel from a javax.inject Provider.
 * injectMembers resolves the provider on each call, and the static injectConverterModel does the
 * assignment and can be used on its own.
 */
package com.alratia.converter_base.activity.images_list;

import com.alratia.converter_base.model.ConverterModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImagesViewModel_MembersInjector implements MembersInjector<ImagesViewModel> {
  private final Provider<ConverterModel> converterModelProvider;

  /**
   * The provider is stored unresolved; get() runs only when injectMembers is called.
   */
  public ImagesViewModel_MembersInjector(Provider<ConverterModel> converterModelProvider) {
    this.converterModelProvider = converterModelProvider;
  }

  public static MembersInjector<ImagesViewModel> create(
      Provider<ConverterModel> converterModelProvider) {
    return new ImagesViewModel_MembersInjector(converterModelProvider);
  }

  @Override
  public void injectMembers(ImagesViewModel instance) {
    injectConverterModel(instance, converterModelProvider.get());
  }

  public static void injectConverterModel(ImagesViewModel instance,
      ConverterModel converterModel) {
    instance.converterModel = converterModel;
  }
}
