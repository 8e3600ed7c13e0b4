/*
 * Signs the user in with a Google account and holds the Drive client that GoogleDriveChooser and
 * GoogleDriveSaver borrow. init reuses the last signed-in account or opens the sign-in screen. The
 * host activity must forward its results to onActivityResult, which builds the client or reports a
 * cancel or an error. processError reopens consent for recoverable authorization errors, and
 * logout signs out and drops the client.
 */
package com.alratia.filemanager.googledrive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.alratia.filemanager.Contract;
import com.alratia.filemanager.R;
import com.alratia.filemanager.base.AbstractService;
import com.alratia.filemanager.utils.ObservableUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Collections;

public class GoogleDriveService extends AbstractService {

    /**
     * Request code that ties the results of both the sign-in and the consent screens back to
     * onActivityResult.
     */
    private final static int RC_SIGN_IN = 101;

    private Drive client;

    private GoogleSignInClient signInClient;

    public GoogleDriveService(Context context, Contract.ServiceObserver observer) {
        super(context, observer);
    }

    @Override
    public void init(AppCompatActivity activity) {
        this.activity = activity;
        // Asks for the full drive scope plus email; createDrive requests the same scope for its
        // credential.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive"))
                .requestEmail()
                .build();
        signInClient = GoogleSignIn.getClient(activity, signInOptions);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        // A saved account builds the client at once, with no screen shown.
        if (account != null) {
            createDrive(account);
        } else {
            startLoginFlow();
        }
    }

    private void createDrive(GoogleSignInAccount account) {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context,
                Collections.singleton("https://www.googleapis.com/auth/drive"));
        // Binds the credential to the signed-in account, so Drive calls are authorized as that
        // user.
        credential.setSelectedAccount(account.getAccount());

        client = new com.google.api.services.drive.Drive.Builder(
                AndroidHttp.newCompatibleTransport(),
                new GsonFactory(),
                credential)
                .setApplicationName(activity.getString(R.string.app_name))
                .build();
        // Called only after the client exists.
        onInit();
    }

    private void startLoginFlow() {
        Log.d("SIGNIN", "thread id: " + Thread.currentThread().getId() + " name: " + Thread.currentThread().getName());
        Intent intent = signInClient.getSignInIntent();
        activity.startActivityForResult(intent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled result is treated as a cancel, whatever its request code, and is reported
        // with an empty message.
        if (resultCode == Activity.RESULT_CANCELED) {
            onCancel("");
            return;
        } else if (requestCode == RC_SIGN_IN && resultCode == Activity.RESULT_OK) {
            GoogleSignIn.getSignedInAccountFromIntent(data)
                    .addOnSuccessListener(this::createDrive)
                    .addOnFailureListener(e -> {
                        // When the data cannot be read as a sign-in result, e.g. after the consent
                        // screen opened by processError, an account that is already signed in
                        // still lets the client be built.
                        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
                        if (account == null) {
                            processError(e);
                            return;
                        }
                        createDrive(account);
                    });
        }
    }

    @Override
    public void processError(Throwable ex) {
        // Such errors carry a consent screen; launching it under RC_SIGN_IN brings the user's
        // answer back through onActivityResult.
        UserRecoverableAuthIOException userRecoverable = ex instanceof UserRecoverableAuthIOException ? (UserRecoverableAuthIOException) ex : null;
        if (userRecoverable != null) {
            activity.startActivityForResult(userRecoverable.getIntent(), RC_SIGN_IN);
        } else {
            super.processError(ex);
        }
    }

    @Override
    public void logout(AppCompatActivity activity) {
        // signOut returns a Task that fromCallable emits at once and ignoreElements drops, so the
        // chain completes once sign-out is requested, not once it finishes.
        Disposable disposable = Observable.fromCallable(signInClient::signOut)
                .compose(ObservableUtils.applySchedulers())
                .ignoreElements()
                .doOnSubscribe(__ -> observer.onLogoutStart())
                .doFinally(() -> {
                    // Cleared on success and failure alike, so isInit turns false after any logout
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

    public Drive getClient() {
        return client;
    }

    @Override
    public boolean isInit() {
        return client != null;
    }
}
