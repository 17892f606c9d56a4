package com.ibm.wizard.platform.as400;

import com.ibm.as400.access.AS400;

/** Stand-in for the installer framework's AS400 object coordinator: the one system of this run. */
public class as400ObjectCoordinator {

    private static final AS400 system = new AS400();

    public static AS400 getAS400Object() {
        return system;
    }
}
