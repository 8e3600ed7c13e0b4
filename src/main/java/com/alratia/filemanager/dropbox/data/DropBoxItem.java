/*
 * Wraps one Dropbox Metadata entry as a CloudItem, using its lowercase path as the id that
 * DropboxChooser lists and downloads by.
 */
package com.alratia.filemanager.dropbox.data;

import com.alratia.filemanager.chooser_data.CloudItem;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.Metadata;

public class DropBoxItem extends CloudItem {

    private Metadata item;

    public DropBoxItem(Metadata item) {
        this.item = item;
    }

    @Override
    public String getId() {
        return item.getPathLower();
    }

    @Override
    public String getName() {
        return item.getName();
    }

    @Override
    public boolean isDir() {
        // Folders arrive as FolderMetadata; any other subtype counts as a file.
        return item instanceof FolderMetadata;
    }

    @Override
    public Metadata getItem() {
        return item;
    }

    @Override
    public long getSize() {
        // Only valid for file entries, since the cast requires FileMetadata.
        return ((FileMetadata) item).getSize();
    }

    @Override
    public long getLastModified() {
        return 0;
    }
}
