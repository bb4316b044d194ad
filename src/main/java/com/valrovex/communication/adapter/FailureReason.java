package com.valrovex.communication.adapter;

/**
 * Broad category of why a communication attempt failed.
 */
public enum FailureReason {
    UNKNOWN, // Unknown error
    AUTHENTICATION, // Authentication error
    BAD_REQUEST // Request error
}
