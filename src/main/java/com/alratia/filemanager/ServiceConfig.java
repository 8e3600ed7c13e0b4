/*
 * Holds an optional app key string; the no-argument constructor leaves it null.
 */
package com.alratia.filemanager;

public class ServiceConfig {
    private String appKey;

    public ServiceConfig() {
    }

    public ServiceConfig(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
