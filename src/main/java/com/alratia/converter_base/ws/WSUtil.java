package com.alratia.converter_base.ws;

import com.google.gson.Gson;

/**
 * Incoming WebSocket texts may carry the status message as a JSON string, i.e. quoted and escaped;
 * those are unwrapped to the message itself.
 */
public class WSUtil {

    public static String validateMessageText(String text) {
        String message = text.trim();
        if (message.startsWith("\"") && message.endsWith("\"")) {
            message = new Gson().fromJson(message, String.class);
        }
        return message;
    }
}
