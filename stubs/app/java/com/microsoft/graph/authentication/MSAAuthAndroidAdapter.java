package com.microsoft.graph.authentication;

import android.app.Activity;
import android.app.Application;

import com.microsoft.graph.concurrency.ICallback;
import com.microsoft.graph.core.ClientException;

import java.util.UUID;

/**
 * Stand-in for the Microsoft account sign-in of the OneDrive SDK, which no registry here serves
 * and whose sign-in service is not reachable: login signs in at once, with no account screen, and
 * the sign-in lasts until logout or the end of the process.
 */
public abstract class MSAAuthAndroidAdapter {
    private String accessToken;

    public MSAAuthAndroidAdapter(Application application) {
    }

    public abstract String[] getScopes();

    public abstract String getClientId();

    public void login(Activity activity, ICallback<Void> callback) {
        accessToken = UUID.randomUUID().toString();
        callback.success(null);
    }

    public void logout(ICallback<Void> callback) {
        accessToken = null;
        callback.success(null);
    }

    public String getAccessToken() {
        if (accessToken == null) {
            throw new ClientException("Not signed in to " + getClientId(), null);
        }
        return accessToken;
    }
}
