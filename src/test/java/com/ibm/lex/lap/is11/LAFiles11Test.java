/*
 * Tests the LAFiles11 bean's build, install, size and uninstall steps against license folders made
 * by the LicenseFixture helpers in a temporary folder. Each test builds a bean into the wizard's
 * archive, then checks the packed files, the log, the archive index or the files written under the
 * install location. Uninstall is checked with a new bean in a new wizard, so it must work from
 * what install recorded rather than from the building bean's state. One test switches os.name to
 * AIX to check the per-locale file names, the status file and the registry entries.
 */
package com.ibm.lex.lap.is11;

import static com.ibm.lex.lap.is11.LicenseFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.product.ProductActionSupport;
import com.installshield.wizard.Wizard;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class LAFiles11Test {

    @TempDir
    Path dir;

    @Test
    void buildPacksEveryFileAndWarnsOfMissingOnes() throws Exception {
        Wizard wizard = wizard(dir);
        LAFiles11 bean = new LAFiles11();
        // A space and a slash in the folder name become underscores, as the last assertion checks.
        bean.setTargetLicenseFolderToAppend("my license/x");
        // The last argument names files left out of the folder, here LA_tr, so Turkish has only
        // its LI file.
        built(wizard, bean, laHome(dir, true, "LA_tr"), dir.toString());

        File packed = new File(wizard.getServices().getArchive(), "lafileslafiles");
        for (String locale : LOCALES) {
            // Every locale except tr must have its LA file packed, and every locale must have its
            // LI file.
            assertEquals(!locale.equals("tr"), new File(packed, "LA_" + locale).isFile(), locale);
            assertTrue(new File(packed, "LI_" + locale).isFile(), locale);
        }
        assertTrue(new File(packed, "non_ibm_license").isFile());
        assertTrue(new File(packed, "notices").isFile());
        List<String> log = wizard.getServices().getLog();
        assertTrue(log.contains("wrn: Missing LA_tr"));
        // The missing file gives a warning that names it and one general error, yet the build
        // still packs the other files.
        assertTrue(log.contains("err: Missing one or more required LA files"));
        assertEquals("my_license_x", bean.getTargetLicenseFolderToAppend());
    }

    @Test
    void externalBuildFramesExactlyTheExternalFilesAndInstallReadsThem() throws Exception {
        Wizard wizard = wizard(dir);
        File other = dir.resolve("other").toFile();
        Files.write(other.toPath(), new byte[] {1});
        // A resource packed before the bean's files takes index 0, so the license files must start
        // at index 1.
        new com.installshield.product.ProductBuilderSupport(wizard.getServices().getArchive(), wizard.getServices())
                .putApplicationResource(other.getPath(), "other");
        LAFiles11 bean = new LAFiles11();
        bean.setExternalFiles("disk1");
        File home = laHome(dir, true, "LI_de");
        built(wizard, bean, home, dir.toString());

        // Offset and length frame the bean's files in the archive index: with offset 1 and length
        // n, indices 1 to n hold exactly the folder's files, and each of them is also written
        // under dir/disk1.
        assertEquals(1, bean.getIjarOffset());
        assertEquals(home.list().length, bean.getIjarLength());
        ArchiveIndexAccessor index = wizard.getArchiveIndexAccessor();
        Set<String> names = new HashSet<>();
        for (int i = bean.getIjarOffset(); i < bean.getIjarOffset() + bean.getIjarLength(); i++) {
            names.add(index.getFileName(i));
            assertTrue(new File(dir.resolve("disk1").toFile(), index.getFileName(i)).isFile());
        }
        assertEquals(new HashSet<>(List.of(home.list())), names);

        bean.install(support(wizard, ProductActionSupport.INSTALL));
        File license = dir.resolve("license").toFile();
        // German.txt holds only the LA text because LI_de was left out; other languages join LA
        // and then LI, as Chinese_TW.txt shows.
        assertEquals(cr(la("de")), read(new File(license, "German.txt"), "UTF-8"));
        assertEquals(cr(la("zh_TW") + li("zh_TW")), read(new File(license, "Chinese_TW.txt"), "UTF-8"));
        // This gives fifteen files, against fourteen in the install test, where an empty notices
        // file writes no notices.txt.
        assertEquals(15, license.list().length);
    }

    @Test
    void requiredBytesAreTheSizesOfThePackedFiles() throws Exception {
        Wizard wizard = wizard(dir);
        File home = laHome(dir, true);
        LAFiles11 bean = built(wizard, new LAFiles11(), home, dir.resolve("inst").toString());

        // Required bytes at the install location equal the total size of the files in the license
        // folder.
        assertEquals(size(home), bean.getRequiredBytes(support(wizard, ProductActionSupport.INSTALL))
                .getBytes(dir.resolve("inst").toString()));
    }

    @Test
    @Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void installWritesEachLicenseAndANewBeanUninstallsThem() throws Exception {
        Wizard wizard = wizard(dir);
        File inst = dir.resolve("inst").toFile();
        File home = laHome(dir, true, "LI_de");
        // The Italian LA file is made large and written in UTF-16, while Italian.txt must read
        // back as the same text in UTF-8, so install has to decode the source and re-encode it.
        String large = la("it").repeat(3000);
        Files.write(new File(home, "LA_it").toPath(), large.getBytes(StandardCharsets.UTF_16));
        Files.write(new File(home, "notices").toPath(), new byte[0]);
        LAFiles11 bean = built(wizard, new LAFiles11(), home, inst.getPath());

        bean.install(support(wizard, ProductActionSupport.INSTALL));
        wizard.getServices().finishInstall();

        File license = new File(inst, "license");
        assertEquals(cr(la("en") + li("en")), read(new File(license, "English.txt"), "UTF-8"));
        assertEquals(cr(la("de")), read(new File(license, "German.txt"), "UTF-8"));
        assertEquals(cr(large + li("it")), read(new File(license, "Italian.txt"), "UTF-8"));
        assertEquals(cr(la("zh_TW") + li("zh_TW")), read(new File(license, "Chinese_TW.txt"), "UTF-8"));
        assertEquals(NON_IBM, read(new File(license, "non_ibm_license.txt"), "UTF-8"));
        assertFalse(new File(license, "notices.txt").exists());
        assertEquals(14, license.list().length);
        // Each written file and the install folder itself must be listed in the installed-files
        // index.
        List<String> indexed = indexed(bean, wizard);
        for (File f : license.listFiles()) {
            assertTrue(indexed.contains(f.getPath()), f.getPath());
        }
        assertTrue(indexed.contains(inst.getPath()));

        // A second wizard on the same folder, with a new bean that has no settings, must remove
        // the whole install folder.
        Wizard later = wizard(dir);
        LAFiles11 again = new LAFiles11();
        later.add("lafiles", again);
        again.uninstall(support(later, ProductActionSupport.UNINSTALL));
        assertFalse(inst.exists());
    }

    @Test
    void onAixTheLicenseIsRegisteredAndUnregistered() throws Exception {
        String os = System.getProperty("os.name");
        // The registry file comes from the INULAG_REGISTRY environment variable, which this test
        // needs.
        File registry = new File(System.getenv("INULAG_REGISTRY"));
        // os.name is set to AIX for this test only and is restored in finally, even when an
        // assertion fails.
        System.setProperty("os.name", "AIX");
        try {
            Wizard wizard = wizard(dir);
            File license = dir.resolve("my inst").resolve("license").toFile();
            LAFiles11 bean = new LAFiles11();
            // A product id unique to this run keeps entries left by earlier runs from matching the
            // registry checks.
            bean.setProductId("PID" + System.nanoTime());
            bean.setProductDescription("SWIFTAlliance Gateway Add-On");
            built(wizard, bean, laHome(dir, true), dir.resolve("my inst").toString());
            bean.install(support(wizard, ProductActionSupport.INSTALL));
            wizard.getServices().finishInstall();

            // On AIX the files are named LA_ plus the locale plus .txt instead of by language
            // name.
            assertTrue(new File(license, "LA_en.txt").isFile());
            assertTrue(new File(license, "LA_zh_TW.txt").isFile());
            File status = new File(license, "status.dat");
            // The status file and the registry change are waited for rather than checked at once.
            assertTrue(waitFor(status::isFile));
            assertTrue(indexed(bean, wizard).contains(status.getPath()));
            // The registry line must hold the product id, the license folder and the description,
            // separated by |.
            assertTrue(read(registry, "UTF-8").contains(bean.getProductId() + "|" + license.getPath()
                    + "|SWIFTAlliance Gateway Add-On|"));

            Wizard later = wizard(dir);
            LAFiles11 again = new LAFiles11();
            again.setProductId(bean.getProductId());
            later.add("lafiles", again);
            again.uninstall(support(later, ProductActionSupport.UNINSTALL));
            assertFalse(license.exists());
            // The entry must disappear from the registry after the uninstall; the product id given
            // to the new bean selects that entry.
            assertTrue(waitFor(() -> !readQuietly(registry).contains(bean.getProductId() + "|")));
        } finally {
            System.setProperty("os.name", os);
        }
    }

    /**
     * Returns "" when the file cannot be read, so the check can run inside a lambda that cannot
     * throw IOException.
     */
    private static String readQuietly(File file) {
        try {
            return LicenseFixture.read(file, "UTF-8");
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /**
     * Reads every record of the bean's "lafiles/installed" resource until read returns null and
     * collects the file names; InstalledFiles is an inner class, so it is created through the
     * bean.
     */
    private static List<String> indexed(LAFiles11 bean, Wizard wizard) throws Exception {
        LAFiles11.InstalledFiles index = bean.new InstalledFiles(wizard.getServices().getResource("lafiles/installed"));
        List<String> names = new ArrayList<>();
        for (LAFiles11.InstalledFile f = index.read(); f != null; f = index.read()) {
            names.add(f.fileName);
        }
        index.close();
        return names;
    }
}
