/*
 * Declares the app-wide object graph: which modules feed it, three objects it hands out directly,
 * and the seven view models whose fields it fills. Each inject overload sets the target's members
 * from AppScope bindings, so view models injected through one component share the same Context,
 * ConverterModel and other instances.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import com.alratia.converter_base.activity.complete.CompleteViewModel;
import com.alratia.converter_base.activity.convertion.ConvertionViewModel;
import com.alratia.converter_base.activity.crop_image.CropImageViewModel;
import com.alratia.converter_base.activity.explorer.ExplorerViewModel;
import com.alratia.converter_base.activity.file_providers.FileProvidersViewModel;
import com.alratia.converter_base.activity.images_list.ImagesViewModel;
import com.alratia.converter_base.activity.select_pages.PagesViewModel;
import com.alratia.converter_base.analytics.AnalyticsManager;
import com.bumptech.glide.RequestManager;

import dagger.Component;

/**
 * AppScope here lets the scoped provides methods in the listed modules be held once per component.
 */
@AppScope
@Component(
        modules = {ContextModule.class, DataModule.class, ApiModule.class, GlideModule.class, AnalyticsModule.class})
public interface AppComponent
{
  Context getAppContext();
  RequestManager getGlideRequestManager();
  AnalyticsManager getAnalyticsManager();
  void inject(FileProvidersViewModel target);
  void inject(ExplorerViewModel target);
  void inject(PagesViewModel target);
  void inject(ConvertionViewModel target);
  void inject(CompleteViewModel target);
  void inject(ImagesViewModel target);
  void inject(CropImageViewModel target);
}
