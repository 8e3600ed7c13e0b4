/*
 * Signs the user in to OneDrive and builds the Graph client that OneDriveChooser and OneDriveSaver
 * read through getClient. init uses the stored session when getAccessToken succeeds and otherwise
 * starts an interactive login. Both paths end in onAuth, which builds the client and calls onInit.
 * logout clears the client whether the adapter's logout succeeds or fails, and isInit reports
 * whether a client exists.
 */
package com.alratia.filemanager.onedrive;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alratia.filemanager.Contract;
import com.alratia.filemanager.R;
import com.alratia.filemanager.base.AbstractService;
import com.microsoft.graph.authentication.MSAAuthAndroidAdapter;
import com.microsoft.graph.concurrency.ICallback;
import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.core.DefaultClientConfig;
import com.microsoft.graph.core.IClientConfig;
import com.microsoft.graph.extensions.GraphServiceClient;
import com.microsoft.graph.extensions.IGraphServiceClient;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class OneDriveService extends AbstractService {
    public static final String ONEDRIVE_APP_ID = "YOUR_ONEDRIVE_APP_ID";

    /**
     * The adapter may call back off the main thread, so both outcomes are posted to the main
     * looper before onAuth or onCancel run.
     */
    private ICallback<Void> authCallback = new ICallback<Void>() {
        @Override
        public void success(Void result) {
            new Handler(Looper.getMainLooper()).post(() -> onAuth());
        }

        @Override
        public void failure(ClientException ex) {
            new Handler(Looper.getMainLooper()).post(() -> onCancel(ex.getMessage()));
        }
    };
    /**
     * Field initialisers run after the superclass constructor, so this reads context as that
     * constructor left it; the cast needs it to be an Application.
     */
    final MSAAuthAndroidAdapter authenticationAdapter = new MSAAuthAndroidAdapter((Application) this.context) {
        @Override
        public String[] getScopes() {
            // Requests read and write access to the user's files, the user's profile, and
            // offline_access for a refresh token.
            return new String[]{
                    "https://graph.microsoft.com/Files.ReadWrite.All",
                    "https://graph.microsoft.com/Files.ReadWrite",
                    "https://graph.microsoft.com/User.Read",
                    "offline_access"
            };
        }

        @Override
        public String getClientId() {
            return ONEDRIVE_APP_ID;
        }
    };

    private IGraphServiceClient client;

    public OneDriveService(Context context, Contract.ServiceObserver observer) {
        super(context, observer);
    }

    @Override
    public void init(AppCompatActivity activity) {
        if (isAuthorized()) {
            onAuth();
        } else {
            startAuth(activity);
        }
    }

    private void startAuth(AppCompatActivity activity) {
        try {
            authenticationAdapter.login(activity, authCallback);
        } catch (IllegalStateException ex) {
            // login throws IllegalStateException when it cannot start; the error names the
            // provider instead of failing init.
            String message = String.format(context.getString(R.string.error_service_login_not_completed), context.getString(R.string.provider_onedrive));
            observer.onError(message);
        }
    }

    private void onAuth() {
        // The client authenticates each request through the same adapter that holds the sign-in.
        final IClientConfig config = DefaultClientConfig.createWithAuthenticationProvider(authenticationAdapter);
        client = new GraphServiceClient
                .Builder()
                .fromConfig(config)
                .buildClient();
        onInit();
    }

    @Override
    public void logout(AppCompatActivity activity) {
        Disposable disposable = Observable.create(emitter -> {
            authenticationAdapter.logout(new ICallback<Void>() {
                @Override
                public void success(Void result) {
                    // Both outcomes complete the stream, so a failed sign-out still runs doFinally
                    // and reaches onLogout.
                    emitter.onComplete();
                }

                @Override
                public void failure(ClientException ex) {
                    emitter.onComplete();
                }
            });
        })
                .ignoreElements()
                .doOnSubscribe(__ -> observer.onLogoutStart())
                .doFinally(() -> {
                    // Cleared after success or error, which makes isInit false and getClient
                    // return null.
                    client = null;
                    observer.onLogoutFinish();
                })
                .subscribe(observer::onLogout, this::processError);
        compositeDisposable.add(disposable);
    }

    private boolean isAuthorized() {
        boolean authorize = false;
        try {
            authenticationAdapter.getAccessToken();
            authorize = true;
        } catch (Exception x) {
            // no valid token means the user is not signed in
        }
        return authorize;
    }

    public IGraphServiceClient getClient() {
        return client;
    }

    @Override
    public boolean isInit() {
        return client != null;
    }

}
