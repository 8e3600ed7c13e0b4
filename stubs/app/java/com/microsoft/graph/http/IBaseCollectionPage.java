package com.microsoft.graph.http;

import com.microsoft.graph.extensions.DriveItem;
import com.microsoft.graph.extensions.GraphServiceClient;

import java.util.List;

/**
 * Stand-in for the OneDrive SDK's page of items (see extensions.GraphServiceClient).
 */
public interface IBaseCollectionPage {
    List<DriveItem> getCurrentPage();

    /**
     * The request for the next page, or null on the last one.
     */
    GraphServiceClient.ChildrenRequestBuilder getNextPage();
}
