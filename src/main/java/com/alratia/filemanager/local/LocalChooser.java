/*
 * Lists a local directory for the chooser, using the directory's path as its id. Entries are kept
 * when they are subdirectories or when their lowercased name ends with one of getFormats(). They
 * are returned directories first and files after, each group sorted by name ignoring case. The
 * root is the external storage path, and read needs no copying because a local item's id is
 * already its path.
 */
package com.alratia.filemanager.local;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.alratia.common_uses.StorageUtils;
import com.alratia.filemanager.Contract;
import com.alratia.filemanager.base.AbstractChooser;
import com.alratia.filemanager.chooser_data.CloudItem;
import com.alratia.filemanager.local.data.LocalFileItem;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalChooser extends AbstractChooser {

    /**
     * Case-insensitive, so "apple" sorts before "Banana" even though 'B' precedes 'a' in plain
     * String order.
     */
    private Comparator<CloudItem> itemNameComparator = new Comparator<CloudItem>() {
        @Override
        public int compare(CloudItem item, CloudItem item2) {
            return String.CASE_INSENSITIVE_ORDER.compare(item.getName(), item2.getName());
        }
    };

    public LocalChooser(Context context, Contract.ChooserObserver observer) {
        super(context, observer);
    }

    //<editor-fold desc="Public methods">

    @Override
    public Observable<List<CloudItem>> getItems(String directoryId) {
        return Observable.just(directoryId)
                .map(File::new)
                .map(file -> {
                    StorageUtils.checkState(context, file);
                    // Directories pass whatever their name, so the user can still navigate into
                    // folders that hold no matching files.
                    File[] files = file.listFiles((dir, name) ->
                            (new File(dir, name)).isDirectory()
                                    || nameIsOkay(name));
                    // File.listFiles returns null when the path is not a directory or cannot be
                    // read; throwing here ends the stream with an error, and the message records
                    // which of the two checks failed.
                    if (files == null) {
                        throw new RuntimeException("LocalChooser listFiles return NULL, " +
                                "input exist: " + file.exists() + " and is directory: " + file.isDirectory());
                    }
                    return files;
                })
                .map(files -> {
                    List<CloudItem> dirItems = new ArrayList<>();
                    List<CloudItem> fileItems = new ArrayList<>();
                    for (File file : files) {
                        LocalFileItem item = new LocalFileItem(file);
                        if (item.isDir()) {
                            dirItems.add(item);
                        } else {
                            fileItems.add(item);
                        }
                    }
                    Collections.sort(dirItems, itemNameComparator);
                    Collections.sort(fileItems, itemNameComparator);

                    // Each group is sorted on its own and files are appended after directories, so
                    // [b.pdf, Docs, a.pdf] becomes [Docs, a.pdf, b.pdf].
                    dirItems.addAll(fileItems);
                    return dirItems;
                });
    }

    @Override
    public Observable<String> read(@NonNull CloudItem item, File directory) {
        return Observable.just(item)
                .map(CloudItem::getId);
    }

    //</editor-fold>

    //<editor-fold desc="Private methods">

    private boolean nameIsOkay(String name) {
        for (String format : getFormats()) {
            if (name.toLowerCase().endsWith(format)) {
                return true;
            }
        }
        return false;
    }

    //</editor-fold>

    @Override
    public String getRootItemId() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

}
