package com.installshield.util.rex;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/** Stand-in for the installer framework's regular expressions, on java.util.regex. */
public class Rex {

    public static boolean matches(String text, String expression) throws RegExprSyntaxException {
        try {
            return Pattern.matches(expression, text);
        } catch (PatternSyntaxException e) {
            throw new RegExprSyntaxException(e.getMessage());
        }
    }
}
