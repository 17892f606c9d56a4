package com.ibm.as400.access;

/** Stand-in for the IBM Toolbox's security exception: access to the system was refused. */
public class AS400SecurityException extends Exception {

    public AS400SecurityException(String message) {
        super(message);
    }
}
