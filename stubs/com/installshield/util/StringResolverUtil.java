package com.installshield.util;

import com.installshield.wizard.service.WizardServices;

/** Stand-in for the installer framework's string resolver of bean properties. */
public class StringResolverUtil {

    /** Resolves $V(..) and $L(..) in a bean property's value; null stays null. */
    public static String resolveString(String value, String propertyName, Object support,
            Object bean, WizardServices services) {
        return value == null ? null : services.resolveString(value);
    }
}
