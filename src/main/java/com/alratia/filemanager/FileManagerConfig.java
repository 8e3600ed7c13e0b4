/*
 * Holds the folder path, given at construction, that saved files go to.
 */
package com.alratia.filemanager;

public class FileManagerConfig {
    private String saveFolder;

    public FileManagerConfig(String saveFolder) {
        this.saveFolder = saveFolder;
    }

    public String getSaveFolder() {
        return saveFolder;
    }
}
