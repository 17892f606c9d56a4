/*
 * Tests the DeleteFile action by adding it to a wizard whose services use a temporary folder,
 * giving it a file name as a $V(..) variable reference, and executing it. One test sets PROFILE
 * and expects the file to be gone and a DNF_INFORMATION line in the log. The other names an unset
 * variable and expects the failure to be logged as DNF_ERROR lines.
 */
package com.ibm.dnf.sao.ismp.beans.action;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeleteFileTest {

    @TempDir
    Path dir;

    /**
     * The action is added to the wizard before its file name is set, and the caller then executes
     * it.
     */
    private DeleteFile action(Wizard wizard, String fileName) {
        DeleteFile action = new DeleteFile();
        wizard.add("deleteProfile", action);
        action.setFileName(fileName);
        return action;
    }

    @Test
    void deletesTheFileNamedThroughAVariableAndLogsIt() throws Exception {
        File profile = dir.resolve("dnfcssao.cfg").toFile();
        assertTrue(profile.createNewFile());
        Wizard wizard = new Wizard(new WizardServices(dir.resolve("archive").toFile(), dir.toFile()));
        wizard.getServices().getISDatabase().setVariableValue("PROFILE", profile.getPath());

        action(wizard, "$V(PROFILE)").execute(new WizardBeanEvent(wizard));

        assertFalse(profile.exists());
        assertTrue(wizard.getServices().getLog().contains(
                "DNF_INFORMATION: Successfully deleted SAG Add-On profile " + profile.getPath()));
    }

    @Test
    void aFailedRequestLogsTheServiceExceptionTrace() {
        Wizard wizard = new Wizard(new WizardServices(dir.resolve("archive").toFile(), dir.toFile()));

        // execute must return normally here, since the method declares no exceptions and anything
        // thrown would fail the test before the log checks.
        action(wizard, "$V(UNSET)").execute(new WizardBeanEvent(wizard));

        assertTrue(wizard.getServices().getLog().contains(
                "DNF_ERROR: A ServiceException occured with the following stack trace:"));
        assertTrue(wizard.getServices().getLog().stream().anyMatch(
                line -> line.startsWith("DNF_ERROR: com.installshield.wizard.service.ServiceException: No file name")));
    }
}
