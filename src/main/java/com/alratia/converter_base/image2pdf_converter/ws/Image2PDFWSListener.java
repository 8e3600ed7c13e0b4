/*
 * WebSocket listener that, once the connection opens, sends one CONVERT message listing every
 * upload token in list order, serialized with Gson. Only onOpen is overridden, so all other socket
 * events follow the base listener.
 */
package com.alratia.converter_base.image2pdf_converter.ws;

import android.util.Log;

import com.alratia.converter_base.image2pdf_converter.ws.entity.Image2PDFWSMessageProperties;
import com.alratia.converter_base.ws.WSListener;
import com.alratia.converter_base.ws.WSObserver;
import com.alratia.converter_base.ws.entity.WSMessage;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;

public class Image2PDFWSListener extends WSListener {
    /**
     * Logs under the base listener's class name, not this subclass's name.
     */
    private static final String TAG = WSListener.class.getSimpleName();

    private List<String> tokens;

    public Image2PDFWSListener(List<String> tokens, WSObserver observer, OkHttpClient client) {
        // No single token is given to the base, because the tokens travel in the message
        // properties instead.
        super("", observer, client);
        this.tokens = tokens;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // Keeps the socket, marks the listener connected and resets the reconnect count before
        // sending.
        this.ws = webSocket;

        isConnected = true;
        reconnectCounter = 0;

        WSMessage convertMessage = new WSMessage(
                "alto",
                "CONVERT",
                new Image2PDFWSMessageProperties(tokens)
        );

        Gson gson = new Gson();

        String sMessage = gson.toJson(convertMessage);
        webSocket.send(sMessage);

        Log.d(TAG, sMessage);
    }
}
