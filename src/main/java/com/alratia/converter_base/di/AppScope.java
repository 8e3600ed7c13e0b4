/*
 * Scope annotation marking bindings that are held once per AppComponent instance.
 */
package com.alratia.converter_base.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.CLASS)
public @interface AppScope
{
}
