/*
 * Signs the user in to Dropbox and holds the client that DropboxChooser and DropboxSaver borrow.
 * With a stored token, init builds the client at once. Otherwise it watches the activity's
 * resumes: the first starts the OAuth screen, and the one after the user returns either stores the
 * new token and builds the client or reports a cancel. The token persists through TokenStorage,
 * and DropboxClientFactory shares one client across instances until the token changes; logout
 * revokes the token and drops the client.
 */
package com.alratia.filemanager.dropbox;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alratia.filemanager.Contract;
import com.alratia.filemanager.R;
import com.alratia.filemanager.base.AbstractService;
import com.alratia.filemanager.dropbox.data.TokenStorage;
import com.alratia.filemanager.dropbox.data.TokenStorageImpl;
import com.alratia.filemanager.utils.ObservableUtils;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class DropboxService extends AbstractService {

    /**
     * Keeps one client for the process and rebuilds it only when asked for a different token, e.g.
     * after signing in as another account. token must not be null because it is compared with
     * equals, and each caller here passes a stored token.
     */
    static class DropboxClientFactory {
        private static DbxClientV2 sDbxClient;

        private static String currentToken;

        public static DbxClientV2 getInstance(String token, String clientId) {
            if (sDbxClient == null || !token.equals(currentToken)) {
                DbxRequestConfig requestConfig =
                        DbxRequestConfig.newBuilder(clientId)
                                .withHttpRequestor(new OkHttp3Requestor(OkHttp3Requestor.defaultOkHttpClient()))
                                .build();
                sDbxClient = new DbxClientV2(requestConfig, token);
                currentToken = token;
            }

            return sDbxClient;
        }
    }

    private TokenStorage tokenStorage;

    private DbxClientV2 client;

    private String appKey;
    private String clientId;

    /**
     * Set when the OAuth screen is launched, so the next resume that still finds no token is
     * treated as a cancel instead of launching the screen again.
     */
    private boolean authStarted = false;

    public DropboxService(Context context, Contract.ServiceObserver observer, String appKey) {
        super(context, observer);
        clientId = context.getString(R.string.app_name);
        this.appKey = appKey;
        tokenStorage = new TokenStorageImpl(context);
    }

    @Override
    public void init(AppCompatActivity activity) {
        if (getToken() != null) {
            initClient();
        } else {
            this.activity = activity;
            // The observer stays registered across resumes until initClient removes it.
            this.activity.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    private LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        private void activityResume() {
            if (isRequiredAuth()) {
                if (authStarted) {
                    authStarted = false;
                    onCancel(context.getString(R.string.social_login_error));
                } else {
                    // First resume with no token anywhere: the sign-in screen is opened.
                    startAuthFlow();
                }
            } else {
                if (getToken() == null) {
                    // The token the OAuth screen left behind is persisted, and the SDK's static
                    // result is cleared so a later resume, e.g. after logout, cannot pick it up
                    // again.
                    setToken(Auth.getOAuth2Token());
                    AuthActivity.result = null;
                }

                initClient();
            }
        }
    };

    /**
     * Common end of the stored-token path and the OAuth path.
     */
    private void initClient() {
        Log.d("SIGNININ", "token : " + (getToken() != null ? "present" : "null"));
        client = DropboxService.DropboxClientFactory.getInstance(getToken(), clientId);
        onInit();
        // activity is set when init took the no-token branch; removing the observer here keeps
        // later resumes from rerunning the flow.
        if (activity != null) {
            authStarted = false;
            activity.getLifecycle().removeObserver(lifecycleObserver);
        }
    }

    private void startAuthFlow() {
        // If the SDK's pre-auth check fails, the screen is not opened and the conflict is reported
        // instead.
        if (!AuthActivity.checkAppBeforeAuth(context, appKey, false)) {
            onErrorHandle(context.getString(R.string.conflict_with_another_app));
            return;
        }
        authStarted = true;
        Auth.startOAuth2Authentication(activity, appKey);
    }

    @Override
    public void logout(AppCompatActivity activity) {
        // fromCallable must return a value, so Observable.empty() is a placeholder that
        // ignoreElements drops; completion calls onLogout and a failure goes to processError.
        Disposable disposable = Observable.fromCallable(() -> {
            client.auth().tokenRevoke();
            // The stored token is cleared only after the revoke call returns without throwing.
            setToken(null);
            return Observable.empty();
        })
                .compose(ObservableUtils.applySchedulers())
                .ignoreElements()
                .doOnSubscribe(__ -> observer.onLogoutStart())
                .doFinally(() -> {
                    // Runs on success and failure alike, so isInit is false after any logout
                    // attempt.
                    client = null;
                    observer.onLogoutFinish();
                })
                .subscribe(
                        observer::onLogout,
                        this::processError
                );
        compositeDisposable.add(disposable);
    }

    private boolean isRequiredAuth() {
        // True only when neither a stored token nor a fresh OAuth result exists.
        return getToken() == null && Auth.getOAuth2Token() == null;
    }

    private String getToken() {
        return tokenStorage.getToken();
    }

    private void setToken(@Nullable String token) {
        tokenStorage.setToken(token);
    }

    public DbxClientV2 getClient() {
        return client;
    }

    @Override
    public boolean isInit() {
        return client != null;
    }
}
