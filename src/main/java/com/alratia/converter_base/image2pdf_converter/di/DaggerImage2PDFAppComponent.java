/*
 * Builds the application's object graph. Builder collects six modules, initialize wires one
 * provider per binding in dependency order, and the inject methods copy provider results into each
 * ViewModel's fields. Every provider is wrapped by DoubleCheck.provider, so each dependency is
 * created at most once, on its first get, and that same instance is then shared by all getters and
 * injections of this component. Because providers are lazy, nothing in the graph is constructed
 * until a getter or an inject call first needs it.
 */
package com.alratia.converter_base.image2pdf_converter.di;

import android.content.Context;

import com.alratia.converter_base.activity.complete.CompleteViewModel;
import com.alratia.converter_base.activity.complete.CompleteViewModel_MembersInjector;
import com.alratia.converter_base.activity.convertion.ConvertionViewModel;
import com.alratia.converter_base.activity.convertion.ConvertionViewModel_MembersInjector;
import com.alratia.converter_base.activity.crop_image.CropImageViewModel;
import com.alratia.converter_base.activity.crop_image.CropImageViewModel_MembersInjector;
import com.alratia.converter_base.activity.explorer.ExplorerViewModel;
import com.alratia.converter_base.activity.explorer.ExplorerViewModel_MembersInjector;
import com.alratia.converter_base.activity.file_providers.FileProvidersViewModel;
import com.alratia.converter_base.activity.file_providers.FileProvidersViewModel_MembersInjector;
import com.alratia.converter_base.activity.images_list.ImagesViewModel;
import com.alratia.converter_base.activity.images_list.ImagesViewModel_MembersInjector;
import com.alratia.converter_base.activity.select_pages.PagesViewModel;
import com.alratia.converter_base.activity.select_pages.PagesViewModel_MembersInjector;
import com.alratia.converter_base.analytics.AnalyticsManager;
import com.alratia.converter_base.di.AnalyticsModule;
import com.alratia.converter_base.di.AnalyticsModule_AnalyticsManagerFactory;
import com.alratia.converter_base.di.ApiModule;
import com.alratia.converter_base.di.ApiModule_ApiHelperFactory;
import com.alratia.converter_base.di.ApiModule_ApiServerInterfaceFactory;
import com.alratia.converter_base.di.ApiModule_RetrofitFactory;
import com.alratia.converter_base.di.ContextModule;
import com.alratia.converter_base.di.ContextModule_ContextFactory;
import com.alratia.converter_base.di.GlideModule;
import com.alratia.converter_base.di.GlideModule_GlideRequestManagerFactory;
import com.alratia.converter_base.di.NetworkModule;
import com.alratia.converter_base.di.NetworkModule_GsonConverterFactoryFactory;
import com.alratia.converter_base.di.NetworkModule_LoggingInterceptorFactory;
import com.alratia.converter_base.di.NetworkModule_OkHttpClientFactory;
import com.alratia.converter_base.di.NetworkModule_RxJavaCallAdapterFactoryFactory;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.converter_base.network.ApiHelper;
import com.alratia.converter_base.network.ApiServerInterface;
import com.alratia.filemanager.FileManager;
import com.bumptech.glide.RequestManager;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements Image2PDFAppComponent, and instances come only from builder() because the constructor
 * is private.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerImage2PDFAppComponent implements Image2PDFAppComponent {
  // Each field holds the cached provider for one binding. Each is assigned once in initialize and
  // then read by the getters and inject methods below.
  private Provider<Context> contextProvider;

  private Provider<RequestManager> glideRequestManagerProvider;

  private Provider<AnalyticsManager> analyticsManagerProvider;

  private Provider<RxJava2CallAdapterFactory> rxJavaCallAdapterFactoryProvider;

  private Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<ApiServerInterface> apiServerInterfaceProvider;

  private Provider<ApiHelper> apiHelperProvider;

  // ConverterModel depends on the context and on ApiHelper, so its first get also builds the API
  // interface, Retrofit and OkHttp if they do not exist yet.
  private Provider<ConverterModel> converterModelProvider;

  private Provider<FileManager> fileManagerProvider;

  private DaggerImage2PDFAppComponent(ContextModule contextModuleParam,
      Image2PDFDataModule image2PDFDataModuleParam, ApiModule apiModuleParam,
      NetworkModule networkModuleParam, GlideModule glideModuleParam,
      AnalyticsModule analyticsModuleParam) {

    // All wiring happens here, once. The providers are lazy, so this call itself creates none of
    // the dependency objects.
    initialize(contextModuleParam, image2PDFDataModuleParam, apiModuleParam, networkModuleParam, glideModuleParam, analyticsModuleParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final ContextModule contextModuleParam,
      final Image2PDFDataModule image2PDFDataModuleParam, final ApiModule apiModuleParam,
      final NetworkModule networkModuleParam, final GlideModule glideModuleParam,
      final AnalyticsModule analyticsModuleParam) {
    // The context provider is assigned first because most later factories take it as input. Each
    // factory must be created after the providers it receives, or it would capture a still-null
    // field.
    this.contextProvider = DoubleCheck.provider(ContextModule_ContextFactory.create(contextModuleParam));
    this.glideRequestManagerProvider = DoubleCheck.provider(GlideModule_GlideRequestManagerFactory.create(glideModuleParam, contextProvider));
    this.analyticsManagerProvider = DoubleCheck.provider(AnalyticsModule_AnalyticsManagerFactory.create(analyticsModuleParam, contextProvider));
    this.rxJavaCallAdapterFactoryProvider = DoubleCheck.provider(NetworkModule_RxJavaCallAdapterFactoryFactory.create(networkModuleParam));
    this.gsonConverterFactoryProvider = DoubleCheck.provider(NetworkModule_GsonConverterFactoryFactory.create(networkModuleParam));
    this.loggingInterceptorProvider = DoubleCheck.provider(NetworkModule_LoggingInterceptorFactory.create(networkModuleParam));
    // OkHttpClient needs the logging interceptor and the context, which is why
    // loggingInterceptorProvider is assigned on the line before.
    this.okHttpClientProvider = DoubleCheck.provider(NetworkModule_OkHttpClientFactory.create(networkModuleParam, loggingInterceptorProvider, contextProvider));
    // Retrofit combines the context, the call-adapter and converter factories, and the client, so
    // its first get pulls in all four.
    this.retrofitProvider = DoubleCheck.provider(ApiModule_RetrofitFactory.create(apiModuleParam, contextProvider, rxJavaCallAdapterFactoryProvider, gsonConverterFactoryProvider, okHttpClientProvider));
    this.apiServerInterfaceProvider = DoubleCheck.provider(ApiModule_ApiServerInterfaceFactory.create(apiModuleParam, retrofitProvider));
    this.apiHelperProvider = DoubleCheck.provider(ApiModule_ApiHelperFactory.create(apiModuleParam, contextProvider, apiServerInterfaceProvider));
    // Worked order: the first converterModelProvider.get() asks contextProvider and then
    // apiHelperProvider. apiHelperProvider asks apiServerInterfaceProvider, which asks
    // retrofitProvider, and so on down the chain. Later calls return the cached model.
    this.converterModelProvider = DoubleCheck.provider(Image2PDFDataModule_ConverterModelFactory.create(image2PDFDataModuleParam, contextProvider, apiHelperProvider));
    // FileManager needs only the context, so creating it never touches the network chain.
    this.fileManagerProvider = DoubleCheck.provider(Image2PDFDataModule_FileManagerFactory.create(image2PDFDataModuleParam, contextProvider));
  }

  // Returns the same Context instance on every call because the provider caches it.
  @Override
  public Context getAppContext() {
    return contextProvider.get();
  }

  @Override
  public RequestManager getGlideRequestManager() {
    return glideRequestManagerProvider.get();
  }

  @Override
  public AnalyticsManager getAnalyticsManager() {
    return analyticsManagerProvider.get();
  }

  // Each inject override delegates to a private helper that sets the fields for that ViewModel
  // type.
  @Override
  public void inject(FileProvidersViewModel target) {
    injectFileProvidersViewModel(target);
  }

  @Override
  public void inject(ExplorerViewModel target) {
    injectExplorerViewModel(target);
  }

  @Override
  public void inject(PagesViewModel target) {
    injectPagesViewModel(target);
  }

  @Override
  public void inject(ConvertionViewModel target) {
    injectConvertionViewModel(target);
  }

  @Override
  public void inject(CompleteViewModel target) {
    injectCompleteViewModel(target);
  }

  @Override
  public void inject(ImagesViewModel target) {
    injectImagesViewModel(target);
  }

  @Override
  public void inject(CropImageViewModel target) {
    injectCropImageViewModel(target);
  }

  // Sets the context, converter model, file manager and analytics manager on the instance. The
  // instance is returned for chaining, but the caller here ignores the result.
  @CanIgnoreReturnValue
  private FileProvidersViewModel injectFileProvidersViewModel(FileProvidersViewModel instance) {
    FileProvidersViewModel_MembersInjector.injectContext(instance, contextProvider.get());
    FileProvidersViewModel_MembersInjector.injectConverterModel(instance, converterModelProvider.get());
    FileProvidersViewModel_MembersInjector.injectFileManager(instance, fileManagerProvider.get());
    FileProvidersViewModel_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  // Same as the file-providers case except that no analytics manager is set.
  @CanIgnoreReturnValue
  private ExplorerViewModel injectExplorerViewModel(ExplorerViewModel instance) {
    ExplorerViewModel_MembersInjector.injectContext(instance, contextProvider.get());
    ExplorerViewModel_MembersInjector.injectConverterModel(instance, converterModelProvider.get());
    ExplorerViewModel_MembersInjector.injectFileManager(instance, fileManagerProvider.get());
    return instance;
  }

  // Needs only the converter model, which is the same cached instance shared with every other
  // ViewModel here.
  @CanIgnoreReturnValue
  private PagesViewModel injectPagesViewModel(PagesViewModel instance) {
    PagesViewModel_MembersInjector.injectConverterModel(instance, converterModelProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private ConvertionViewModel injectConvertionViewModel(ConvertionViewModel instance) {
    ConvertionViewModel_MembersInjector.injectContext(instance, contextProvider.get());
    ConvertionViewModel_MembersInjector.injectConverterModel(instance, converterModelProvider.get());
    ConvertionViewModel_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private CompleteViewModel injectCompleteViewModel(CompleteViewModel instance) {
    CompleteViewModel_MembersInjector.injectContext(instance, contextProvider.get());
    CompleteViewModel_MembersInjector.injectConverterModel(instance, converterModelProvider.get());
    // CompleteViewModel is the only target in this component that receives ApiHelper directly.
    CompleteViewModel_MembersInjector.injectApiHelper(instance, apiHelperProvider.get());
    CompleteViewModel_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private ImagesViewModel injectImagesViewModel(ImagesViewModel instance) {
    ImagesViewModel_MembersInjector.injectConverterModel(instance, converterModelProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private CropImageViewModel injectCropImageViewModel(CropImageViewModel instance) {
    CropImageViewModel_MembersInjector.injectConverterModel(instance, converterModelProvider.get());
    return instance;
  }

  // Collects module instances before build. Each setter rejects null at once through
  // Preconditions.checkNotNull, so a null argument fails at that call, not later at build.
  public static final class Builder {
    private ContextModule contextModule;

    private Image2PDFDataModule image2PDFDataModule;

    private ApiModule apiModule;

    private NetworkModule networkModule;

    private GlideModule glideModule;

    private AnalyticsModule analyticsModule;

    private Builder() {
    }

    @CanIgnoreReturnValue
    public Builder contextModule(ContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    @CanIgnoreReturnValue
    public Builder image2PDFDataModule(Image2PDFDataModule image2PDFDataModule) {
      this.image2PDFDataModule = Preconditions.checkNotNull(image2PDFDataModule);
      return this;
    }

    @CanIgnoreReturnValue
    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    @CanIgnoreReturnValue
    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    @CanIgnoreReturnValue
    public Builder glideModule(GlideModule glideModule) {
      this.glideModule = Preconditions.checkNotNull(glideModule);
      return this;
    }

    @CanIgnoreReturnValue
    public Builder analyticsModule(AnalyticsModule analyticsModule) {
      this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
      return this;
    }

    /**
     * The context module is the only required one: checkBuilderRequirement throws
     * IllegalStateException if it was never set. Any other module left unset is replaced by a new
     * default instance. For example, builder().contextModule(m).build() yields a component with
     * default data, API, network, Glide and analytics modules.
     */
    public Image2PDFAppComponent build() {
      Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);
      if (image2PDFDataModule == null) {
        this.image2PDFDataModule = new Image2PDFDataModule();
      }
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (glideModule == null) {
        this.glideModule = new GlideModule();
      }
      if (analyticsModule == null) {
        this.analyticsModule = new AnalyticsModule();
      }
      // The modules are passed in the same order that the constructor and initialize declare them.
      return new DaggerImage2PDFAppComponent(contextModule, image2PDFDataModule, apiModule, networkModule, glideModule, analyticsModule);
    }
  }
}
