package com.installshield.product;

import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.WizardServices;

import java.io.File;

/** Stand-in for the installer framework's build support of product beans. */
public class ProductBuilderSupport extends WizardBuilderSupport {

    public ProductBuilderSupport(File archive, WizardServices services) {
        super(archive, services);
    }
}
