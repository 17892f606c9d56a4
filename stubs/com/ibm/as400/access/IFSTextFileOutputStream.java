package com.ibm.as400.access;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the IBM Toolbox's IFS text file output stream: the bytes go to the file of that
 * path on the local file system, which stands in for the IFS; it keeps no CCSID tag.
 */
public class IFSTextFileOutputStream extends FileOutputStream {

    public IFSTextFileOutputStream(AS400 system, String path, int ccsid)
            throws AS400SecurityException, IOException {
        super(checked(path));
    }

    private static File checked(String path) throws AS400SecurityException {
        File file = new File(path);
        if (file.exists() && !file.canWrite()) {
            throw new AS400SecurityException("Not authorized to " + path);
        }
        return file;
    }
}
