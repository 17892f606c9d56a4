package com.installshield.product;

import com.installshield.wizard.service.WizardServices;

import java.io.IOException;

/** Stand-in for the installer framework's support handed to product actions at install time. */
public class ProductActionSupport {

    public static final int INSTALL = 1;
    public static final int UNINSTALL = 2;

    private final WizardServices services;
    private final int operationState;

    public ProductActionSupport(WizardServices services, int operationState) {
        this.services = services;
        this.operationState = operationState;
    }

    public int getOperationState() {
        return operationState;
    }

    /** The file is copied into the uninstall folder under the name when the install ends. */
    public void putUninstallerResource(String file, String name) throws IOException {
        services.putUninstallerResource(file, name);
    }

    public void logEvent(Object source, String type, Object message) {
        services.logEvent(source, type, message);
    }
}
