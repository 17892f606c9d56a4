/*
 * Runs the console license panel with scripted input lines under a French locale, against a
 * license bean built from a home that includes the third-party file. It checks the returned
 * navigation code, the printed text, the wizard's exit state and the LAPAccept variable.
 */
package com.ibm.lex.lap.is11;

import static com.ibm.lex.lap.is11.LicenseFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PanelLAPUniversalConsoleImplTest {

    @TempDir
    Path dir;

    private String language;
    private Locale locale;
    private Wizard wizard;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void french() throws Exception {
        language = System.getProperty("user.language");
        locale = Locale.getDefault();
        System.setProperty("user.language", "fr");
        Locale.setDefault(Locale.FRANCE);
        wizard = wizard(dir);
        built(wizard, new LAFiles11(), laHome(dir, true), dir.toString());
    }

    @AfterEach
    void restore() {
        System.setProperty("user.language", language);
        Locale.setDefault(locale);
    }

    /**
     * Each run reads its whole input from the given string as UTF-8 lines and writes to the shared
     * buffer, so output() holds everything printed so far; the result is the panel's navigation
     * code.
     */
    private int run(String input) {
        TTYDisplay tty = new TTYDisplay(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)),
                new PrintStream(out, true));
        return new ConsoleWizardUI(wizard, tty).run(new PanelLAPUniversalConsoleImpl(), "LAPUniversal");
    }

    private String output() {
        return out.toString();
    }

    @Test
    void blankPagesForwardAndOneAccepts() throws Exception {
        // An empty line, then "1" twice: the French agreement is printed, the run leaves with
        // NEXT, and LAPAccept is "true".
        assertEquals(WizardUI.NEXT, run("\n1\n1\n"));
        assertTrue(output().contains("License agreement (fr)"));
        assertTrue(output().contains("Entrez \"1\" pour accepter le contrat de licence"));
        assertEquals("true", wizard.getServices().getISDatabase().getVariableValue("LAPAccept"));
    }

    @Test
    void declineConfirmedEndsTheWizard() {
        // "2" and then "2" again ends the run with CANCEL and exits the wizard with code 1.
        assertEquals(WizardUI.CANCEL, run("2\n2\n"));
        assertTrue(wizard.isExited());
        assertEquals(1, wizard.getExitCode());
    }

    @Test
    void backOnTheFirstPageGoesToThePreviousPanel() throws Exception {
        // "99" on the first page returns PREVIOUS without exiting, and LAPAccept stays unset as an
        // empty string.
        assertEquals(WizardUI.PREVIOUS, run("99\n"));
        assertFalse(wizard.isExited());
        assertEquals("", wizard.getServices().getISDatabase().getVariableValue("LAPAccept"));
    }

    @Test
    void fourShowsTheNonIbmLicense() {
        // "4" prints the third-party text, the empty line continues, and "99" leaves.
        run("4\n\n99\n");
        assertTrue(output().contains(NON_IBM), output());
        assertTrue(output().contains("\"4\" Lire les termes"));
    }

    @Test
    void fiveTogglesTheLicenseAndItsChoicesToEnglishAndBack() {
        // The first "5" brings the English prompt, both English texts and the choice "5" Français;
        // the second "5" brings back the French prompt and "5" English.
        run("5\n5\n99\n");
        // This is where the English output starts; the later searches begin here, so they only
        // match text printed after the switch.
        int english = output().indexOf("Press Enter to continue viewing the license agreement");
        assertTrue(english > 0, output());
        assertTrue(output().contains("License agreement (en)"));
        assertTrue(output().contains("License information (en)"));
        assertTrue(output().contains("\"4\" Read non-IBM terms, \"5\" Fran\u00e7ais."));
        assertTrue(output().indexOf("Appuyez sur Entr\u00e9e", english) > english, output());
        assertTrue(output().indexOf("\"5\" English.", english) > english, output());
    }
}
