package com.microsoft.graph.core;

import com.microsoft.graph.authentication.MSAAuthAndroidAdapter;

/**
 * Stand-in for the OneDrive SDK's client configuration (see extensions.GraphServiceClient).
 */
public class DefaultClientConfig implements IClientConfig {

    public static IClientConfig createWithAuthenticationProvider(MSAAuthAndroidAdapter authenticationProvider) {
        return new DefaultClientConfig();
    }
}
