/*
 * Wraps a java.io.File as a CloudItem whose id is its absolute path. Name, directory flag and size
 * are read from the file on each call, while the modification time is read once here.
 */
package com.alratia.filemanager.local.data;

import com.alratia.filemanager.chooser_data.CloudItem;

import java.io.File;

public class LocalFileItem extends CloudItem {

    private File file;
    private long lastModified;

    public LocalFileItem(File file) {
        this.file = file;
        try {
            this.lastModified = file.lastModified();
        } catch (Exception e) {
            // Reading the time failed, so the item still builds and reports 0.
            this.lastModified = 0;
        }
    }

    @Override
    public String getId() {
        return file.getAbsolutePath();
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public boolean isDir() {
        return file.isDirectory();
    }

    @Override
    public Object getItem() {
        return file;
    }

    @Override
    public long getSize() {
        return file.length();
    }

    @Override
    public long getLastModified() {
        return lastModified;
    }

}
