/*
 * Builds the inputs shared by the license tests: a license home folder of UTF-16 text files for 13
 * locales, a wizard over archive and uninstall folders, and a license bean registered in the
 * wizard and the product tree and built from the home. It also holds the expected texts and small
 * helpers to read, compare and poll.
 */
package com.ibm.lex.lap.is11;

import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

/** An LA_Home written by the test, and a wizard over an archive and uninstall folder under one folder. */
final class LicenseFixture {

    /**
     * There are 13 locales; laHome writes an LA_ and an LI_ file for each, giving 26 files plus
     * notices and, when asked, the third-party file.
     */
    static final List<String> LOCALES = Arrays.asList("en", "cs", "fr", "de", "it", "ja", "ko", "pl", "pt",
            "es", "tr", "zh", "zh_TW");

    /**
     * The text mixes a CRLF with a bare LF and an accented word, so tests exercise both line-end
     * handling and charset conversion; for example, la("fr") is "License agreement (fr)
     * été\r\nSecond line\n".
     */
    static String la(String locale) {
        return "License agreement (" + locale + ") \u00e9t\u00e9\r\nSecond line\n";
    }

    static String li(String locale) {
        return "License information (" + locale + ")\n";
    }

    static final String NON_IBM = "Third-party license text\n";

    /** UTF-16 files with a byte order mark, leaving out the names given. */
    static File laHome(Path dir, boolean nonIbm, String... missing) throws IOException {
        File home = dir.resolve("LA_Home").toFile();
        home.mkdirs();
        for (String locale : LOCALES) {
            write(home, "LA_" + locale, la(locale));
            write(home, "LI_" + locale, li(locale));
        }
        if (nonIbm) {
            write(home, "non_ibm_license", NON_IBM);
        }
        write(home, "notices", "Notices\n");
        // Names are deleted after all files are written; a name that was never written is ignored,
        // since File.delete just returns false.
        for (String name : missing) {
            new File(home, name).delete();
        }
        return home;
    }

    /** The bytes of all files of the home. */
    static long size(File home) {
        long sum = 0;
        for (File f : home.listFiles()) {
            sum += f.length();
        }
        return sum;
    }

    private static void write(File home, String name, String text) throws IOException {
        // Java's UTF_16 charset writes big-endian bytes after a byte order mark.
        Files.write(new File(home, name).toPath(), text.getBytes(StandardCharsets.UTF_16));
    }

    static Wizard wizard(Path dir) {
        // The archive and uninstall folders are siblings under dir, so each test's temp dir keeps
        // them apart.
        return new Wizard(new WizardServices(dir.resolve("archive").toFile(), dir.resolve("uninstall").toFile()));
    }

    /** An LAFiles11 (or subclass) bean "lafiles" in the wizard and the product tree, built from the home. */
    static <T extends LAFiles11> T built(Wizard wizard, T bean, File home, String installLocation) {
        wizard.add("lafiles", bean);
        wizard.getServices().getProductTree().setRoot("overallProductBean", new SoftwareObject(
                new SoftwareObjectKey("SAO", new SoftwareVersion("2.2.0.0", "")), installLocation));
        wizard.getServices().getProductTree().add("lafiles", bean);
        // LA_Home is set before build, so the build reads the home just written.
        bean.setLA_Home(home.getPath());
        bean.build(new ProductBuilderSupport(wizard.getServices().getArchive(), wizard.getServices()));
        return bean;
    }

    static ProductActionSupport support(Wizard wizard, int operation) {
        return new ProductActionSupport(wizard.getServices(), operation);
    }

    static String read(File file, String encoding) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), Charset.forName(encoding));
    }

    static String cr(String text) {
        // Replaces each carriage return with a space and keeps the length: "été\r\nSecond" becomes
        // "été \nSecond".
        return text.replace('\r', ' ');
    }

    static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Makes up to 100 checks 100 ms apart, about 10 seconds in all; the condition is checked
        // once more on return, so the result reflects its last state.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }
}
