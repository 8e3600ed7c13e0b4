package com.microsoft.graph.core;

/**
 * Stand-in for the OneDrive SDK's error (see extensions.GraphServiceClient).
 */
public class ClientException extends RuntimeException {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
