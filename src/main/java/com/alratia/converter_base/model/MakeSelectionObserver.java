/*
 * Receives the result of page extraction: the extracted file, a password request or an error, each
 * given as a string resource id, plus activity and dispose hooks.
 */
package com.alratia.converter_base.model;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public interface MakeSelectionObserver {
    void onFinish(File file);
    void onPasswordRequest(int msgId);
    void onError(int msgId);
    void setActivity(AppCompatActivity activity);
    void dispose();
}
