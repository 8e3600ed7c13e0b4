/*
 * Builds the network chain for the upload API: a Retrofit instance from NetworkModule's parts, the
 * ApiServerInterface proxy that Retrofit creates from it, and the ApiHelper that wraps that proxy
 * with the Context. Each binding is AppScope, so one component shares one of each.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.network.ApiHelper;
import com.alratia.converter_base.network.ApiServerInterface;

import dagger.Module;
import dagger.Provides;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module(includes = {ContextModule.class, NetworkModule.class})
public class ApiModule
{
  @AppScope
  @Provides
  public ApiHelper apiHelper(Context ctx, ApiServerInterface asi)
  {
    return new ApiHelper(ctx, asi);
  }

  @AppScope
  @Provides
  public ApiServerInterface apiServerInterface(Retrofit retrofit)
  {
    return retrofit.create(ApiServerInterface.class);
  }

  @AppScope
  @Provides
  public Retrofit retrofit(
      Context ctx,
      RxJava2CallAdapterFactory rxJavaCallAdapterFactory,
      GsonConverterFactory gsonConverterFactory,
      OkHttpClient okHttpClient)
  {
    // The base URL comes from the application object, so ctx must be a BaseApp or this cast throws
    // ClassCastException.
    return new Retrofit.Builder()
        .baseUrl(((BaseApp)ctx).getUploadBaseUrl())
        .addCallAdapterFactory(rxJavaCallAdapterFactory)
        .addConverterFactory(gsonConverterFactory)
        .client(okHttpClient)
        .build();
  }
}
