package com.installshield.product.actions;

import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.util.FileAttributes;

import java.io.File;

/**
 * Stand-in for the installer framework's source file of a build: a path, with no name pattern
 * and no preset attributes.
 */
public class SourceFile {

    private final String fileName;

    public SourceFile(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPattern() {
        return null;
    }

    public FileAttributes getAttributes() {
        return null;
    }

    public int getEntryType() {
        return new File(fileName).isDirectory() ? ArchiveIndexEntry.DIRECTORY : ArchiveIndexEntry.FILE;
    }
}
