package com.ibm.as400.access;

/** Stand-in for the IBM Toolbox's AS400 system object: here, the local system. */
public class AS400 {
}
