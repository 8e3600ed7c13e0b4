/*
 * An IOException subtype that signals that no network connection is available for a request.
 */
package com.alratia.common_uses.exception;

import java.io.IOException;

public class NetworkNotAvailable extends IOException {
}
