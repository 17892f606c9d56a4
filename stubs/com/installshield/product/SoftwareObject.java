package com.installshield.product;

/**
 * Stand-in for the installer framework's software object: a product with its key and install
 * location, as the registry keeps it; the product tree's root bean is one too.
 */
public class SoftwareObject {

    private final SoftwareObjectKey key;
    private String installLocation;

    public SoftwareObject(SoftwareObjectKey key, String installLocation) {
        this.key = key;
        this.installLocation = installLocation;
    }

    public SoftwareObjectKey getKey() {
        return key;
    }

    public String getInstallLocation() {
        return installLocation;
    }

    public void setInstallLocation(String installLocation) {
        this.installLocation = installLocation;
    }
}
