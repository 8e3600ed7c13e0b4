/*
 * Lists and downloads Dropbox content for the chooser. load takes the client from the shared
 * DropboxService and stops with an error until that service has built one. getItems turns a folder
 * path into CloudItems, following the listing cursor page by page. read copies one chosen file
 * into the cache directory and hands back its absolute path. Both Observables use client only when
 * subscribed, so load must have run first to set it.
 */
package com.alratia.filemanager.dropbox;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alratia.filemanager.Contract;
import com.alratia.filemanager.R;
import com.alratia.filemanager.base.AbstractChooser;
import com.alratia.filemanager.chooser_data.CloudItem;
import com.alratia.filemanager.dropbox.data.DropBoxItem;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DropboxChooser extends AbstractChooser {
    /**
     * Copied from the service on each load, so it follows a client the service rebuilt or dropped;
     * null before the first load.
     */
    private DbxClientV2 client;

    private DropboxService service;

    public DropboxChooser(Context context, Contract.ChooserObserver observer, Contract.Service service) {
        super(context, observer);
        this.service = (DropboxService) service;
    }

    @Override
    public void load() {
        client = service.getClient();
        // A service that has not finished init has no client, so this reports the error and
        // returns before the base load could list anything with a null client.
        if (client == null) {
            observer.onError(context.getString(R.string.error_cloud_service_not_init));
            return;
        }
        super.load();
    }

    @Override
    public Observable<List<CloudItem>> getItems(String itemId) {
        // Item ids are lowercase Dropbox paths, and the root id is the empty path, which the API
        // reads as the account's top folder.
        return Observable.just(itemId).map(itId -> client.files().listFolder(itId)).map(itemsList -> {
            if (itemsList.getEntries() == null) {
                throw new RuntimeException(context.getString(R.string.drop_box_null_entries));
            } else {
                List<CloudItem> items = new ArrayList<>();
                ListFolderResult page = itemsList;
                while (true) {
                    for (Metadata item : page.getEntries()) {
                        items.add(new DropBoxItem(item));
                    }
                    // A folder larger than one page goes on from the cursor.
                    if (!page.getHasMore()) {
                        return items;
                    }
                    page = client.files().listFolderContinue(page.getCursor());
                }
            }
        });
    }

    @Override
    public Observable<String> read(@NonNull CloudItem item, File cacheDir) {
        // The cast needs file metadata, so only items that are not directories may be read.
        return Observable.just(item).map(cloudItem -> (FileMetadata) cloudItem.getItem()).map(fileData -> {
            File file = fileInDir(cacheDir, fileData.getName());
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                // Fetches the exact revision seen in the listing, so the content matches what was
                // listed even if the file changed since; try-with-resources closes the stream even
                // when the download throws.
                client.files().download(fileData.getPathLower(), fileData.getRev()).download(outputStream);
            }
            return file;
        }).map(File::getAbsolutePath);
    }

    @Override
    public String getRootItemId() {
        return "";
    }

    /**
     * Resolves name inside dir and rejects any name whose canonical path leaves it. For example,
     * dir /cache with name "../x" resolves to /x, which lacks the prefix "/cache/", so an
     * IOException is thrown. The separator is added so that a sibling path such as /cache2/x also
     * fails the check.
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
