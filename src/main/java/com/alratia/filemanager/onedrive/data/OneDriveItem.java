/*
 * Adapts a Microsoft Graph DriveItem to the CloudItem interface, reading each property from the
 * wrapped item on every call instead of caching it. Whether the item is a folder, and its reported
 * type, depend on which of its folder or file facets is set.
 */
package com.alratia.filemanager.onedrive.data;

import com.alratia.filemanager.chooser_data.CloudItem;
import com.microsoft.graph.extensions.DriveItem;

/**
 * Wraps a OneDrive item, as the items of every provider are easier to handle through one common
 * interface.
 */

public class OneDriveItem extends CloudItem {
    private DriveItem item;

    public OneDriveItem(DriveItem item) {
        this.item = item;
    }

    @Override
    public String getId() {
        return item.id;
    }

    @Override
    public String getName() {
        return item.name;
    }

    @Override
    public boolean isDir() {
        return item.folder != null;
    }

    @Override
    public DriveItem getItem() {
        return item;
    }

    @Override
    public long getSize() {
        return item.size;
    }

    @Override
    public long getLastModified() {
        return item.lastModifiedDateTime.getTimeInMillis();
    }

    @Override
    public String getType() {
        // A folder yields "folder". Otherwise the result is the file facet's MIME type, or
        // "unknown" when neither facet is present.
        return isDir() ? "folder" : (item.file != null ? item.file.mimeType : "unknown");
    }

}
