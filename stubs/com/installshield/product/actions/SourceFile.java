package com.installshield.product.actions;

import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.util.FileAttributes;

import java.io.File;

/**
 * Stand-in for the installer framework's source file of a build: a path, with no name pattern
 * and no preset attributes unless they are set.
 */
public class SourceFile {

    private final String fileName;
    private String pattern;
    private FileAttributes attributes;

    public SourceFile(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public FileAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes(FileAttributes attributes) {
        this.attributes = attributes;
    }

    public int getEntryType() {
        return new File(fileName).isDirectory() ? ArchiveIndexEntry.DIRECTORY : ArchiveIndexEntry.FILE;
    }
}
