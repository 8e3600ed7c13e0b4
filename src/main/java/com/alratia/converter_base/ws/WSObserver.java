/*
 * Receives a conversion's progress: start, pending, completion with its payload, error text, and
 * release.
 */
package com.alratia.converter_base.ws;

import com.alratia.converter_base.ws.entity.WSMessagePayload;

public interface WSObserver {
    void onStart();
    void onPending();
    void onComplete(WSMessagePayload payload);
    void onError(String message);
    void dispose();
}
