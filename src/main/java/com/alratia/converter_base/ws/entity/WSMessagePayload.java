package com.alratia.converter_base.ws.entity;

/**
 * The result that a FINISH status carries; Gson fills these fields.
 */
public class WSMessagePayload {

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

    public int getSize() {
        return size;
    }
}
