package com.alratia.filemanager.dropbox.data;

import androidx.annotation.Nullable;

/**
 * Holds at most one access token. Setting null removes it, and getToken then returns null.
 */
public interface TokenStorage {

    /**
     * @return - token or null if token not exist
     */
    @Nullable
    String getToken();

    /**
     * @param token - token or null for wipes previous token
     */
    void setToken(String token);

}
