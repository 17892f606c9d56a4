package com.installshield.wizard.service;

/**
 * Stand-in for the installer framework's ServiceException: a service request that failed,
 * with an optional error code.
 */
public class ServiceException extends Exception {

    private final int errorCode;

    public ServiceException(String message) {
        this(0, message);
    }

    public ServiceException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
