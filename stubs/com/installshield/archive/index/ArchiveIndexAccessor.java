package com.installshield.archive.index;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the installer framework's archive index accessor. The index is the file
 * "index" of the archive folder, one entry a line: name, size and location, tab-separated; the
 * location is relative to the archive folder, or absolute for an external resource.
 */
public class ArchiveIndexAccessor {

    public static final String INDEX = "index";

    private final File archive;
    private final List<ArchiveIndexEntry> entries = new ArrayList<>();

    public ArchiveIndexAccessor(File archive) throws IOException {
        this.archive = archive;
        File index = new File(archive, INDEX);
        if (index.exists()) {
            for (String line : Files.readAllLines(index.toPath(), StandardCharsets.UTF_8)) {
                String[] fields = line.split("\t");
                entries.add(new ArchiveIndexEntry(fields[0], Long.parseLong(fields[1]), fields[2]));
            }
        }
    }

    public int getEntryCount() {
        return entries.size();
    }

    public String getFileName(int index) throws IOException {
        return entry(index).name;
    }

    public long getSize(int index) throws IOException {
        return entry(index).size;
    }

    public File getFile(int index) throws IOException {
        File location = new File(entry(index).location);
        return location.isAbsolute() ? location : new File(archive, entry(index).location);
    }

    private ArchiveIndexEntry entry(int index) throws IOException {
        if (index < 0 || index >= entries.size()) {
            throw new IOException("No archive index entry " + index);
        }
        return entries.get(index);
    }
}
