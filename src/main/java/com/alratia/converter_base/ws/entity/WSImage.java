package com.alratia.converter_base.ws.entity;

/**
 * Gson fills these fields; only localUrl and name have getters.
 */
public class WSImage {

    private int size;
    private String name;
    private String localUrl;
    private String token;

    public String getLocalUrl() {
        return localUrl;
    }

    public String getName() {
        return name;
    }
}
