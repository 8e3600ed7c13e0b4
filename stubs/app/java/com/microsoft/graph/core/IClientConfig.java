package com.microsoft.graph.core;

/**
 * Stand-in for the OneDrive SDK's client configuration (see extensions.GraphServiceClient).
 */
public interface IClientConfig {
}
