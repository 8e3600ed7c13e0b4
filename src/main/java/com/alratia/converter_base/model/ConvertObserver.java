/*
 * Receives a conversion failure as a string resource id, and offers hooks to attach an activity
 * and to dispose.
 */
package com.alratia.converter_base.model;

import androidx.appcompat.app.AppCompatActivity;

public interface ConvertObserver {
    void onError(int msgId);
    void setActivity(AppCompatActivity activity);
    void dispose();
}
