package com.microsoft.graph.extensions;

/**
 * Stand-in for the OneDrive SDK's folder facet (see GraphServiceClient).
 */
public class Folder {
}
