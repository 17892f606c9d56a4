/*
 * Installs license files from a test-built license home through the bean's install action and
 * checks the files written under the install folder. It runs first on the current platform, then
 * with os.name set to OS/400 values, where it also checks the charsets of the written files and
 * that uninstall removes the folder.
 */
package com.ibm.lex.lap.is11;

import static com.ibm.lex.lap.is11.LicenseFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.product.ProductActionSupport;
import com.installshield.wizard.Wizard;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LAFiles11iSeriesTest {

    @TempDir
    Path dir;

    @Test
    void installWritesThroughATempFileMovedIntoPlace() throws Exception {
        Wizard wizard = wizard(dir);
        File inst = dir.resolve("inst").toFile();
        // The bean is built from a home without the third-party license, and installs into the
        // "inst" folder under the temp directory.
        LAFiles11iSeries bean = built(wizard, new LAFiles11iSeries(), laHome(dir, false), inst.getPath());

        bean.install(support(wizard, ProductActionSupport.INSTALL));

        // Each language file holds the agreement followed by the information text, with its
        // carriage return turned to a space: "License agreement (de) été \nSecond line\nLicense
        // information (de)\n", read back as UTF-8.
        assertEquals(cr(la("de") + li("de")), read(new File(inst, "license/German.txt"), "UTF-8"));
        // The home had 13 locale pairs, a notices file and no third-party file; any extra file
        // left in the license folder changes this count and fails the test.
        assertEquals(14, new File(inst, "license").list().length);
    }

    @Test
    void onOs400TheIfsFileHasTheCcsidEncodingAndUninstallRemovesIt() throws Exception {
        // os.name is a JVM-wide property, so the finally block puts the saved value back and later
        // tests see the real platform.
        String os = System.getProperty("os.name");
        File inst = dir.resolve("inst").toFile();
        try {
            System.setProperty("os.name", "IBM OS/400");
            Wizard wizard = wizard(dir);
            LAFiles11iSeries bean = built(wizard, new LAFiles11iSeries(), laHome(dir, true), inst.getPath());
            bean.install(support(wizard, ProductActionSupport.INSTALL));
            // finishInstall runs after the install action and before the checks.
            wizard.getServices().finishInstall();

            assertTrue(wizard.getServices().getLog().contains("dbg: LAFiles.doWriteLicense.Is OS400"));
            assertEquals(cr(la("fr") + li("fr")), read(new File(inst, "license/French.txt"), "Cp297"));
            assertEquals(NON_IBM, read(new File(inst, "license/non_ibm_license.txt"), "Cp037"));

            // Uninstall uses a fresh wizard and an unbuilt bean, with os.name now "OS/400", so
            // removal is checked without the install run's wizard or bean.
            System.setProperty("os.name", "OS/400");
            Wizard later = wizard(dir);
            LAFiles11iSeries again = new LAFiles11iSeries();
            later.add("lafiles", again);
            again.uninstall(support(later, ProductActionSupport.UNINSTALL));
            assertFalse(inst.exists());
        } finally {
            System.setProperty("os.name", os);
        }
    }
}
