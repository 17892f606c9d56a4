/*
 * Tests LAFiles11WA as a wizard action whose installation directory is the reference
 * $V(INSTALL_DIR), resolved from a database variable when execute runs after a build with
 * WizardBuilderSupport. The test then checks two license texts, the number of files in the license
 * folder and the required bytes.
 */
package com.ibm.lex.lap.is11;

import static com.ibm.lex.lap.is11.LicenseFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.installshield.product.ProductActionSupport;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LAFiles11WATest {

    @TempDir
    Path dir;

    @Test
    void executeWritesTheLicensesIntoTheInstallationDirectory() throws Exception {
        Wizard wizard = wizard(dir);
        File home = laHome(dir, true, "LI_de");
        File inst = dir.resolve("wa").toFile();
        wizard.getServices().getISDatabase().setVariableValue("INSTALL_DIR", inst.getPath());
        LAFiles11WA action = new LAFiles11WA();
        wizard.add("lafiles", action);
        action.setLA_Home(home.getPath());
        // Because the directory is given as a variable reference, execute must resolve it to
        // dir/wa.
        action.setInstallationDirectory("$V(INSTALL_DIR)");
        action.build(new WizardBuilderSupport(wizard.getServices().getArchive(), wizard.getServices()));

        action.execute(new WizardBeanEvent(wizard));

        File license = new File(inst, "license");
        assertEquals(cr(la("fr") + li("fr")), read(new File(license, "French.txt"), "UTF-8"));
        assertEquals(cr(la("de")), read(new File(license, "German.txt"), "UTF-8"));
        // Fifteen files, the same count as the LAFiles11 external-files test, whose folder also
        // lacks LI_de.
        assertEquals(15, license.list().length);
        // Required bytes equal the size of the license folder, as they do for LAFiles11.
        assertEquals(size(home), action.getRequiredBytes(support(wizard, ProductActionSupport.INSTALL))
                .getBytes(inst.getPath()));
    }
}
