package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the installer framework's registry of installed software. The software objects
 * are kept one a line ("uid|version|formatted version|install location") in the file that the
 * system property installer.registry names; UID and version are an object's key.
 */
public class RegistryService {

    public static final String FILE_PROPERTY = "installer.registry";

    public SoftwareObject[] getSoftwareObjects(String uid) throws ServiceException {
        List<SoftwareObject> found = new ArrayList<>();
        for (String line : lines()) {
            String[] fields = line.split("\\|", -1);
            if (fields.length == 4 && fields[0].equals(uid)) {
                found.add(new SoftwareObject(new SoftwareObjectKey(uid,
                        new SoftwareVersion(fields[1], fields[2])), fields[3]));
            }
        }
        return found.toArray(new SoftwareObject[0]);
    }

    /** The registered object of that UID with the highest version, or null. */
    public SoftwareObject getNewestSoftwareObject(String uid) throws ServiceException {
        SoftwareObject newest = null;
        for (SoftwareObject object : getSoftwareObjects(uid)) {
            if (newest == null || object.getKey().getVersion().compareTo(newest.getKey().getVersion()) > 0) {
                newest = object;
            }
        }
        return newest;
    }

    /** Registers the object in place of any entry of its UID and version. */
    public void registerSoftwareObject(SoftwareObject object) throws ServiceException {
        List<String> lines = others(object);
        SoftwareObjectKey key = object.getKey();
        lines.add(key.getUID() + "|" + key.getVersion() + "|" + key.getVersion().getFormatted() + "|"
                + object.getInstallLocation());
        write(lines);
    }

    /** Removes the entry of the object's UID and version, wherever it was installed. */
    public void unregisterSoftwareObject(SoftwareObject object) throws ServiceException {
        write(others(object));
    }

    /** The registry's lines but that of the object's UID and version. */
    private static List<String> others(SoftwareObject object) throws ServiceException {
        String key = object.getKey().getUID() + "|" + object.getKey().getVersion() + "|";
        List<String> lines = lines();
        lines.removeIf(line -> line.startsWith(key));
        return lines;
    }

    private static File file() throws ServiceException {
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null) {
            throw new ServiceException("The registry file is not set (" + FILE_PROPERTY + ")");
        }
        return new File(path);
    }

    private static List<String> lines() throws ServiceException {
        File file = file();
        try {
            return file.exists() ? new ArrayList<>(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
                    : new ArrayList<>();
        } catch (IOException e) {
            throw new ServiceException("Cannot read the registry: " + e);
        }
    }

    private static void write(List<String> lines) throws ServiceException {
        try {
            Files.write(file().toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new ServiceException("Cannot write the registry: " + e);
        }
    }
}
