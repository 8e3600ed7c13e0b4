package com.microsoft.graph.extensions;

import java.util.Calendar;

/**
 * Stand-in for the OneDrive SDK's drive item (see GraphServiceClient): a folder carries a folder
 * facet, a file a file facet.
 */
public class DriveItem {
    public String id;
    public String name;
    public Long size;
    public Calendar lastModifiedDateTime;
    public Folder folder;
    public File file;
}
