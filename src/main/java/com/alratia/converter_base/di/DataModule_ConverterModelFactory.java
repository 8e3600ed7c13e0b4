/*
 * Adapts DataModule.converterModel to a Provider. get resolves a Context and then an ApiHelper,
 * calls the module, and throws NullPointerException on a null result. Resolving the ApiHelper can
 * trigger the first build of the whole Retrofit and OkHttp chain. DaggerAppComponent wraps this
 * factory in DoubleCheck, so only the first get reaches the module; the static converterModel runs
 * the same checked call on arguments already in hand.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import com.alratia.converter_base.model.ConverterModel;
import com.alratia.converter_base.network.ApiHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ConverterModelFactory implements Factory<ConverterModel> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ApiHelper> apiHelperProvider;

  /**
   * Only stores references; neither provider is called until get.
   */
  public DataModule_ConverterModelFactory(
      DataModule module,
      Provider<Context> contextProvider,
      Provider<ApiHelper> apiHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public ConverterModel get() {
    return Preconditions.checkNotNull(
        module.converterModel(contextProvider.get(), apiHelperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DataModule_ConverterModelFactory create(
      DataModule module,
      Provider<Context> contextProvider,
      Provider<ApiHelper> apiHelperProvider) {
    return new DataModule_ConverterModelFactory(module, contextProvider, apiHelperProvider);
  }

  /** Proxies {@link DataModule#converterModel(Context, ApiHelper)}. */
  public static ConverterModel converterModel(
      DataModule instance, Context ctx, ApiHelper apiHelper) {
    return Preconditions.checkNotNull(
        instance.converterModel(ctx, apiHelper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
