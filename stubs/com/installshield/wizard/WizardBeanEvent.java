package com.installshield.wizard;

import java.util.EventObject;

/** Stand-in for the installer framework's event passed to a wizard action. */
public class WizardBeanEvent extends EventObject {

    public WizardBeanEvent(Object source) {
        super(source);
    }
}
