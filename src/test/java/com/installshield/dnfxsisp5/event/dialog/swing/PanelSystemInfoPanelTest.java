/*
 * Opens the system-information panel through the Swing and console UIs, against a wizard whose
 * product is level 2.3.0.0. The registry file and the software records in the LSLPP_DATA file are
 * both under test control. Each test checks the panel text and whether Next is enabled, and some
 * also check the chosen install location and whether the destination bean is active. Every test
 * starts with an empty record file and its own registry path.
 */
package com.installshield.dnfxsisp5.event.dialog.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.dnfxsisp5.event.dialog.console.PanelSystemInfoPanelConsoleImpl;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.swing.SwingWizardUI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The system-information panels, Swing and console. */
class PanelSystemInfoPanelTest {

    /**
     * The expected text when no messaging client is found; it is checked in the nothing-installed
     * and console cases.
     */
    private static final String NO_MQ = "WebSphere MQ Client for AIX is not installed. To use WebSphere MQ, "
            + "install WebSphere MQ Client for AIX, version 5.3(SAG6) or 6.0(SAG6|SAG6.1).";
    private static final String END = "Click Next to continue the installation.\nClick Cancel to end the installation.";

    @TempDir
    Path dir;

    private Wizard wizard;
    private WizardBean destination;
    /**
     * Copied into DNF_SAG_RELEASE each time wizard() runs, so a test must set it before calling
     * swing().
     */
    private String release = "";
    private String text;
    private boolean next;

    @BeforeEach
    void noSoftware() throws Exception {
        // Points the registry at a file in this test's temp folder, so no levels from other runs
        // are seen.
        System.setProperty(RegistryService.FILE_PROPERTY, dir.resolve("registry").toString());
        // An empty list leaves the file named by LSLPP_DATA empty; that environment variable must
        // be set for these tests to run.
        lslpp();
    }

    @AfterEach
    void noRegistry() {
        System.clearProperty(RegistryService.FILE_PROPERTY);
    }

    private void lslpp(String... records) throws Exception {
        // Writes each record as one line and replaces the file's previous content.
        Files.write(new File(System.getenv("LSLPP_DATA")).toPath(), List.of(records));
    }

    /**
     * Registers a product with key "SAO" at the given level, installed in dir/old.
     */
    private void registered(String version) throws Exception {
        new RegistryService().registerSoftwareObject(new SoftwareObject(
                new SoftwareObjectKey("SAO", new SoftwareVersion(version, "")), dir.resolve("old").toString()));
    }

    private Wizard wizard() throws Exception {
        wizard = new Wizard(new WizardServices(dir.resolve("archive").toFile(), dir.resolve("uninstall").toFile()));
        wizard.getServices().getISDatabase().setVariableValue("DNF_SAG_RELEASE", release);
        wizard.getServices().getProductTree().setRoot("overallProductBean", new SoftwareObject(
                new SoftwareObjectKey("SAO", new SoftwareVersion("2.3.0.0", "")), "/opt/new"));
        destination = new WizardBean();
        wizard.add("destinationPanel", destination);
        return wizard;
    }

    /**
     * Opens the panel, keeps its HTML text and the Next state, then disposes the frame so the next
     * call starts from a new window.
     */
    private void swing() throws Exception {
        ISDialogContext context = new SwingWizardUI(wizard()).open(new PanelSystemInfoPanel(), "SystemInfoPanel",
                "SystemInfoPanel");
        text = context.getISPanel().getISHtmlControl("Panel_SystemInfo").getText();
        next = context.getISFrame().getButton("next").isEnabled();
        context.getISFrame().dispose();
    }

    private String installLocation() {
        return wizard.getServices().getProductTree().getInstallLocation(null);
    }

    @Test
    void nothingInstalled() throws Exception {
        swing();
        assertEquals("No level of the SWIFTAlliance Gateway Add-On is installed on this system.\n\n\n" + NO_MQ
                + "\n\n\n" + END, text);
        assertTrue(next);
    }

    @Test
    void registeredLevels() throws Exception {
        registered("2.2.1.0");
        swing();
        assertTrue(text.startsWith("Level 2.2.1.0 of the SWIFTAlliance Gateway Add-On is installed in "
                + dir.resolve("old") + ". It will be overwritten"), text);
        assertEquals(dir.resolve("old").toString(), installLocation());
        assertFalse(destination.isActive());
        assertTrue(next);

        registered("2.10.0.0");
        swing();
        assertTrue(text.startsWith("Level 2.10.0.0 of the SWIFTAlliance Gateway Add-On, installed in "), text);
        assertFalse(next);
        assertTrue(destination.isActive());

        Files.delete(dir.resolve("registry"));
        registered("1.5.0.0");
        swing();
        assertTrue(text.startsWith("Level 1.5.0.0 of the SWIFTAlliance Gateway Add-On is still registered"), text);
        assertTrue(next);
        Files.createDirectories(dir.resolve("old/_uninst"));
        Files.createFile(dir.resolve("old/_uninst/uninstall.jar"));
        swing();
        assertTrue(text.contains("The wizard cannot overwrite this level: uninstall it first with "
                + dir.resolve("old/_uninst/uninstall.jar") + ", then install level 2.3.0.0."), text);
        assertFalse(next);
    }

    @Test
    void installedSoftwareFromLslpp() throws Exception {
        lslpp("SAO:SAO.rte:2.2.5.0:C:F:::SAG Add-On:/usr/lpp/sao:",
                "/usr/lib/objrepos:mqm.client.rte:5.2.0.0::COMMITTED:I:WebSphere MQ Client for AIX",
                "/usr/lib/objrepos:xlC.rte:7.0.0.1::COMMITTED:I:C Set ++ Runtime");
        String os = System.getProperty("os.name");
        // os.name is set to AIX only while the panel opens and is restored in finally, since it is
        // JVM-wide.
        System.setProperty("os.name", "AIX");
        try {
            // Set before swing(), since wizard() copies it into DNF_SAG_RELEASE.
            release = "6";
            swing();
        } finally {
            System.setProperty("os.name", os);
        }
        assertTrue(text.startsWith("Level 2.2.5.0 of the SWIFTAlliance Gateway Add-On is installed in /usr/lpp/sao."),
                text);
        assertEquals("/usr/lpp/sao", installLocation());
        assertTrue(text.contains("\n\n\nFound C Set ++ Runtime, version 7.0.0.1, in [installation directory not available].\n"),
                text);
        assertTrue(text.contains("\n\n\nFound WebSphere MQ Client for AIX, version 5.2.0.0, in [installation directory "
                + "not available]. The SWIFTAlliance Gateway Add-On needs WebSphere MQ Client for AIX, version 5.3(SAG6) "
                + "or 6.0(SAG6|SAG6.1).\n"), text);
    }

    @Test
    void consolePrintsTheTextAndOffersNoNextWhenForbidden() throws Exception {
        registered("2.10.0.0");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TTYDisplay tty = new TTYDisplay(new ByteArrayInputStream("1\n3\n".getBytes()), new PrintStream(out, true));

        int left = new ConsoleWizardUI(wizard(), tty).run(new PanelSystemInfoPanelConsoleImpl(), "SystemInfoPanel");

        assertEquals(WizardUI.CANCEL, left);
        assertTrue(out.toString().startsWith("Level 2.10.0.0 of the SWIFTAlliance Gateway Add-On, installed in "));
        assertTrue(out.toString().contains(NO_MQ + "\n\n\n" + END));
        assertFalse(out.toString().contains("Press 1 for Next"));
    }
}
