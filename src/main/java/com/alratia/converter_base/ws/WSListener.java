/*
 * Runs one conversion request over an OkHttp WebSocket. When the socket opens, it sends a CONVERT
 * message carrying the token, then maps each status reply to a WSObserver callback. The
 * isConnected flag gates every callback: open sets it, and ERROR, FINISH, dispose or a failure
 * that is not retried clear it. A timeout on a live connection reopens the same request with this
 * same listener. FINISH hands over the payload, then disposes.
 */
package com.alratia.converter_base.ws;

import android.util.Log;

import com.alratia.converter_base.ws.entity.WSMessage;
import com.alratia.converter_base.ws.entity.WSMessagePayload;
import com.alratia.converter_base.ws.entity.WSMessageProperties;
import com.google.gson.Gson;

import java.net.SocketTimeoutException;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WSListener extends WebSocketListener {

    private static final String TAG = WSListener.class.getSimpleName();

    private static final String STATUS_PENDING = "PENDING";
    private static final String STATUS_START = "START";
    private static final String STATUS_FINISH = "FINISH";
    private static final String STATUS_ERROR = "ERROR";

    private static final int RECONNECT_ATTEMPTS_ON_FAILURE = 5;
    /**
     * Counts timeout retries since the last successful open, which resets it to zero.
     */
    protected int reconnectCounter = 0;

    /**
     * volatile so that a change made by dispose on a caller's thread is seen by the thread running
     * OkHttp's callbacks.
     */
    protected volatile boolean isConnected;

    private String token;
    private WSObserver observer;
    private OkHttpClient client;
    protected WebSocket ws;

    public WSListener(String token, WSObserver observer, OkHttpClient client) {
        this.token = token;
        this.observer = observer;
        this.client = client;
    }

    /**
     * Code 1000 is a normal closure. Once client is null, later onFailure calls do nothing, and
     * once isConnected is false, later messages and the close are dropped.
     */
    public void dispose() {
        isConnected = false;
        if (ws != null) {
            ws.close(1000, null);
        }
        if (observer != null) {
            observer.dispose();
            observer = null;
        }
        client = null;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // After a timeout retry this replaces the old socket, so dispose closes the current one.
        this.ws = webSocket;
        isConnected = true;
        reconnectCounter = 0;

        WSMessage message = new WSMessage("alto", "CONVERT", new WSMessageProperties(token));
        String convertAction = new Gson().toJson(message);
        webSocket.send(convertAction);
        Log.d(TAG, convertAction);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        if (!isConnected) return;
        String testedMsg = WSUtil.validateMessageText(text);
        WSMessage response = new Gson().fromJson(testedMsg, WSMessage.class);
        Log.d(TAG, testedMsg);
        final String status = response.getStatus();
        // A reply with no properties or no status gets no callback.
        if (status == null) {
            return;
        }
        switch (status) {
            case STATUS_START:
                observer.onStart();
                break;
            case STATUS_PENDING:
                observer.onPending();
                break;
            case STATUS_ERROR:
                // Clearing the flag first keeps a following close from being reported as a second
                // error.
                isConnected = false;
                if (observer != null) {
                    observer.onError("onFailure() called with: response = " + "[" + testedMsg + "]");
                }
                break;
            case STATUS_FINISH:
                isConnected = false;
                WSMessagePayload data = response.getPayload();
                // onComplete must run before dispose, which disposes and nulls the observer; the
                // payload may be null if the reply carried none.
                observer.onComplete(data);
                dispose();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        // Only a close that no FINISH, ERROR or dispose preceded is reported as an error.
        if (!isConnected) return;
        observer.onError("onClosed() called with: code = [" + code + "], reason = [" + reason + "]");
        isConnected = false;
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        // client is null only after dispose, so a disposed listener ignores failures.
        if (client == null) return;
        // Timeouts on a live connection are retried with a fresh socket a limited number of times
        if (isConnected && t instanceof SocketTimeoutException && reconnectCounter++ < RECONNECT_ATTEMPTS_ON_FAILURE) {
            // The post-increment lets counts 0 to 4 through, so five retries happen; a sixth
            // timeout with no open in between goes to the error branch.
            client.newWebSocket(webSocket.request(), this);
            webSocket.cancel();
        } else {
            isConnected = false;
            if (observer != null) {
                // Uses the response body's string form, or NULL RESPONSE when the failure came
                // without a response.
                String message = response != null ? String.valueOf(response.body()) : "NULL RESPONSE";
                observer.onError("onFailure() called with: response = " + "[" + message + "]");
            }
        }
    }
}
