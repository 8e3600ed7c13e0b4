/*
 * Factory for the FileManager binding. Each get reads the Context from its provider and calls
 * Image2PDFDataModule.fileManager, which builds a new FileManager every time unless the caller
 * caches it, as the component does with DoubleCheck. A null from the module method becomes a
 * NullPointerException with a message.
 */
package com.alratia.converter_base.image2pdf_converter.di;

import android.content.Context;

import com.alratia.filemanager.FileManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class Image2PDFDataModule_FileManagerFactory implements Factory<FileManager> {
  private final Image2PDFDataModule module;

  private final Provider<Context> contextProvider;

  public Image2PDFDataModule_FileManagerFactory(Image2PDFDataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FileManager get() {
    return fileManager(module, contextProvider.get());
  }

  // Stores its inputs only, so nothing is built until get.
  public static Image2PDFDataModule_FileManagerFactory create(Image2PDFDataModule module,
      Provider<Context> contextProvider) {
    return new Image2PDFDataModule_FileManagerFactory(module, contextProvider);
  }

  public static FileManager fileManager(Image2PDFDataModule instance, Context context) {
    return Preconditions.checkNotNull(instance.fileManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
