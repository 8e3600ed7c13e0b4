package com.microsoft.graph.extensions;

/**
 * Stand-in for the OneDrive SDK's file facet (see GraphServiceClient).
 */
public class File {
    public String mimeType;
}
