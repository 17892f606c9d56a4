package com.installshield.util;

import java.io.File;

/** Stand-in for the installer framework's file attributes, read from java.io. */
public class FileAttributes {

    private final long lastModified;
    private final boolean readOnly;
    private final boolean executable;

    public FileAttributes(File file) {
        lastModified = file.lastModified();
        readOnly = !file.canWrite();
        executable = file.canExecute();
    }

    public long getLastModified() {
        return lastModified;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isExecutable() {
        return executable;
    }
}
