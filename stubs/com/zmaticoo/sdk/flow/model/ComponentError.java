// Stand-in for Maticoo's ComponentError: a code (20105 is no fill) and a message.
package com.zmaticoo.sdk.flow.model;

public class ComponentError {
    private final int errorCode;
    private final String message;

    public ComponentError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ComponentError{code=" + errorCode + ", message=" + message + "}";
    }
}
