package com.installshield.wizard.service.system;

import com.installshield.wizard.service.ServiceException;

import java.util.Properties;

/** Stand-in for the installer framework's system utility service: the OS properties are the JVM's. */
public class SystemUtilService {

    public Properties getOSProperties() throws ServiceException {
        Properties properties = new Properties();
        properties.putAll(System.getProperties());
        return properties;
    }
}
