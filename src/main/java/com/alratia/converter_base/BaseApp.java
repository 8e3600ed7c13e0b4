/*
 * Application base for the converter apps. On startup it loads PDFBox resources and builds the
 * dependency component. It picks the image-to-PDF component when isFromImages() is true and stores
 * the component in a static field, which view models read through getComponent(). Subclasses
 * supply branding, endpoints and keys. By default the app takes PDF input, opens the page
 * selection screen and compresses to PNG. Static helpers format log lines.
 */
package com.alratia.converter_base;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.alratia.converter_base.activity.select_pages.PagesActivity;
import com.alratia.converter_base.di.AppComponent;
import com.alratia.converter_base.di.ContextModule;
import com.alratia.converter_base.di.DaggerAppComponent;
import com.alratia.converter_base.image2pdf_converter.di.DaggerImage2PDFAppComponent;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Base of a converter app: builds the component the screens inject from, and says what the app
 * converts. An app turns on the image-to-PDF flavour with isFromImages().
 */
public abstract class BaseApp extends Application {

    /**
     * Static so that code without a Context, such as a view model constructor, can reach it; null
     * until onCreate has run.
     */
    private static AppComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the component is built, so nothing built from the component can use PDFBox
        // before its resources are loaded.
        PDFBoxResourceLoader.init(getApplicationContext());
        ContextModule contextModule = new ContextModule(this);
        // Both builders take the same ContextModule, and the image-to-PDF component is assigned to
        // an AppComponent field, so it must be a subtype of AppComponent.
        component = isFromImages()
                ? DaggerImage2PDFAppComponent.builder().contextModule(contextModule).build()
                : DaggerAppComponent.builder().contextModule(contextModule).build();
    }

    public static AppComponent getComponent() {
        return component;
    }

    public abstract Drawable getSplashGraphicsDrawable();

    public abstract String getFileProvidersTitle(boolean isTargetFile);

    public abstract Drawable getSourceDocumentIcon();

    public abstract Drawable getDestinationDocumentIcon();

    public abstract String getDropboxAppKey();

    public abstract String getConvertionWsUrl();

    public abstract String getUploadBaseUrl();

    /**
     * Name endings of the files the app takes.
     */
    public List<String> getSourceFormats() {
        // A single lower-case ending with its leading dot.
        return Collections.singletonList(".pdf");
    }

    public boolean isFromImages() {
        return false;
    }

    public Class<?> getActivityClassForSelectedFile() {
        return PagesActivity.class;
    }

    public Bitmap.CompressFormat getBitmapCompressFormat() {
        return Bitmap.CompressFormat.PNG;
    }

    public static void log(String tag, String msg, File file) {
        // For example, msg "saved" with file /a/b.pdf logs "saved file: /a/b.pdf exists: true",
        // and a null file logs "saved file: NULL".
        Log.d(tag, msg + (file != null ? " file: " + file.getPath() + " exists: " + file.exists() : " file: NULL"));
    }

    /**
     * Levels below Log.VERBOSE, such as the 0 the screens pass, are written as debug.
     */
    public static void log(int level, String tag, String msg) {
        Log.println(level < Log.VERBOSE ? Log.DEBUG : level, tag, msg);
    }

    public static void logThrowable(String tag, Throwable throwable) {
        // String.valueOf turns a null message into the text "null"; the stack trace is still
        // attached.
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }
}
