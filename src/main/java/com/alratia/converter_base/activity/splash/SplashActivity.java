/*
 * Launcher screen. It sets the app's splash drawable as its whole content, starts
 * FileProvidersActivity at once and finishes. Because it finishes, going back from the provider
 * list does not return to the splash.
 */
package com.alratia.converter_base.activity.splash;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.alratia.converter_base.activity.AbstractActivity;
import com.alratia.converter_base.activity.file_providers.FileProvidersActivity;

/**
 * The launcher: shows the app's splash graphics and opens the provider list.
 */
public class SplashActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        splash.setImageDrawable(getApp().getSplashGraphicsDrawable());
        setContentView(splash);

        startActivity(new Intent(this, FileProvidersActivity.class));
        finish();
    }
}
