/*
 * Drives the Swing license panel under a French default locale, against a wizard whose license
 * bean was built from a test license home. It checks the displayed text, how the accept and
 * decline radio buttons affect Next, the English/French toggle, the third-party license button and
 * its dialog, printing to a PDF, and the recorded acceptance option. The helpers poll for windows
 * and controls because dialogs open on other threads.
 */
package com.ibm.lex.lap.is11;

import static com.ibm.lex.lap.is11.LicenseFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.event.ISOptionsContext;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.ui.controls.ISPanel;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.swing.SwingWizardUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LAPanel11Test {

    @TempDir
    Path dir;

    /**
     * Saved in french() and put back in restore(), so the French settings do not leak into other
     * tests.
     */
    private String language;
    private Locale locale;
    private Wizard wizard;
    private SwingWizardUI ui;
    /**
     * The same handler instance is passed to ui.open, ui.next and
     * generateOptionsEntriesLAPUniversal, so each test works against the panel state it opened.
     */
    private final LAPanel11 handler = new LAPanel11();
    private ISDialogContext context;

    @BeforeEach
    void french() {
        language = System.getProperty("user.language");
        locale = Locale.getDefault();
        System.setProperty("user.language", "fr");
        Locale.setDefault(Locale.FRANCE);
    }

    /**
     * Runs after every test: it restores the saved language and locale and disposes every open
     * window, so dialog() in the next test cannot find a dialog left over from this one.
     */
    @AfterEach
    void restore() {
        System.setProperty("user.language", language);
        Locale.setDefault(locale);
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    /**
     * Builds a fresh wizard and license bean from a home with or without the third-party file,
     * then opens the LAPUniversal panel. It returns once the license control shows the French
     * agreement, waiting up to about 10 seconds.
     */
    private ISPanel open(boolean nonIbm) throws Exception {
        wizard = wizard(dir);
        built(wizard, new LAFiles11(), laHome(dir, nonIbm), dir.toString());
        ui = new SwingWizardUI(wizard);
        context = ui.open(handler, "LAPUniversal", "LAP");
        ISPanel panel = context.getISPanel();
        // The expected start is cr(la("fr")), the agreement with its carriage return shown as a
        // space; a failed wait fails here rather than in a later assertion.
        assertTrue(waitFor(() -> panel.getISHtmlControl("LAPLicense").getText().startsWith(cr(la("fr")))));
        return panel;
    }

    private boolean nextEnabled() {
        return context.getISFrame().getButton("next").isEnabled();
    }

    @Test
    void showsTheLicenseInTheUsersLanguageAndAcceptEnablesNext() throws Exception {
        ISPanel panel = open(false);

        assertTrue(panel.getISHtmlControl("LAPLicense").getText().contains(li("fr")));
        assertEquals("Veuillez lire attentivement le contrat de licence suivant.",
                panel.getFlowLabelControl("LAPHeading").getText());
        // Next stays disabled until one of the two choices is made.
        assertFalse(nextEnabled());
        panel.getRadioButton("LAPAccept").doClick();
        assertTrue(nextEnabled());
    }

    @Test
    void nextAfterDeclineAsksWhetherToEndTheWizard() throws Exception {
        ISPanel panel = open(false);
        panel.getRadioButton("LAPDecline").doClick();
        assertTrue(nextEnabled());

        // ui.next runs on another thread because it waits on the confirmation dialog; press
        // answers that dialog from the test thread, and get waits at most 10 seconds for the
        // result.
        CompletableFuture<Boolean> leave = CompletableFuture.supplyAsync(() -> ui.next(handler, "LAP", context));
        press(dialog("Contrat de licence du logiciel"), "Non");
        // "Non" keeps the wizard open and "Oui" exits it with code 1; next returns false in both
        // cases, so the panel is not left forward.
        assertFalse(leave.get(10, TimeUnit.SECONDS));
        assertFalse(wizard.isExited());

        leave = CompletableFuture.supplyAsync(() -> ui.next(handler, "LAP", context));
        press(dialog("Contrat de licence du logiciel"), "Oui");
        assertFalse(leave.get(10, TimeUnit.SECONDS));
        assertTrue(wizard.isExited());
        assertEquals(1, wizard.getExitCode());
    }

    @Test
    void togglesBetweenEnglishAndTheUsersLanguage() throws Exception {
        ISPanel panel = open(true);

        // With the third-party home, the first click switches every label and the license to
        // English, and the button then offers "Français"; the second click switches back, and the
        // button offers "English".
        panel.getButton("LAPViewInX").doClick();
        assertTexts(panel, "Please read the following license agreement carefully.",
                "I accept both the terms in the license agreement and the non-IBM terms",
                "I do not accept the terms in the license agreement", "Print", "Read non-IBM terms");
        assertTrue(panel.getISHtmlControl("LAPLicense").getText().startsWith(cr(la("en"))));
        assertEquals("Fran\u00e7ais", panel.getButton("LAPViewInX").getText());

        panel.getButton("LAPViewInX").doClick();
        assertTexts(panel, "Veuillez lire attentivement le contrat de licence suivant.",
                "J'accepte les termes du contrat de licence et les termes non IBM",
                "Je n'accepte pas les termes du contrat de licence", "Imprimer", "Lire les termes non IBM");
        assertTrue(panel.getISHtmlControl("LAPLicense").getText().startsWith(cr(la("fr"))));
        assertEquals("English", panel.getButton("LAPViewInX").getText());
    }

    private static void assertTexts(ISPanel panel, String heading, String accept, String decline, String print,
            String nonIbm) {
        assertEquals(heading, panel.getFlowLabelControl("LAPHeading").getText());
        assertEquals(accept, panel.getRadioButton("LAPAccept").getText());
        assertEquals(decline, panel.getRadioButton("LAPDecline").getText());
        assertEquals(print, panel.getButton("LAPPrint").getText());
        assertEquals(nonIbm, panel.getButton("LAPViewNonIBM").getText());
    }

    @Test
    void theNonIbmLicenseIsOfferedOnlyWhenPacked() throws Exception {
        ISPanel panel = open(false);
        assertFalse(panel.getButton("LAPViewNonIBM").isVisible());
        assertEquals("J'accepte les termes du contrat de licence", panel.getRadioButton("LAPAccept").getText());

        // Pointing dir at a subfolder makes the second open() build its home and archive apart
        // from the first.
        dir = dir.resolve("withNonIbm");
        panel = open(true);
        assertTrue(panel.getButton("LAPViewNonIBM").isVisible());
        assertEquals("J'accepte les termes du contrat de licence et les termes non IBM",
                panel.getRadioButton("LAPAccept").getText());
        panel.getButton("LAPViewNonIBM").doClick();
        // The third-party text is shown in a dialog with an English title, even under the French
        // locale.
        JTextArea text = find(dialog("Software License Agreement"), JTextArea.class);
        // The text area holds the file text plus one trailing newline.
        assertTrue(waitFor(() -> text.getText().equals(NON_IBM + "\n")));
    }

    @Test
    void printsTheLicenseText() throws Exception {
        ISPanel panel = open(false);
        // The print is expected to produce a PDF in the PDF folder of the user's home; it is read
        // with the pdftotext command, which must be on the path.
        File pdfs = new File(System.getProperty("user.home"), "PDF");
        // One second is taken off the start time, so a file stamp rounded down to a whole second
        // still counts as new.
        long start = System.currentTimeMillis() - 1000;

        // The click runs off the test thread because it opens the modal print dialog, which press
        // then confirms.
        CompletableFuture.runAsync(() -> panel.getButton("LAPPrint").doClick());
        press(dialog("Imprimer"), "Imprimer");

        // Up to six rounds of waitFor, each up to about 10 seconds, give the PDF roughly a minute
        // to appear.
        for (int i = 0; i < 6 && newest(pdfs, start) == null; i++) {
            waitFor(() -> newest(pdfs, start) != null);
        }
        assertNotNull(newest(pdfs, start), "no PDF in " + pdfs);
        // A further second lets the PDF writer finish before the file is read.
        Thread.sleep(1000);
        Process text = new ProcessBuilder("pdftotext", newest(pdfs, start).getPath(), "-").start();
        String printed = new String(text.getInputStream().readAllBytes(), "UTF-8");
        assertTrue(printed.contains("License agreement (fr)"), printed);
    }

    @Test
    void optionsEntryGivesTheAcceptance() throws Exception {
        ISPanel panel = open(false);
        // A TEMPLATE context with nothing chosen yields "-V licenseAccepted=false"; after Accept,
        // a RECORD context yields "-V licenseAccepted=true".
        ISOptionsContext template = new ISOptionsContext(ISOptionsContext.TEMPLATE);
        handler.generateOptionsEntriesLAPUniversal(template);
        assertEquals("-V licenseAccepted=false", ((OptionsTemplateEntry) template.getOptionEntries().get(0)).getValue());

        panel.getRadioButton("LAPAccept").doClick();
        ISOptionsContext record = new ISOptionsContext(ISOptionsContext.RECORD);
        handler.generateOptionsEntriesLAPUniversal(record);
        assertEquals("-V licenseAccepted=true", ((OptionsTemplateEntry) record.getOptionEntries().get(0)).getValue());
    }

    /**
     * Returns the first .pdf in listFiles order whose modification time is at or after since, or
     * null when the folder cannot be listed or no file qualifies.
     */
    private static File newest(File folder, long since) {
        File[] files = folder.listFiles((d, name) -> name.endsWith(".pdf"));
        return files == null ? null : Arrays.stream(files).filter(f -> f.lastModified() >= since)
                .findFirst().orElse(null);
    }

    static Dialog dialog(String title) throws InterruptedException {
        // A one-element array lets the polling lambda store the match; when several showing
        // dialogs have the title, the last one in the window list wins.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                    found[0] = (Dialog) w;
                }
            }
            return found[0] != null;
        });
        // waitFor gives up after about 10 seconds, so an absent dialog fails here with its title
        // in the message.
        assertNotNull(found[0], "no dialog " + title);
        return found[0];
    }

    /**
     * Clicks the first button whose text matches exactly, polling while the dialog fills;
     * invokeAndWait runs the click on the event thread and returns once it is done.
     */
    static void press(Container container, String text) throws Exception {
        AbstractButton[] button = new AbstractButton[1];
        waitFor(() -> (button[0] = button(container, text)) != null);
        assertNotNull(button[0], "no button " + text);
        SwingUtilities.invokeAndWait(button[0]::doClick);
    }

    /**
     * Searches the component tree depth-first; a component's own text is matched before its
     * children are searched.
     */
    private static AbstractButton button(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            AbstractButton inner = c instanceof Container ? button((Container) c, text) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Searches depth-first and returns the first component of the given type, or null.
     */
    static <T> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            T inner = c instanceof Container ? find((Container) c, type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
