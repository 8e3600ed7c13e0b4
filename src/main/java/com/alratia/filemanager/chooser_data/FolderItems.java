/*
 * Holds a folder string and its list of CloudItem entries, both fixed by the constructor and
 * exposed only through getters.
 */
package com.alratia.filemanager.chooser_data;

import java.util.List;

public class FolderItems {


    private String folder;
    private List<CloudItem> items;

    public FolderItems(String folder, List<CloudItem> items) {
        this.folder = folder;
        this.items = items;
    }

    public String getFolder() {
        return folder;
    }

    public List<CloudItem> getItems() {
        return items;
    }
}
