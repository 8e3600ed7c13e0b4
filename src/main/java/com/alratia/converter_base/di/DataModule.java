/*
 * Provides the data-layer objects, each held once per AppScope component: the ConverterModel, the
 * default SharedPreferences, and a FileManager configured per storage service. ConverterModel and
 * FileManager both read settings from the application object, so the injected Context must be a
 * BaseApp.
 */
package com.alratia.converter_base.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.converter_base.network.ApiHelper;
import com.alratia.filemanager.FileManager;
import com.alratia.filemanager.FileManagerConfig;
import com.alratia.filemanager.ServiceConfig;
import com.alratia.filemanager.ServiceType;
import com.google.common.collect.ImmutableMap;

import dagger.Module;
import dagger.Provides;

@Module(includes = {ContextModule.class})
public class DataModule
{
  @AppScope
  @Provides
  public ConverterModel converterModel(Context ctx, ApiHelper apiHelper)
  {
    // The cast throws ClassCastException if ctx is not a BaseApp. apiHelper arrives already
    // resolved, so building this model first builds the whole network chain.
    return new ConverterModel(ctx, apiHelper, ((BaseApp)ctx).getConvertionWsUrl());
  }

  @AppScope
  @Provides
  public SharedPreferences sharedPreferences(Context ctx)
  {
    return PreferenceManager.getDefaultSharedPreferences(ctx);
  }
  
  @AppScope
  @Provides
  public FileManager fileManager(Context ctx)
  {
	  // The FileManager config is named from the app_name string resource.
	  FileManagerConfig fileManagerConfig = new FileManagerConfig(ctx.getString(R.string.app_name));	  
	  ServiceConfig dropboxServiceConfig = new ServiceConfig(((BaseApp)ctx).getDropboxAppKey());
	  
	  // Each ServiceType gets a ServiceConfig. Only Dropbox's carries the getDropboxAppKey value.
	  // ImmutableMap.of throws IllegalArgumentException on a duplicate key.
	  return new FileManager(
			  ctx,
			  fileManagerConfig,  
			  ImmutableMap.of(ServiceType.LOCAL, new ServiceConfig(), ServiceType.GOOGLE_DRIVE, new ServiceConfig(), ServiceType.DROPBOX, dropboxServiceConfig, ServiceType.ONE_DRIVE, new ServiceConfig()), 
			  ((BaseApp)ctx).getSourceFormats());
  }
}
