/*
 * Factory for the SharedPreferences binding, shaped like the other module factories. get fetches
 * the Context and calls Image2PDFDataModule.sharedPreferences, and the static helper throws
 * NullPointerException with a message if that returns null. It does no caching itself, so any
 * single-instance behavior must come from whatever wraps it.
 */
package com.alratia.converter_base.image2pdf_converter.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class Image2PDFDataModule_SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final Image2PDFDataModule module;

  private final Provider<Context> contextProvider;

  public Image2PDFDataModule_SharedPreferencesFactory(Image2PDFDataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return sharedPreferences(module, contextProvider.get());
  }

  public static Image2PDFDataModule_SharedPreferencesFactory create(Image2PDFDataModule module,
      Provider<Context> contextProvider) {
    return new Image2PDFDataModule_SharedPreferencesFactory(module, contextProvider);
  }

  // Callable without a factory instance when given a module and a Context directly.
  public static SharedPreferences sharedPreferences(Image2PDFDataModule instance, Context context) {
    return Preconditions.checkNotNull(instance.sharedPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
