package com.installshield.util.rex;

/** Stand-in for the installer framework's regular expression syntax error. */
public class RegExprSyntaxException extends Exception {

    public RegExprSyntaxException(String message) {
        super(message);
    }
}
