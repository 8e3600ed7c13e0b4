/*
 * Fills `ExplorerViewModel`'s three injected fields from providers. `create` builds an injector
 * holding one provider per field. `injectMembers` takes a value from each provider, in the order
 * context, converter model, file manager, and assigns it through the matching static method. The
 * static methods write the package-private fields directly, so they can also be called with values
 * obtained elsewhere.
 */
package com.alratia.converter_base.activity.explorer;

import android.content.Context;

import com.alratia.converter_base.model.ConverterModel;
import com.alratia.filemanager.FileManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExplorerViewModel_MembersInjector implements MembersInjector<ExplorerViewModel> {
    private final Provider<Context> contextProvider;

    private final Provider<ConverterModel> converterModelProvider;

    private final Provider<FileManager> fileManagerProvider;

    public ExplorerViewModel_MembersInjector(Provider<Context> contextProvider,
                                             Provider<ConverterModel> converterModelProvider,
                                             Provider<FileManager> fileManagerProvider) {
        this.contextProvider = contextProvider;
        this.converterModelProvider = converterModelProvider;
        this.fileManagerProvider = fileManagerProvider;
    }

    public static MembersInjector<ExplorerViewModel> create(Provider<Context> contextProvider,
                                                            Provider<ConverterModel> converterModelProvider,
                                                            Provider<FileManager> fileManagerProvider) {
        return new ExplorerViewModel_MembersInjector(contextProvider, converterModelProvider, fileManagerProvider);
    }

    @Override
    public void injectMembers(ExplorerViewModel instance) {
        // Each call asks every provider again, so whether instances are shared between injections
        // depends on how the providers are scoped.
        injectContext(instance, contextProvider.get());
        injectConverterModel(instance, converterModelProvider.get());
        injectFileManager(instance, fileManagerProvider.get());
    }

    /**
     * Assigns the field directly, which requires this class to be in the same package as
     * `ExplorerViewModel`.
     */
    public static void injectContext(ExplorerViewModel instance, Context context) {
        instance.context = context;
    }

    public static void injectConverterModel(ExplorerViewModel instance,
                                            ConverterModel converterModel) {
        instance.converterModel = converterModel;
    }

    public static void injectFileManager(ExplorerViewModel instance, FileManager fileManager) {
        instance.fileManager = fileManager;
    }

}
