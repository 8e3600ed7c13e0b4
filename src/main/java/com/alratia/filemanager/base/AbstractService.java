/*
 * Base for storage-service sessions. Subclasses implement init, isInit and logout, and report
 * through onInit, onLogout and onCancel, which forward to a ServiceObserver. Async work goes into
 * compositeDisposable, which clearProcess cancels and replaces. Errors pass through processError,
 * which hands network errors' messages straight to the observer. The rest are routed through
 * ErrorHandler, which calls back via onErrorHandle.
 */
package com.alratia.filemanager.base;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.alratia.common_uses.ErrorHandler;
import com.alratia.common_uses.exception.NetworkError;
import com.alratia.common_uses.exception.NetworkNotAvailable;
import com.alratia.filemanager.Contract;

import io.reactivex.disposables.CompositeDisposable;

public abstract class AbstractService implements Contract.Service, ErrorHandler.OnErrorHandler {

    protected Context context;
    protected AppCompatActivity activity;
    protected Contract.ServiceObserver observer;
    protected CompositeDisposable compositeDisposable;
    protected ErrorHandler errorHandler;

    public AbstractService(Context context, Contract.ServiceObserver observer) {
        this.context = context;
        this.observer = observer;

        // ErrorHandler gets this service as its callback, so its messages come back through
        // onErrorHandle.
        errorHandler = new ErrorHandler(this);
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public abstract void init(AppCompatActivity activity);

    @Override
    public abstract boolean isInit();

    @Override
    public abstract void logout(AppCompatActivity activity);

    @Override
    public void onInit() {
        observer.onInit();
    }

    @Override
    public void onLogout() {
        observer.onLogout();
    }

    @Override
    public void onCancel(String msg) {
        observer.onCancel(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

    }

    @Override
    public void clearActivity() {
        this.activity = null;
    }

    @Override
    public void clearProcess() {
        compositeDisposable.dispose();
        // A disposed CompositeDisposable cancels anything added later, hence the fresh instance.
        compositeDisposable = new CompositeDisposable();
    }

    public void processError(Throwable error) {
        if (error != null) {
            error.printStackTrace();
            // Network failures pass their own message through unchanged, even if it is null.
            if (error instanceof NetworkNotAvailable) {
                observer.onError(error.getMessage());
            } else if (error instanceof NetworkError) {
                observer.onError(error.getMessage());
            } else {
                Pair<Integer, String> errorInfo = errorHandler.handleError(error);
                // A 401 from ErrorHandler is swallowed here; every other result goes to
                // handleError.
                if (errorInfo != null && errorInfo.first != null && errorInfo.first == 401) {
                    //nothing
                } else {
                    handleError(errorInfo.first, errorInfo.second);
                }
            }
        }
    }

    /**
     * Hook for subclasses; the base forwards only the text.
     */
    public void handleError(int code, String errorText) {
        observer.onError(errorText);
    }

    @Override
    public void onErrorHandle(String errorText) {
        observer.onError(errorText);
    }
}
