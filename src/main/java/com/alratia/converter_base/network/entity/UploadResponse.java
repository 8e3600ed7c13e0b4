/*
 * Upload reply deserialized by Gson; isSuccessful matches result exactly against "Success" and
 * throws NullPointerException when result is null.
 */
package com.alratia.converter_base.network.entity;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

public class UploadResponse {

    @Expose
    public long id;

    @Expose
    public String result;

    @Expose
    public JsonObject payload;

    public boolean isSuccessful() {
        return result.equals("Success");
    }
}
