package com.installshield.archive.index;

/** Stand-in for the installer framework's archive index entry: a name, a size and where it is. */
public class ArchiveIndexEntry {

    public static final int FILE = 0;
    public static final int DIRECTORY = 1;

    public final String name;
    public final long size;
    public final String location;

    public ArchiveIndexEntry(String name, long size, String location) {
        this.name = name;
        this.size = size;
        this.location = location;
    }
}
