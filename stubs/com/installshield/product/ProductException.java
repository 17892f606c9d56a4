package com.installshield.product;

/** Stand-in for the installer framework's product exception. */
public class ProductException extends Exception {

    public ProductException(Throwable cause) {
        super(cause);
    }
}
