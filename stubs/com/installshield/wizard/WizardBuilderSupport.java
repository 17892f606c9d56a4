package com.installshield.wizard;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.wizard.service.WizardServices;

import java.io.File;

/** Stand-in for the installer framework's build support of wizard beans. */
public class WizardBuilderSupport extends ArchiveBuilderSupport {

    public WizardBuilderSupport(File archive, WizardServices services) {
        super(archive, services);
    }
}
