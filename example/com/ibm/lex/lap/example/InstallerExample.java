/*
 * Parses command-line options, then drives one installer run through the wizard framework. It
 * registers a product object and two variables, builds the installer archive from the license
 * bean, and walks the system information, destination and license panels. It installs the license
 * files only when the wizard ends with LAPAccept set to true. The options map, filled once by
 * main, is read throughout, and the reported counter is shared by the report calls so each step
 * prints only log lines that are new since the previous one. An options-template run only writes
 * the license panel's option entries, and an uninstall run removes the license files, the profile
 * and the registry entry without building anything.
 */
package com.ibm.lex.lap.example;

import com.ibm.dnf.sao.ismp.beans.action.DeleteFile;
import com.ibm.lex.lap.is11.LAFiles11;
import com.ibm.lex.lap.is11.LAFiles11WA;
import com.ibm.lex.lap.is11.LAFiles11iSeries;
import com.ibm.lex.lap.is11.LAPanel11;
import com.ibm.lex.lap.is11.PanelLAPUniversalConsoleImpl;
import com.installshield.dnfxsisp5.event.dialog.console.PanelSystemInfoPanelConsoleImpl;
import com.installshield.dnfxsisp5.event.dialog.swing.PanelSystemInfoPanel;
import com.installshield.event.ISOptionsContext;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.swing.SwingWizardUI;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The example does the installer framework's part, through the stand-in: it builds the installer
 * archive from an LA_Home folder, runs the wizard (system information, destination, license
 * agreement) in Swing or on the console, and installs the license files only after the license
 * was accepted; an uninstall run removes them again.
 */
public class InstallerExample {

    /** The product's name, which the license bean registers as its description on AIX. */
    private static final String PRODUCT_NAME = "SWIFTAlliance Gateway Add-On";

    /**
     * Option values by name without the leading "--"; the flags console and uninstall map to
     * "true", and the checks use containsKey, so any value marks an option as given.
     */
    private final Map<String, String> options = new HashMap<>();

    public static void main(String[] args) throws Exception {
        InstallerExample example = new InstallerExample();
        // Each argument loses one leading "--"; console and uninstall take no value, and any other
        // name takes the following argument, or "" when it is the last one.
        for (int i = 0; i < args.length; i++) {
            String name = args[i].replaceFirst("^--", "");
            boolean flag = name.equals("console") || name.equals("uninstall");
            // For example --target /tmp/x --console gives target=/tmp/x and console=true, while a
            // trailing --registry gives registry="", which option() then returns instead of its
            // default.
            example.options.put(name, flag ? "true" : (i + 1 < args.length ? args[++i] : ""));
        }
        // The exit code is what start returns: 0 after writing options, uninstalling or
        // installing, otherwise the wizard's exit code or 1.
        System.exit(example.start());
    }

    /**
     * Returns the default only when the option is absent; an option given with an empty value
     * yields "".
     */
    private String option(String name, String otherwise) {
        return options.getOrDefault(name, otherwise);
    }

    private int start() throws Exception {
        // The default target is sao-install below the working directory; the uninstall folder, the
        // profile and the product's install location all lie below it.
        File target = new File(option("target", "sao-install")).getAbsoluteFile();
        // The registry file location is passed as a system property and set before the wizard
        // services are created; the default is installer-registry in the working directory.
        System.setProperty(RegistryService.FILE_PROPERTY,
                option("registry", new File("installer-registry").getAbsolutePath()));
        // The archive folder receives what build packs and is wiped by build on each install run.
        WizardServices services = new WizardServices(new File(option("archive", "installer-archive")).getAbsoluteFile(),
                new File(target, "_uninst"));
        Wizard wizard = new Wizard(services);
        SoftwareObject product = new SoftwareObject(new SoftwareObjectKey(option("uid", "SAO"),
                new SoftwareVersion(option("version", "2.3.0.0"), "")), target.getPath());
        services.getProductTree().setRoot("overallProductBean", product);
        services.getISDatabase().setVariableValue("DNF_SAG_RELEASE", option("release", "6"));
        // PROFILE names the profile that an uninstall run deletes through the $V(PROFILE)
        // reference.
        services.getISDatabase().setVariableValue("PROFILE", new File(target, "dnfcssao.cfg").getPath());

        // The panel is chosen before the branches because writing option entries also needs it:
        // the console implementation with --console, otherwise the Swing one.
        Object licensePanel = options.containsKey("console") ? new PanelLAPUniversalConsoleImpl() : new LAPanel11();
        // Writing a template returns before any bean is built or any panel is shown.
        if (options.containsKey("options-template")) {
            return writeOptions(new File(option("options-template", "")), ISOptionsContext.TEMPLATE, licensePanel);
        }
        // Uninstall also returns before building, because it creates its own bean.
        if (options.containsKey("uninstall")) {
            return uninstall(wizard, product);
        }

        WizardBean lafiles = lafilesBean();
        // The same bean is added to the wizard and to the product tree under "lafiles", and only
        // then is the archive built from it.
        wizard.add("lafiles", lafiles);
        services.getProductTree().add("lafiles", lafiles);
        WizardBean destination = new WizardBean();
        wizard.add("destinationPanel", destination);
        build(services, lafiles);

        // The record is written after the panels ran, so it holds this run's answers, and it is
        // written whether or not the license was accepted.
        boolean accepted = runWizard(wizard, destination, product, target, licensePanel);
        report(services, "Wizard");
        if (options.containsKey("options-record")) {
            writeOptions(new File(option("options-record", "")), ISOptionsContext.RECORD, licensePanel);
        }
        if (!accepted) {
            System.out.println("Nothing installed.");
            // A run without acceptance returns the wizard's exit code when the wizard exited,
            // otherwise 1.
            return wizard.isExited() ? wizard.getExitCode() : 1;
        }
        return install(wizard, lafiles, product);
    }

    private WizardBean lafilesBean() {
        // Any bean name other than LAFiles11WA or LAFiles11iSeries, including a misspelt one,
        // gives a plain LAFiles11.
        String bean = option("bean", "LAFiles11");
        WizardBean lafiles = bean.equals("LAFiles11WA") ? new LAFiles11WA()
                : bean.equals("LAFiles11iSeries") ? new LAFiles11iSeries() : new LAFiles11();
        // LAFiles11WA is set up in its own branch with the same four settings; the else branch
        // also covers LAFiles11iSeries, which the cast to LAFiles11 accepts. external-files stays
        // null when it is not given.
        if (lafiles instanceof LAFiles11WA) {
            LAFiles11WA action = (LAFiles11WA) lafiles;
            action.setLA_Home(option("la-home", "example/LA_Home"));
            action.setProductId(option("uid", "SAO"));
            action.setProductDescription(PRODUCT_NAME);
            action.setExternalFiles(options.get("external-files"));
        } else {
            LAFiles11 product = (LAFiles11) lafiles;
            product.setLA_Home(option("la-home", "example/LA_Home"));
            product.setProductId(option("uid", "SAO"));
            product.setProductDescription(PRODUCT_NAME);
            product.setExternalFiles(options.get("external-files"));
        }
        return lafiles;
    }

    private void build(WizardServices services, WizardBean lafiles) throws IOException {
        File archive = services.getArchive();
        // Deleting the archive first makes each build start from an empty archive, so files packed
        // by an earlier run cannot remain.
        deleteTree(archive);
        ProductBuilderSupport builder = new ProductBuilderSupport(archive, services);
        if (lafiles instanceof LAFiles11WA) {
            lafiles.build(builder);
        } else {
            ((LAFiles11) lafiles).build(builder);
        }
        // Build warnings and errors, such as a missing LA file, are printed under "Build".
        report(services, "Build");
    }

    /** True when the wizard reached its end with the license accepted. */
    private boolean runWizard(Wizard wizard, WizardBean destination, SoftwareObject product, File target,
            Object licensePanel) throws Exception {
        // Exactly one of swing and tty is created, matching the --console flag, and each branch
        // below uses only the one that exists.
        boolean console = options.containsKey("console");
        SwingWizardUI swing = console ? null : new SwingWizardUI(wizard);
        ConsoleWizardUI tty = console ? new ConsoleWizardUI(wizard, new TTYDisplay(System.in, System.out)) : null;
        // Panel 0 is system information, 1 the destination, which has no user interface, and 2 the
        // license; reaching 3 means the last panel was left with Next.
        int panel = 0;
        while (panel < 3 && !wizard.isExited()) {
            int left;
            if (panel == 0) {
                left = console ? tty.run(new PanelSystemInfoPanelConsoleImpl(), "SystemInfoPanel")
                        : swing.run(new PanelSystemInfoPanel(), "SystemInfoPanel", "SystemInfoPanel");
            } else if (panel == 1) {
                // The destination step copies the target into the product only when its bean is
                // active, and it always moves on as if Next were pressed.
                if (destination.isActive()) {
                    product.setInstallLocation(target.getPath());
                }
                System.out.println("Destination: " + product.getInstallLocation());
                left = WizardUI.NEXT;
            } else {
                left = console ? tty.run(licensePanel, "LAPUniversal")
                        : swing.run(licensePanel, "LAPUniversal", "LAP");
            }
            // Cancel ends the wizard with its current exit code if it already exited, else with 1,
            // and that also ends the loop.
            if (left == WizardUI.CANCEL) {
                wizard.exit(wizard.isExited() ? wizard.getExitCode() : 1);
            } else if (left == WizardUI.PREVIOUS) {
                // Back from the license jumps to panel 0, because panel 1 would return Next at
                // once and land on the license again; back from panel 0 stays on panel 0.
                panel = panel == 2 ? 0 : Math.max(0, panel - 1);
            } else {
                panel++;
            }
        }
        if (swing != null) {
            swing.getFrame().dispose();
        }
        // Accepted means the wizard did not exit and the LAPAccept variable equals "true",
        // ignoring case.
        return !wizard.isExited()
                && wizard.getServices().getISDatabase().getVariableValue("LAPAccept").equalsIgnoreCase("true");
    }

    private int install(Wizard wizard, WizardBean lafiles, SoftwareObject product) throws Exception {
        WizardServices services = wizard.getServices();
        ProductActionSupport support = new ProductActionSupport(services, ProductActionSupport.INSTALL);
        // LAFiles11WA installs through execute after its installation directory is set to the
        // chosen location; LAFiles11 and LAFiles11iSeries install through install with an INSTALL
        // support.
        if (lafiles instanceof LAFiles11WA) {
            LAFiles11WA action = (LAFiles11WA) lafiles;
            action.setInstallationDirectory(product.getInstallLocation());
            System.out.println("Required bytes: " + action.getRequiredBytes(support).getBytes(product.getInstallLocation()));
            action.execute(new WizardBeanEvent(wizard));
        } else {
            LAFiles11 bean = (LAFiles11) lafiles;
            System.out.println("Required bytes: " + bean.getRequiredBytes(support).getBytes(product.getInstallLocation()));
            bean.install(support);
        }
        ((RegistryService) services.getService("registryService")).registerSoftwareObject(product);
        services.setUninstallFolder(new File(product.getInstallLocation(), "_uninst"));
        services.finishInstall();
        report(services, "Install");
        System.out.println("Installed the license files into " + product.getInstallLocation());
        return 0;
    }

    private int uninstall(Wizard wizard, SoftwareObject product) throws Exception {
        WizardServices services = wizard.getServices();
        // The uninstall uses a fresh bean with only the product id set, so neither LA_Home nor a
        // build is needed; any bean option other than LAFiles11iSeries uses LAFiles11.
        LAFiles11 lafiles = option("bean", "").equals("LAFiles11iSeries") ? new LAFiles11iSeries() : new LAFiles11();
        wizard.add("lafiles", lafiles);
        lafiles.setProductId(option("uid", "SAO"));
        lafiles.uninstall(new ProductActionSupport(services, ProductActionSupport.UNINSTALL));
        DeleteFile profile = new DeleteFile();
        wizard.add("deleteProfile", profile);
        // $V(PROFILE) resolves to the PROFILE variable set in start, which is target/dnfcssao.cfg.
        profile.setFileName("$V(PROFILE)");
        profile.execute(new WizardBeanEvent(wizard));
        ((RegistryService) services.getService("registryService")).unregisterSoftwareObject(product);
        // The uninstall folder and its contents are removed before the install location itself,
        // which File.delete removes only once it is empty.
        deleteTree(new File(product.getInstallLocation(), "_uninst"));
        new File(product.getInstallLocation()).delete();
        // For this step report also prints DNF_INFORMATION lines, such as the profile's deletion
        // message.
        report(services, "Uninstall");
        System.out.println("Uninstalled from " + product.getInstallLocation());
        return 0;
    }

    private static void deleteTree(File root) throws IOException {
        if (root.exists()) {
            try (Stream<Path> files = Files.walk(root.toPath())) {
                // Reverse path order puts every entry before its parent directory, for example
                // a/b/c before a/b before a, so each directory is already empty when it is
                // deleted.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    /** Writes the license panel's options entries: the template's defaults, or this run's record. */
    private int writeOptions(File file, int valueType, Object licensePanel) throws IOException {
        // The panel adds its entries to this context when the event is fired on it by name.
        ISOptionsContext context = new ISOptionsContext(valueType);
        Wizard.fire(licensePanel, "generateOptionsEntriesLAPUniversal", context);
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            for (Object entry : context.getOptionEntries()) {
                OptionsTemplateEntry option = (OptionsTemplateEntry) entry;
                out.println("### " + option.getTitle());
                // Every line of the documentation gets the "# " prefix, so a documentation "a\nb"
                // becomes the lines "# a" and "# b"; each entry ends with a blank line.
                out.println("# " + option.getDocumentation().replace("\n", "\n# "));
                out.println(option.getValue());
                out.println();
            }
        }
        System.out.println("Wrote the options " + (valueType == ISOptionsContext.TEMPLATE ? "template " : "record ")
                + file);
        return 0;
    }

    /**
     * Index of the first log line not yet reported; every report call advances it to the log's
     * current size.
     */
    private int reported;

    /** Prints the errors and warnings logged since the last report. */
    private void report(WizardServices services, String step) {
        java.util.List<String> log = services.getLog();
        // Only the lines from reported to the end are checked, so each line is printed by at most
        // one step.
        for (String line : log.subList(reported, log.size())) {
            // Errors and warnings are printed for every step, but DNF_INFORMATION lines only for
            // Uninstall.
            if (line.startsWith("err") || line.startsWith("wrn") || line.startsWith("DNF_ERROR")
                    || (line.startsWith("DNF_INFORMATION") && step.equals("Uninstall"))) {
                System.out.println(step + ": " + line);
            }
        }
        reported = log.size();
    }
}
