/*
 * Drives browsing and picking files from a storage backend, reporting each step to a
 * ChooserObserver. A StructureBackHandler holds the current folder. load() fetches that folder's
 * items through the subclass's getItems. select() either makes a folder current and reloads, or
 * fetches a file through read into the app root folder. Every running request is kept in one
 * CompositeDisposable so clearProcess() can cancel it. All failures pass through processError,
 * which turns them into text for the observer.
 */
package com.alratia.filemanager.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.alratia.common_uses.ErrorHandler;
import com.alratia.common_uses.R;
import com.alratia.common_uses.Utils;
import com.alratia.common_uses.exception.NetworkError;
import com.alratia.common_uses.exception.NetworkNotAvailable;
import com.alratia.filemanager.Contract;
import com.alratia.filemanager.chooser_data.BackStackItem;
import com.alratia.filemanager.chooser_data.CloudItem;
import com.alratia.filemanager.chooser_data.StructureBackHandler;
import com.alratia.filemanager.utils.ObservableUtils;
import com.dropbox.core.v2.files.DownloadErrorException;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractChooser implements Contract.Chooser, ErrorHandler.OnErrorHandler {
    protected AppCompatActivity activity;
    protected Context context;
    protected Contract.ChooserObserver observer;
    protected CompositeDisposable compositeDisposable;

    protected StructureBackHandler handler;

    protected ErrorHandler errorHandler;

    /**
     * Default extensions returned by getFormats; Arrays.asList gives a fixed-size list, so adding
     * to it throws, and setFormats swaps the whole reference rather than copying it.
     */
    private List<String> formats = Arrays.asList(".pdf", ".doc", ".txt", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".png", ".jpg", ".jpeg");

    public AbstractChooser(Context context, Contract.ChooserObserver observer) {
        this.context = context;
        this.observer = observer;
        // init() runs inside the constructor, so an overriding init in a subclass runs before that
        // subclass's own field initializers.
        init();
    }

    protected void init() {
        handler = new StructureBackHandler();
        // The root is a BackStackItem whose path is getRootItemId() and whose name is empty;
        // getRootItemId is called during construction, so it must not rely on subclass fields.
        handler.setCurrentItem(new BackStackItem(getRootItemId(), ""));
        errorHandler = new ErrorHandler(this);
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void load() {
        // Lists the current item's path; onLoadStart fires on subscription and onLoadFinish
        // through doFinally, which runs on success, error or disposal, so the observer's loading
        // state is closed in every case.
        Disposable disposable = getItems(handler.getCurrentItem().getPath())
                .compose(ObservableUtils.applySchedulers())
                .doOnSubscribe(d -> observer.onLoadStart())
                .doFinally(() -> observer.onLoadFinish())
                .subscribe(cloudItems -> observer.onItems(cloudItems), this::processError);
        // Kept so clearProcess can cancel the request.
        compositeDisposable.add(disposable);
    }

    @Override
    public void select(CloudItem item) {
        if (item.isDir()) {
            // A folder's id becomes the new path, so getItems receives ids, not display names,
            // from here on.
            handler.setCurrentItem(new BackStackItem(item.getId(), item.getName()));
            load();
        } else {
            // Files are copied under the app root folder; without one the selection fails with a
            // localized error instead of starting a fetch.
            File appRootFolder = Utils.getAppRootFolder(context);
            if (appRootFolder == null) {
                processError(new RuntimeException(context.getString(R.string.local_memory_error_chooser_fail)));
                return;
            }
            // read emits the local path of the fetched file, which goes to onFile.
            Disposable disposable = read(item, appRootFolder)
                    .compose(ObservableUtils.applySchedulers())
                    .doOnSubscribe(d -> observer.onLoadStart())
                    .doFinally(() -> observer.onLoadFinish())
                    .subscribe((path) -> observer.onFile(path), this::processError);
            compositeDisposable.add(disposable);
        }
    }

    @Override
    public void parent() {
        // With no previous item the chooser is at its root and the observer decides what leaving
        // it means; otherwise the handler's current item is reloaded.
        if (handler.getPreviousItem() == null) {
            observer.onRootParent();
        } else {
            load();
        }
    }

    @Override
    public void root() {
        // Resets to the root item but does not load it; a load() call is needed to show it.
        handler.clear();
        handler.setCurrentItem(new BackStackItem(getRootItemId(), ""));
    }

    @Override
    public StructureBackHandler getHandler() {
        return handler;
    }

    @Override
    public List<String> getFormats() {
        return formats;
    }

    @Override
    public void setFormats(List<String> formats) {
        this.formats = formats;
    }

    @Override
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void clearActivity() {
        this.activity = null;
    }

    @Override
    public void clearProcess() {
        // A disposed CompositeDisposable disposes anything added to it later, so a fresh one is
        // created for later requests.
        compositeDisposable.dispose();
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Branch order matters: network errors first, then Dropbox download errors, then any message
     * containing BAD_AUTHENTICATION, and only the rest go to ErrorHandler.
     */
    public void processError(Throwable error) {
        if (error != null) {
            error.printStackTrace();
            String errorText = error.getMessage();
            if (error instanceof NetworkNotAvailable || error instanceof NetworkError) {
                // Network errors without a message fall back to a generic localized string.
                if (errorText == null) errorText = context.getString(com.alratia.filemanager.R.string.social_login_error);
                observer.onError(errorText);
            } else if (error instanceof DownloadErrorException) {
                // A null message or one containing restricted_content is replaced by a localized
                // text; that text is read through activity, so setActivity must have run.
                if (errorText == null || errorText.contains("restricted_content"))
                    errorText = activity.getString(com.alratia.filemanager.R.string.error_restricted_content);
                observer.onError(errorText);
            } else if (errorText != null && errorText.contains("BAD_AUTHENTICATION")) {
                observer.onError(activity.getString(com.alratia.filemanager.R.string.error_bad_auth));
            } else {
                Pair<Integer, String> errorInfo = errorHandler.handleError(error);
                // Code 401 from ErrorHandler is dropped without reaching the observer; other codes
                // go to handleError.
                if (errorInfo == null || errorInfo.first == null || errorInfo.first != 401) {
                    handleError(errorInfo.first, errorInfo.second);
                }
            }
        }
    }

    /**
     * Overridable hook; the base ignores the code and forwards only the text.
     */
    public void handleError(int code, String errorText) {
        observer.onError(errorText);
    }

    @Override
    public void onErrorHandle(String errorText) {
        observer.onError(errorText);
    }

    /**
     * Fetches a file into appRootFolder and emits the resulting path, which select passes to
     * onFile.
     */
    public abstract Observable<String> read(@NonNull CloudItem cloudItem, File appRootFolder);

    @Override
    public abstract Observable<List<CloudItem>> getItems(String pathToFolder);

    @Override
    public abstract String getRootItemId();
}
