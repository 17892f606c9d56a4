package com.installshield.product;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the installer framework's table of disk space required per path. */
public class RequiredBytesTable {

    private final Map<String, Long> bytes = new LinkedHashMap<>();

    public void addBytes(String path, long count) {
        bytes.merge(path, count, Long::sum);
    }

    public long getBytes(String path) {
        return bytes.getOrDefault(path, 0L);
    }
}
