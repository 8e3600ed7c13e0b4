/*
 * Supplies app-scoped data objects: the converter model, the default shared preferences, and a
 * FileManager configured for local storage and three cloud services. converterModel and
 * fileManager cast the injected Context to BaseApp. The Context bound by ContextModule must
 * therefore be a BaseApp, or the first use throws ClassCastException.
 */
package com.alratia.converter_base.image2pdf_converter.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.di.AppScope;
import com.alratia.converter_base.di.ContextModule;
import com.alratia.converter_base.image2pdf_converter.model.Image2PDFConverterModel;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.converter_base.network.ApiHelper;
import com.alratia.filemanager.FileManager;
import com.alratia.filemanager.FileManagerConfig;
import com.alratia.filemanager.ServiceConfig;
import com.alratia.filemanager.ServiceType;
import com.google.common.collect.ImmutableMap;

import dagger.Module;
import dagger.Provides;

@Module(includes = ContextModule.class)
public class Image2PDFDataModule {

    @Provides
    @AppScope
    public ConverterModel converterModel(Context context, ApiHelper apiHelper) {
        // The conversion service URL is read from BaseApp, so the model follows that application's
        // configuration.
        return new Image2PDFConverterModel(context, apiHelper, ((BaseApp) context).getConvertionWsUrl());
    }

    @Provides
    @AppScope
    public SharedPreferences sharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Provides
    @AppScope
    public FileManager fileManager(Context context) {
        // The app name string resource becomes the FileManagerConfig's constructor argument.
        String appName = context.getString(R.string.app_name);
        FileManagerConfig fileManagerConfig = new FileManagerConfig(appName);
        BaseApp baseApp = (BaseApp) context;
        // Only the Dropbox entry gets a key, read from BaseApp. The local, Google Drive and
        // OneDrive entries use the no-argument ServiceConfig.
        ServiceConfig dropboxServiceConfig = new ServiceConfig(baseApp.getDropboxAppKey());
        ServiceConfig localServiceConfig = new ServiceConfig();
        ServiceConfig googleDriveServiceConfig = new ServiceConfig();
        ServiceConfig oneDriveServiceConfig = new ServiceConfig();
        ImmutableMap<Integer, ServiceConfig> configMap = ImmutableMap.of(
                ServiceType.LOCAL, localServiceConfig,
                ServiceType.GOOGLE_DRIVE, googleDriveServiceConfig,
                ServiceType.DROPBOX, dropboxServiceConfig,
                ServiceType.ONE_DRIVE, oneDriveServiceConfig
        );
        // ImmutableMap.of throws on duplicate keys, so each service id may appear only once
        // above.
        return new FileManager(context, fileManagerConfig, configMap, baseApp.getSourceFormats());
    }
}
