/*
 * Reports source-file setup: start, finish, an error message, or a password request given as a
 * string resource id.
 */
package com.alratia.converter_base.model;

public interface SourceSetObserver {
    void onStart();
    void onFinish();
    void onError(String message);
    void onPasswordRequest(int reason);
}
