package com.installshield.event;

/** Stand-in for the installer framework's context of a query event; the handlers read nothing from it. */
public class ISQueryContext {
}
