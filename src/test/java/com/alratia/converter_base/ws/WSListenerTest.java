/*
 * Drives WSListener with a fake WebSocket and an observer that both record what happens. The tests
 * check the token message sent on open, how status messages map to observer events, and that
 * nothing is reported after an error or an early close. Each test opens a listener, then feeds it
 * messages and a close in order.
 */
package com.alratia.converter_base.ws;

import static org.junit.Assert.assertEquals;

import com.alratia.converter_base.ws.entity.WSMessagePayload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okio.ByteString;

@RunWith(RobolectricTestRunner.class)
public class WSListenerTest {
    /**
     * Observer events in the order they arrive.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Texts the listener sends and the codes it closes with, shared by both send and close of the
     * fake socket.
     */
    private final List<String> sent = new ArrayList<>();

    /**
     * Only send(String) and close are recorded. Binary sends report failure and the queue is
     * always empty.
     */
    private final WebSocket socket = new WebSocket() {
        @Override
        public Request request() {
            return new Request.Builder().url("http://localhost/").build();
        }

        @Override
        public long queueSize() {
            return 0;
        }

        @Override
        public boolean send(String text) {
            sent.add(text);
            return true;
        }

        @Override
        public boolean send(ByteString bytes) {
            return false;
        }

        @Override
        public boolean close(int code, String reason) {
            sent.add("close " + code);
            return true;
        }

        @Override
        public void cancel() {
        }
    };

    private final WSObserver observer = new WSObserver() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onPending() {
            events.add("pending");
        }

        @Override
        public void onComplete(WSMessagePayload payload) {
            events.add("complete " + payload.getName() + " " + payload.getSize() + " " + payload.getLocalUrl());
        }

        @Override
        public void onError(String message) {
            events.add("error");
        }

        @Override
        public void dispose() {
            events.add("dispose");
        }
    };

    /**
     * Builds a CONVERT status message for the given status, in the same shape as the token
     * message.
     */
    private static String status(String status) {
        return "{\"group\":\"alto\",\"type\":\"CONVERT\",\"properties\":{\"status\":\"" + status + "\"}}";
    }

    private WSListener open() {
        // onOpen is called by hand right away. The first entry in sent is expected to be the token
        // message for "t1".
        WSListener listener = new WSListener("t1", observer, new OkHttpClient());
        listener.onOpen(socket, null);
        return listener;
    }

    @Test
    public void statusesUntilFinish() {
        WSListener listener = open();
        // A message without properties raises no event.
        listener.onMessage(socket, "{\"group\":\"alto\"}");
        listener.onMessage(socket, status("PENDING"));
        listener.onMessage(socket, status("START"));
        // A FINISH message carries no group or type, yet it is still accepted. Its payload's name,
        // size and localUrl reach onComplete.
        listener.onMessage(socket, "{\"properties\":{\"status\":\"FINISH\",\"payload\":"
                + "{\"localUrl\":\"http://localhost/files/a.xlsx\",\"name\":\"a.xlsx\",\"size\":42}}}");
        listener.onClosed(socket, 1000, null);

        // The listener closes the socket with code 1000 after FINISH. It sends nothing else.
        assertEquals(Arrays.asList("{\"group\":\"alto\",\"type\":\"CONVERT\",\"properties\":{\"token\":\"t1\"}}", "close 1000"), sent);
        // A normal close after completion ends with dispose.
        assertEquals(Arrays.asList("pending", "start", "complete a.xlsx 42 http://localhost/files/a.xlsx", "dispose"), events);
    }

    @Test
    public void anErrorEndsTheConversion() {
        WSListener listener = open();
        listener.onMessage(socket, status("ERROR"));
        // After ERROR, both the later START and the close are ignored, so "error" is the only
        // event.
        listener.onMessage(socket, status("START"));
        listener.onClosed(socket, 1000, null);

        assertEquals(Arrays.asList("error"), events);
    }

    @Test
    public void aCloseMidwayIsAnError() {
        WSListener listener = open();
        listener.onMessage(socket, status("START"));
        // A close with code 1011 before FINISH is reported as an error, and the PENDING that
        // follows is dropped.
        listener.onClosed(socket, 1011, "server gone");
        listener.onMessage(socket, status("PENDING"));

        assertEquals(Arrays.asList("start", "error"), events);
    }
}
