package com.evreto;

/**
 * Raised by the model when a unit's data cannot be built into what the screens show.
 */
public class EvreToException extends Exception {

    /**
     * No message and no cause.
     */
    public EvreToException() {
    }

    public EvreToException(String message) {
        super(message);
    }

    /**
     * Keeps the failure that stopped the build as the cause.
     */
    public EvreToException(String message, Throwable cause) {
        super(message, cause);
    }
}
