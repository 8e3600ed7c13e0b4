/*
 * RxJava Function that wraps each Drive File of a list in a GoogleDriveItem, in the same order,
 * and returns a new list; an empty input gives an empty list.
 */
package com.alratia.filemanager.googledrive.data;

import com.alratia.filemanager.chooser_data.CloudItem;
import com.google.api.services.drive.model.File;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class GoogleFilesMaper implements Function<List<File>, List<CloudItem>> {
    @Override
    public List<CloudItem> apply(List<File> files) {
        List<CloudItem> cloudItems = new ArrayList<>();
        for (File file : files) {
            cloudItems.add(new GoogleDriveItem(file));
        }
        return cloudItems;
    }
}
