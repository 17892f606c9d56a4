package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Collections;

/**
 * Stand-in for the installer framework's archive builder. The archive is a folder: each resource
 * is copied in and gets an index entry; an external resource is copied into the folder named by
 * its external files name beside the archive and keeps its bare name in the index. Classes and
 * packages put into the archive, and names excluded from the uninstaller, are listed in files of
 * their own.
 */
public class ArchiveBuilderSupport {

    private final File archive;
    private final WizardServices services;

    public ArchiveBuilderSupport(File archive, WizardServices services) {
        this.archive = archive;
        this.services = services;
        archive.mkdirs();
    }

    public void logEvent(Object source, String type, Object message) {
        services.logEvent(source, type, message);
    }

    public int getCurrentArchiveIndexOffset() throws IOException {
        return new ArchiveIndexAccessor(archive).getEntryCount();
    }

    public void putApplicationResource(String path, String name) throws IOException {
        File target = new File(archive, name);
        target.getParentFile().mkdirs();
        Files.copy(Paths.get(path), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        addEntry(name, target.length(), name);
    }

    public ArchiveIndexEntry putExternalResource(URL source, int entryType, String name,
            FileAttributes attributes, long lastModified, String externalFiles, byte[] extra,
            int diskNumber) throws IOException {
        File target = new File(new File(archive.getAbsoluteFile().getParentFile(), externalFiles), name);
        target.getParentFile().mkdirs();
        try {
            Files.copy(Paths.get(source.toURI()), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        target.setLastModified(lastModified);
        return addEntry(name, target.length(), target.getAbsolutePath());
    }

    public void putPackage(String name) throws IOException {
        append("packages", name);
    }

    public void putClass(String name) throws IOException {
        append("classes", name);
    }

    public void excludeUninstallerResource(String name) throws IOException {
        append("uninstaller-excludes", name);
    }

    private ArchiveIndexEntry addEntry(String name, long size, String location) throws IOException {
        append(ArchiveIndexAccessor.INDEX, name + "\t" + size + "\t" + location);
        return new ArchiveIndexEntry(name, size, location);
    }

    private void append(String list, String line) throws IOException {
        Files.write(new File(archive, list).toPath(), Collections.singletonList(line), StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
