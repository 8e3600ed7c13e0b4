package com.microsoft.graph.concurrency;

import com.microsoft.graph.core.ClientException;

/**
 * Stand-in for the OneDrive SDK's callback (see extensions.GraphServiceClient).
 */
public interface ICallback<Result> {
    void success(Result result);

    void failure(ClientException ex);
}
