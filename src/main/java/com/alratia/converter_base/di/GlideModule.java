/*
 * Provides one app-scoped Glide RequestManager tied to the injected Context, with default options
 * that keep loaded images out of Glide's memory cache.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import dagger.Module;
import dagger.Provides;

@Module(includes = ContextModule.class)
public class GlideModule {

    @Provides
    @AppScope
    public RequestManager glideRequestManager(Context context) {
        return Glide.with(context).applyDefaultRequestOptions(new RequestOptions().skipMemoryCache(true));
    }
}
