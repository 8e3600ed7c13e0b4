/*
 * Adapts a Drive API File to the CloudItem interface, answering each accessor from the wrapped
 * file at call time. A missing size or modified time reads as 0, and an item is a directory only
 * when its MIME type equals FOLDER_MIME exactly.
 */
package com.alratia.filemanager.googledrive.data;

import com.alratia.filemanager.chooser_data.CloudItem;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;

public class GoogleDriveItem extends CloudItem {
    /**
     * Drive's MIME type for folders; isDir compares against it.
     */
    public static String FOLDER_MIME = "application/vnd.google-apps.folder";

    private File file;

    public GoogleDriveItem(File file) {
        this.file = file;
    }

    @Override
    public String getId() {
        return file.getId();
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public boolean isDir() {
        return file.getMimeType().equals(FOLDER_MIME);
    }

    @Override
    public Object getItem() {
        return file;
    }

    @Override
    public long getSize() {
        return file.getSize() == null ? 0 : file.getSize();
    }

    @Override
    public long getLastModified() {
        DateTime modifiedTime = file.getModifiedTime();
        return modifiedTime != null
                ? modifiedTime.getValue()
                : 0;
    }

    @Override
    public String getType() {
        return file.getMimeType();
    }

    public File getFile() {
        return file;
    }

}
