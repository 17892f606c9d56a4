package com.installshield.product;

/** Stand-in for the installer framework's software object key: a UID and a version. */
public class SoftwareObjectKey {

    private final String uid;
    private final SoftwareVersion version;

    public SoftwareObjectKey(String uid, SoftwareVersion version) {
        this.uid = uid;
        this.version = version;
    }

    public String getUID() {
        return uid;
    }

    public SoftwareVersion getVersion() {
        return version;
    }
}
