/*
 * One item of an upload stream: a progress fraction, plus the server reply, which ApiHelper sets
 * only on the final item with progress 1.
 */
package com.alratia.converter_base.network.entity;

public class ProgressUploadResponse {

    private double progress;
    private UploadResponse uploadResponse;

    public ProgressUploadResponse(double progress, UploadResponse uploadResponse) {
        this.progress = progress;
        this.uploadResponse = uploadResponse;
    }

    public double getProgress() {
        return progress;
    }

    public UploadResponse getUploadResponse() {
        return uploadResponse;
    }
}
