package com.installshield.product;

/** Stand-in for the installer framework's software version: four numbers and a formatted form. */
public class SoftwareVersion implements Comparable<SoftwareVersion> {

    private final String[] parts = {"0", "0", "0", "0"};
    private final String formatted;

    /** From "major.minor.maintenance.update"; the formatted form may be empty. */
    public SoftwareVersion(String version, String formatted) {
        String[] given = version.split("\\.");
        System.arraycopy(given, 0, parts, 0, Math.min(given.length, 4));
        this.formatted = formatted;
    }

    public String getMajor() {
        return parts[0];
    }

    public String getMinor() {
        return parts[1];
    }

    public String getMaintenance() {
        return parts[2];
    }

    public String getUpdate() {
        return parts[3];
    }

    public String getFormatted() {
        return formatted;
    }

    public int compareTo(SoftwareVersion other) {
        for (int i = 0; i < 4; i++) {
            int c = Integer.compare(Integer.parseInt(parts[i]), Integer.parseInt(other.parts[i]));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public String toString() {
        return String.join(".", parts);
    }
}
