/*
 * Lists and downloads Google Drive content for the chooser. load takes the Drive client from
 * GoogleDriveService, lists the current item's children and passes them to the observer, routing
 * errors to the service so an authorization failure can restart sign-in. getItems builds a parents
 * query, gathers every result page and maps the Drive files to CloudItems. read copies a chosen
 * file into the cache directory and returns its path. Both Observables use client lazily, so load
 * must have set it first.
 */
package com.alratia.filemanager.googledrive;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alratia.filemanager.Contract;
import com.alratia.filemanager.R;
import com.alratia.filemanager.base.AbstractChooser;
import com.alratia.filemanager.chooser_data.CloudItem;
import com.alratia.filemanager.googledrive.data.GoogleFilesMaper;
import com.alratia.filemanager.utils.ObservableUtils;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GoogleDriveChooser extends AbstractChooser {
    /**
     * Drive accepts "root" as the id of the account's top folder.
     */
    private final static String ROOT_ITEM_ID = "root";

    private Drive client;

    private File rootFolder;

    private GoogleDriveService service;

    public GoogleDriveChooser(Context context, Contract.ChooserObserver observer, Contract.Service service) {
        super(context, observer);
        this.service = (GoogleDriveService) service;
    }

    @Override
    public void load() {
        client = service.getClient();
        if (client == null) {
            observer.onError(context.getString(R.string.error_cloud_service_not_init));
            return;
        }

        // Unlike the Dropbox chooser, this subscribes here instead of deferring to the base load,
        // and errors go to the service so it can decide whether to relaunch sign-in.
        Disposable disposable = getItems(handler.getCurrentItem().getPath())
                .compose(ObservableUtils.applySchedulers())
                .doOnSubscribe(__ -> observer.onLoadStart())
                .doFinally(observer::onLoadFinish)
                .subscribe(
                        observer::onItems,
                        service::processError
                );
        compositeDisposable.add(disposable);
    }

    @Override
    public Observable<List<CloudItem>> getItems(String id) {
        // An id such as abc123 becomes the query 'abc123' in parents, which selects that folder's
        // direct children.
        return Observable.just(id).map(parent -> String.format("'%s' in parents", parent))
                .map(query -> {
                    // Every page of the listing, as a large folder does not fit in one.
                    List<com.google.api.services.drive.model.File> files = new ArrayList<>();
                    String pageToken = null;
                    do {
                        // The first request goes with a null token; each page returns the token
                        // for the next, and a null token ends the loop. The folder ordering is
                        // applied by the server to each page.
                        FileList page = client.files().list().setQ(query).setOrderBy("folder").setPageToken(pageToken).execute();
                        files.addAll(page.getFiles());
                        pageToken = page.getNextPageToken();
                    } while (pageToken != null);
                    return files;
                })
                .map(new GoogleFilesMaper());
    }

    @Override
    public Observable<String> read(@NonNull CloudItem item, File cacheDir) {
        return Observable.just(item).map(gdItem -> {
            // The file is named after the item's display name, so the same containment check as in
            // the Dropbox chooser guards it.
            File tempFile = fileInDir(cacheDir, gdItem.getName());
            FileOutputStream outputStream = new FileOutputStream(tempFile);
            try {
                // Fetches the file's content by id, not its metadata, and writes it straight into
                // the stream.
                client.files().get(gdItem.getId()).executeMediaAndDownloadTo(outputStream);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed download is an error, not a file to open.
                throw e;
            } finally {
                // Closes the stream whether or not the download threw.
                outputStream.close();
            }
            return tempFile;
        }).map(File::getAbsolutePath);
    }

    @Override
    public String getRootItemId() {
        return ROOT_ITEM_ID;
    }

    /**
     * Canonical-path check: a cache dir of /cache and the name "../x" resolve to /x, which does
     * not start with "/cache/", so the name is rejected; the trailing separator keeps /cache2 from
     * passing.
     */
    private static File fileInDir(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = dir.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!file.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }
}
