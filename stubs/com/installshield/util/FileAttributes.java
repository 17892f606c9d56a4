package com.installshield.util;

import java.io.File;

/** Stand-in for the installer framework's file attributes; the code only hands them on to the archive. */
public class FileAttributes {

    public FileAttributes(File file) {
    }
}
