/*
 * Dagger factory for ContextModule's Context binding. get() calls the module's provider method
 * through the static context helper, which rejects a null result. The module, not the factory,
 * holds the Context.
 */
package com.alratia.converter_base.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the Context that ContextModule holds.
 */
public final class ContextModule_ContextFactory implements Factory<Context> {
  private final ContextModule module;

  public ContextModule_ContextFactory(ContextModule module) {
    // Holds the module rather than its Context, so every get() asks the module again.
    this.module = module;
  }

  @Override
  public Context get() {
    return context(module);
  }

  public static ContextModule_ContextFactory create(ContextModule module) {
    return new ContextModule_ContextFactory(module);
  }

  /**
   * Throws NullPointerException with this message if the module returns null.
   */
  public static Context context(ContextModule instance) {
    return Preconditions.checkNotNull(instance.context(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
