package com.installshield.util;

import java.io.File;
import java.io.IOException;

/** Stand-in for the installer framework's file utilities. */
public class FileUtils {

    /** Creates an empty temporary file that is removed when the JVM ends, and returns its path. */
    public static String createTempFile() throws IOException {
        File file = File.createTempFile("ist", ".tmp");
        file.deleteOnExit();
        return file.getAbsolutePath();
    }
}
