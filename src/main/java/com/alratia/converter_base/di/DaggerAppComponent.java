/*
 * Implements AppComponent by wiring every module factory into a chain of providers and using them
 * to fill view model fields. The Builder collects module instances, insisting on a ContextModule
 * and defaulting the rest; the constructor then runs initialize once to create all providers. Each
 * provider is DoubleCheck-wrapped, so the first get builds the object and later gets return that
 * same object for this component's lifetime. Objects are built lazily on first request: injecting
 * a CompleteViewModel, for example, first builds the Context, then the network chain, the
 * ApiHelper and the ConverterModel.
 */
package com.alratia.converter_base.di;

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

public final class DaggerAppComponent implements AppComponent {
  /**
   * Cached providers shared across the graph; each one is assigned once in initialize and read by
   * the getters and the inject helpers.
   */
  private Provider<Context> contextProvider;

  private Provider<RequestManager> glideRequestManagerProvider;

  private Provider<AnalyticsManager> analyticsManagerProvider;

  private Provider<ApiHelper> apiHelperProvider;

  private Provider<RxJava2CallAdapterFactory> rxJavaCallAdapterFactoryProvider;

  private Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<ApiServerInterface> apiServerInterfaceProvider;

  private Provider<ConverterModel> converterModelProvider;

  private Provider<FileManager> fileManagerProvider;

  /**
   * Private, so instances come only through Builder.build, which guarantees every module field is
   * non-null before initialize reads them.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns providers in dependency order. Each create call receives provider fields already set
   * above it; passing one that is still null would store null and fail with NullPointerException
   * on the first get. No object is built yet, because creating the factories does not call get.
   */
  private void initialize(final Builder builder) {
    // Context is the root of the graph: seven of the other eleven providers take contextProvider.
    this.contextProvider = DoubleCheck.provider(ContextModule_ContextFactory.create(builder.contextModule));
    this.glideRequestManagerProvider =
        DoubleCheck.provider(
            GlideModule_GlideRequestManagerFactory.create(builder.glideModule, contextProvider));
    this.analyticsManagerProvider =
        DoubleCheck.provider(
            AnalyticsModule_AnalyticsManagerFactory.create(builder.analyticsModule, contextProvider));
    // The three NetworkModule providers share builder.networkModule and need no other provider, so
    // they come before OkHttpClient.
    this.rxJavaCallAdapterFactoryProvider =
        DoubleCheck.provider(NetworkModule_RxJavaCallAdapterFactoryFactory.create(builder.networkModule));
    this.gsonConverterFactoryProvider =
        DoubleCheck.provider(NetworkModule_GsonConverterFactoryFactory.create(builder.networkModule));
    this.loggingInterceptorProvider =
        DoubleCheck.provider(NetworkModule_LoggingInterceptorFactory.create(builder.networkModule));
    // OkHttpClient takes the logging interceptor and Context providers, so both must already be
    // assigned.
    this.okHttpClientProvider =
        DoubleCheck.provider(
            NetworkModule_OkHttpClientFactory.create(
                builder.networkModule, loggingInterceptorProvider, contextProvider));
    // Retrofit must follow all four of its inputs. ApiServerInterface then depends on Retrofit,
    // and ApiHelper depends on ApiServerInterface.
    this.retrofitProvider =
        DoubleCheck.provider(
            ApiModule_RetrofitFactory.create(
                builder.apiModule,
                contextProvider,
                rxJavaCallAdapterFactoryProvider,
                gsonConverterFactoryProvider,
                okHttpClientProvider));
    this.apiServerInterfaceProvider =
        DoubleCheck.provider(
            ApiModule_ApiServerInterfaceFactory.create(builder.apiModule, retrofitProvider));
    this.apiHelperProvider =
        DoubleCheck.provider(
            ApiModule_ApiHelperFactory.create(builder.apiModule, contextProvider, apiServerInterfaceProvider));
    // ConverterModel needs apiHelperProvider, so it sits after the whole network chain even though
    // it is a DataModule binding.
    this.converterModelProvider =
        DoubleCheck.provider(
            DataModule_ConverterModelFactory.create(builder.dataModule, contextProvider, apiHelperProvider));
    // FileManager depends only on Context, so no dependency forces it to come last.
    this.fileManagerProvider =
    		DoubleCheck.provider(DataModule_FileManagerFactory.create(builder.dataModule, contextProvider));
  }

  /**
   * The exposed getters return the DoubleCheck-cached instance, so repeated calls give the same
   * object.
   */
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

  /**
   * Each inject overload delegates to a private helper that sets the fields known to that view
   * model's MembersInjector. Targets are filled in place, not replaced.
   */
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

  /**
   * Calls get on each provider, which may build that object and its dependencies on first use,
   * then hands the result to the MembersInjector. The return value allows chaining, but inject
   * ignores it.
   */
  @CanIgnoreReturnValue
  private FileProvidersViewModel injectFileProvidersViewModel(
      FileProvidersViewModel instance) {
    FileProvidersViewModel_MembersInjector.injectContext(
        instance, contextProvider.get());
    FileProvidersViewModel_MembersInjector.injectConverterModel(
        instance, converterModelProvider.get());
    FileProvidersViewModel_MembersInjector.injectFileManager(
        instance, fileManagerProvider.get());
    FileProvidersViewModel_MembersInjector.injectAnalyticsManager(
        instance, analyticsManagerProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private ExplorerViewModel injectExplorerViewModel(ExplorerViewModel instance) {
    ExplorerViewModel_MembersInjector.injectContext(instance, contextProvider.get());
    ExplorerViewModel_MembersInjector.injectConverterModel(instance, converterModelProvider.get());
    ExplorerViewModel_MembersInjector.injectFileManager(instance, fileManagerProvider.get());
    return instance;
  }

  /**
   * PagesViewModel receives only the ConverterModel. Building it still creates the Context and the
   * network chain if nothing else has done so yet.
   */
  @CanIgnoreReturnValue
  private PagesViewModel injectPagesViewModel(PagesViewModel instance) {
    PagesViewModel_MembersInjector.injectConverterModel(instance, converterModelProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private ConvertionViewModel injectConvertionViewModel(ConvertionViewModel instance) {
    ConvertionViewModel_MembersInjector.injectContext(instance, contextProvider.get());
    ConvertionViewModel_MembersInjector.injectConverterModel(
        instance, converterModelProvider.get());
    ConvertionViewModel_MembersInjector.injectAnalyticsManager(
        instance, analyticsManagerProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private CompleteViewModel injectCompleteViewModel(CompleteViewModel instance) {
    CompleteViewModel_MembersInjector.injectContext(instance, contextProvider.get());
    CompleteViewModel_MembersInjector.injectConverterModel(
        instance, converterModelProvider.get());
    // Gets the same ApiHelper instance that ConverterModel was built with, since both providers
    // are DoubleCheck-cached.
    CompleteViewModel_MembersInjector.injectApiHelper(instance, apiHelperProvider.get());
    CompleteViewModel_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private ImagesViewModel injectImagesViewModel(ImagesViewModel instance) {
    ImagesViewModel_MembersInjector.injectConverterModel(
        instance, converterModelProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private CropImageViewModel injectCropImageViewModel(CropImageViewModel instance) {
    CropImageViewModel_MembersInjector.injectConverterModel(
        instance, converterModelProvider.get());
    return instance;
  }

  /**
   * Collects module instances before the component exists. Each setter rejects null with
   * NullPointerException, and setting a module twice keeps the last value.
   */
  public static final class Builder {
    private ContextModule contextModule;

    private DataModule dataModule;

    private ApiModule apiModule;

    private NetworkModule networkModule;

    private GlideModule glideModule;

    private AnalyticsModule analyticsModule;

    private Builder() {
    }

    public AppComponent build() {
      // ContextModule has no default: without a contextModule call, build throws
      // IllegalStateException. The other five modules are created with no-argument constructors
      // when unset.
      Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);
      if (dataModule == null) {
        this.dataModule = new DataModule();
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
      // Hands this builder to the constructor, which reads the module fields only during
      // initialize. Later setter calls on the same builder do not affect the component already
      // built.
      return new DaggerAppComponent(this);
    }

    public Builder contextModule(ContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public Builder dataModule(DataModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder glideModule(GlideModule glideModule) {
      this.glideModule = Preconditions.checkNotNull(glideModule);
      return this;
    }

    public Builder analyticsModule(AnalyticsModule analyticsModule) {
      this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
      return this;
    }
  }
}
