package com.installshield.event;

import com.installshield.wizard.Wizard;

/** Stand-in for the installer framework's context of a query event; false keeps the wizard where it is. */
public class ISQueryContext {

    private final Wizard wizard;
    private boolean returnValue = true;

    public ISQueryContext(Wizard wizard) {
        this.wizard = wizard;
    }

    public Wizard getWizard() {
        return wizard;
    }

    public boolean getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(boolean returnValue) {
        this.returnValue = returnValue;
    }
}
