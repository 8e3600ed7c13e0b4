/*
 * Nested body of a WSMessage: the request holds only the token, while Gson fills status and
 * payload from replies, using the no-argument constructor.
 */
package com.alratia.converter_base.ws.entity;

public class WSMessageProperties {

    private String token;
    private String status;
    private WSMessagePayload payload;

    public WSMessageProperties() {
    }

    public WSMessageProperties(String token) {
        this.token = token;
    }

    public String getStatus() {
        return status;
    }

    public WSMessagePayload getPayload() {
        return payload;
    }
}
