package com.installshield.util;

/** Stand-in for the installer framework's log event types. */
public class Log {

    public static final String MSG1 = "msg1";
    public static final String WARNING = "wrn";
    public static final String ERROR = "err";
    public static final String DBG = "dbg";
}
