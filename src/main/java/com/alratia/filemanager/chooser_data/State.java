/*
 * Carries one status code, taken from the int constants LOGOUT through SUCCESS, and a message. The
 * message is empty when the one-argument constructor is used. Both values are set at construction
 * and have no setters, so the field initializers are always overwritten.
 */
package com.alratia.filemanager.chooser_data;

public class State {

    public static final int LOGOUT = -1;
    public static final int INIT = 0;
    public static final int PENDING = 1;
    public static final int LOADING = 2;
    public static final int ROOT_PARENT_ATTEMPT = 3;
    public static final int CANCEL = 4;
    public static final int ERROR = 5;
    public static final int SUCCESS = 6;

    private int state = INIT;
    private String message = "";

    public State(int state, String message) {
        this.state = state;
        this.message = message;
    }

    public State(int state) {
        this(state, "");
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }
}
