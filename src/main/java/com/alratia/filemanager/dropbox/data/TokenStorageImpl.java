/*
 * Keeps the Dropbox access token in a private SharedPreferences file under a single key; getToken
 * returns null until a token has been stored.
 */
package com.alratia.filemanager.dropbox.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

public class TokenStorageImpl implements TokenStorage {
    private final static String ACCOUNT_PREFS_NAME = "dropboxprefs";

    private final static String ACCESS_TOKEN_KEY = "ACCESS_TOKEN";

    private final SharedPreferences sharedPreferences;

    public TokenStorageImpl(Context context) {
        sharedPreferences = context.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    @Nullable
    public String getToken() {
        return sharedPreferences.getString(ACCESS_TOKEN_KEY, null);
    }

    @Override
    public void setToken(@Nullable String token) {
        // Putting null removes the key, so getToken returns null again; commit writes the change
        // synchronously.
        sharedPreferences.edit().putString(ACCESS_TOKEN_KEY, token).commit();
    }
}
