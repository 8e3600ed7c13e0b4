/*
 * Exposes DataModule.fileManager as a Provider. Each get takes a Context from contextProvider,
 * passes it to the module, and throws NullPointerException if the result is null. The factory
 * holds no instance itself; caching comes from the DoubleCheck wrapper in DaggerAppComponent. The
 * static fileManager makes the same checked call with a module and Context supplied by the caller.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import com.alratia.filemanager.FileManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_FileManagerFactory implements Factory<FileManager> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public DataModule_FileManagerFactory(
      DataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FileManager get() {
    return Preconditions.checkNotNull(
        module.fileManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DataModule_FileManagerFactory create(
      DataModule module,
      Provider<Context> contextProvider) {
    return new DataModule_FileManagerFactory(module, contextProvider);
  }

  /** Proxies {@link DataModule#fileManager(Context)}. */
  public static FileManager fileManager(
      DataModule instance,
      Context ctx) {
    return Preconditions.checkNotNull(
        instance.fileManager(ctx),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
