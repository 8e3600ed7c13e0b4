/*
 * Gson-mapped message used both ways: the request sends group, type and the token, and replies are
 * read for the status and payload nested in properties, yielding null when properties is absent.
 */
package com.alratia.converter_base.ws.entity;

public class WSMessage {

    private String group;
    private String type;
    private WSMessageProperties properties;

    public WSMessage(String group, String type, WSMessageProperties properties) {
        this.group = group;
        this.type = type;
        this.properties = properties;
    }

    public String getStatus() {
        return properties != null ? properties.getStatus() : null;
    }

    public WSMessagePayload getPayload() {
        return properties != null ? properties.getPayload() : null;
    }
}
