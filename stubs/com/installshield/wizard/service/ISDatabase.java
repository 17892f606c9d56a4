package com.installshield.wizard.service;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the installer framework's variable database: named string variables of one
 * wizard run. An unset variable reads as the empty string.
 */
public class ISDatabase {

    private final Map<String, String> variables = new HashMap<>();

    public synchronized String getVariableValue(String name) throws ServiceException {
        String value = variables.get(name);
        return value == null ? "" : value;
    }

    public synchronized void setVariableValue(String name, String value) throws ServiceException {
        variables.put(name, value);
    }
}
