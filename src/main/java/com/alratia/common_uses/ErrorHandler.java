package com.alratia.common_uses;

import androidx.core.util.Pair;

import retrofit2.HttpException;

/**
 * Turns an error into its HTTP status code (0 when it has none) and a text to show.
 */
public class ErrorHandler {

    public interface OnErrorHandler {
        void onErrorHandle(String errorText);
    }

    private final OnErrorHandler onErrorHandler;

    public ErrorHandler(OnErrorHandler onErrorHandler) {
        this.onErrorHandler = onErrorHandler;
    }

    public Pair<Integer, String> handleError(Throwable error) {
        if (error instanceof HttpException) {
            HttpException httpException = (HttpException) error;
            return new Pair<>(httpException.code(), httpException.message());
        }
        String message = error.getMessage();
        return new Pair<>(0, message != null ? message : error.toString());
    }
}
