package com.microsoft.graph.extensions;

/**
 * Stand-in for the OneDrive SDK's client (see GraphServiceClient).
 */
public interface IGraphServiceClient {
    GraphServiceClient.User getMe();
}
