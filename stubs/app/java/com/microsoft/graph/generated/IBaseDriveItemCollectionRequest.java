package com.microsoft.graph.generated;

import com.microsoft.graph.extensions.DriveItem;
import com.microsoft.graph.http.IBaseCollectionPage;

/**
 * Stand-in for the OneDrive SDK's request on a folder's children (see extensions.GraphServiceClient).
 */
public interface IBaseDriveItemCollectionRequest {
    IBaseCollectionPage get();

    DriveItem post(DriveItem newItem);
}
