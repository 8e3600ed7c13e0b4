package com.alratia.converter_base.di;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public class ContextModule
{
  private final Context context;

  public ContextModule(Context context)
  {
    this.context = context;
  }

  // The application context that every other module builds from.
  @AppScope
  @Provides
  public Context context()
  {
    return context;
  }
}
