/*
 * Adapts Image2PDFDataModule.converterModel to the Factory interface. get pulls a Context and an
 * ApiHelper from the providers it was given and calls the module method every time, with no
 * caching of its own; the component adds single-instance behavior by wrapping it in DoubleCheck.
 * The static converterModel helper turns a null result into a NullPointerException with a message,
 * since the binding is not nullable.
 */
package com.alratia.converter_base.image2pdf_converter.di;

import android.content.Context;

import com.alratia.converter_base.model.ConverterModel;
import com.alratia.converter_base.network.ApiHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class Image2PDFDataModule_ConverterModelFactory implements Factory<ConverterModel> {
  private final Image2PDFDataModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ApiHelper> apiHelperProvider;

  public Image2PDFDataModule_ConverterModelFactory(Image2PDFDataModule module,
      Provider<Context> contextProvider, Provider<ApiHelper> apiHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public ConverterModel get() {
    return converterModel(module, contextProvider.get(), apiHelperProvider.get());
  }

  // Only stores its arguments, so no provider is called until get.
  public static Image2PDFDataModule_ConverterModelFactory create(Image2PDFDataModule module,
      Provider<Context> contextProvider, Provider<ApiHelper> apiHelperProvider) {
    return new Image2PDFDataModule_ConverterModelFactory(module, contextProvider, apiHelperProvider);
  }

  public static ConverterModel converterModel(Image2PDFDataModule instance, Context context,
      ApiHelper apiHelper) {
    return Preconditions.checkNotNull(instance.converterModel(context, apiHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
