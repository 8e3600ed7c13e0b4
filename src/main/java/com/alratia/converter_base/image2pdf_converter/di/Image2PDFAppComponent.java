/*
 * Declares the app-scoped component by extending AppComponent and listing its modules, and
 * DaggerImage2PDFAppComponent implements it. The @AppScope annotation matches the scope on the
 * data module's providers, so those objects are cached once per component.
 */
package com.alratia.converter_base.image2pdf_converter.di;

import com.alratia.converter_base.di.AnalyticsModule;
import com.alratia.converter_base.di.ApiModule;
import com.alratia.converter_base.di.AppComponent;
import com.alratia.converter_base.di.AppScope;
import com.alratia.converter_base.di.ContextModule;
import com.alratia.converter_base.di.GlideModule;

import dagger.Component;

@AppScope
@Component(modules = {
    ContextModule.class,
    Image2PDFDataModule.class,
    ApiModule.class,
    GlideModule.class,
    AnalyticsModule.class,
})
public interface Image2PDFAppComponent extends AppComponent {

}
