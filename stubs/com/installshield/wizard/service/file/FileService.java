package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the installer framework's file service, on java.io: a request that cannot be
 * carried out throws a ServiceException.
 */
public class FileService {

    public static final String NAME = "fileService";

    /** 0 when the file is gone, 1 when it is still there (locked: its deletion is deferred). */
    public int deleteFile(String name) throws ServiceException {
        File file = file(name);
        if (!file.exists()) {
            return 0;
        }
        if (file.delete() || !file.exists()) {
            return 0;
        }
        file.deleteOnExit();
        return 1;
    }

    public void createDirectory(String name) throws ServiceException {
        File dir = file(name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new ServiceException("Could not create directory " + name);
        }
    }

    public void copyFile(String source, String target, boolean overwrite) throws ServiceException {
        try {
            if (overwrite) {
                Files.copy(file(source).toPath(), file(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.copy(file(source).toPath(), file(target).toPath());
            }
        } catch (IOException e) {
            throw new ServiceException("Could not copy " + source + " to " + target + ": " + e);
        }
    }

    public void moveFile(String source, String target, boolean overwrite) throws ServiceException {
        try {
            if (overwrite) {
                Files.move(file(source).toPath(), file(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.move(file(source).toPath(), file(target).toPath());
            }
        } catch (IOException e) {
            throw new ServiceException("Could not move " + source + " to " + target + ": " + e);
        }
    }

    public FileAttributes getFileAttributes(String name) throws ServiceException {
        File file = file(name);
        if (!file.exists()) {
            throw new ServiceException("No such file: " + name);
        }
        return new FileAttributes(file);
    }

    public boolean fileExists(String name) throws ServiceException {
        return file(name).exists();
    }

    private static File file(String name) throws ServiceException {
        if (name == null || name.trim().length() == 0) {
            throw new ServiceException("No file name given");
        }
        return new File(name);
    }
}
