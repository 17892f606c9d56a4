/*
 * Packages license agreement text files into the installer archive at build time and writes them
 * out as text files in the installation folder at install time. During build, the LA_ and LI_
 * files for each supported locale and the optional non_ibm_license and notices files are gathered
 * from LA_Home. They are stored either inside the archive or as external resources, and the range
 * of archive index entries they take is recorded as an offset and a length. During install,
 * execute resolves the installation directory, and install reads each locale's text back, either
 * by bean-scoped resource name or from that index range. It writes the text in the locale's
 * encoding under the target license folder, trying other encodings and shorter names when a write
 * fails. On AIX with the inulag tool present, it then registers the folder.
 */
package com.ibm.lex.lap.is11;

import com.ibm.lex.lap.lapimport.LocaleManager;
import com.ibm.lex.lap.system.LASystem;
import com.ibm.lex.lap.system.LASystemFactory;
import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.actions.SourceFile;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.util.Log;
import com.installshield.util.StringResolverUtil;
import com.installshield.util.rex.RegExprSyntaxException;
import com.installshield.util.rex.Rex;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Build-time and install-time work share the ijarOffset and ijarLength pair: build sets it and
 * publishes it through setValue and getIJAREntry, while install, getRequiredBytes and
 * getExternalFileInt read it back.
 */
public class LAFiles11WA extends WizardAction {

   /**
    * Archive path segment placed between the bean id and the file name, so build and install
    * compute the same resource key, for example the bean id followed by lafiles/LA_de.
    */
   public static String ARCHIVE_FILE = "lafiles/";
   private boolean _cantGetResolver = false;
   /**
    * Working state of the install loop for the current locale; each pass overwrites these fields,
    * and the extra-file loop reuses laTargetPath afterwards.
    */
   Locale localeKey = null;
   String fileEncoding = null;
   String laFileName = null;
   String laTargetPath = null;
   /**
    * Read buffer shared by every getTextLines call; it doubles when a resource needs more room and
    * keeps its grown size for later calls.
    */
   private byte buf[] = new byte[204800];

   /**
    * Sum of the sizes of the external resources added by buildExternalFile; it is -1 until build
    * resets it to 0, and files stored inside the archive are not counted.
    */
   private long totalBytes = -1;
   /**
    * Set to true only by build; getIJAREntry returns null while it is false.
    */
   private boolean building = false;
   /**
    * Cleared when the file service reports error code 305, after which
    * initializeSourceFileForBuild no longer asks for attributes; build sets it back to true before
    * packaging.
    */
   private boolean nativeServicesAvailable = true;
   /**
    * Source files gathered by doLoadLAFiles and doLoadNonIBMandNotices and then packaged by build;
    * doLoadLAFiles replaces the vector, so it has to run first.
    */
   private Vector files = new Vector();
   /**
    * Logged as a warning at the end of install when the license of any locale could not be
    * written.
    */
   private final static String SUMMARY_ERROR_MSG = "NOTICE: One or more of the IBM license agreement files were not created properly " +
      "because the correct JRE was not used.  You may view the IBM license agreement that applies to this product in the " +
      "language of your choice at http://licenses.example/software/sla/sladb.nsf.  This error will not harm the functionality of " +
      "this product.";

   private final static String copyright_notice =
      "Licensed Materials - Property of IBM (c) Copyright IBM Corp. " +
      "1999,2006     All Rights Reserved. US Government Users Restricted Rights - " +
      "Use, duplication or disclosure restricted by GSA ADP Schedule " +
      "Contract with IBM Corp.";

   /**
    * Source folder of the license files; doLoadLAFiles resolves it as a string expression before
    * it is used to build file paths.
    */
   private String LA_Home = "";

   /**
    * Start index and count of the archive index entries that build added; -1 means not known. For
    * example, an offset of 40 and a length of 5 cover entries 40 to 44.
    */
   private int ijarOffset = -1;
   private int ijarLength = -1;

   private String ProductId;

   private String ProductDescription;

   private String InstallationDirectory;

   private String ExternalFiles;

   /**
    * Disk number passed with every external resource that buildExternalFile adds.
    */
   private int ExternalDiskNum = 1;

   /**
    * Subfolder of the installation directory that receives the text files; build replaces
    * backspace, space and slash with underscores and falls back to license when the result is
    * empty.
    */
   private String TargetLicenseFolderToAppend = "license";

   /**
    * Resolves the bean's string properties, cleans the folder name and gathers the source files.
    * It then adds the files to the archive and records which index entries they take.
    */
   public void build(WizardBuilderSupport support) {
      super.build(support);
      setProductId(StringResolverUtil.resolveString(ProductId, "ProductId", support, this,
          getServices()));
      setProductDescription(StringResolverUtil.resolveString(ProductDescription,
          "ProductDescription", support, this, getServices()));
      setExternalFiles(StringResolverUtil.resolveString(ExternalFiles, "ExternalFiles",
          support, this, getServices()));

      // a missing or empty license folder name falls back to the default "license"
      if (TargetLicenseFolderToAppend == null) {
         support.logEvent(this, Log.MSG1, "LAFiles11WA.TargetLicenseFolderToAppend will be set back to license");
         setTargetLicenseFolderToAppend("license");
      }
      // For example, a folder name of my docs/lic becomes my_docs_lic, so the value stays a single
      // path element.
      setTargetLicenseFolderToAppend(TargetLicenseFolderToAppend.replace('\b', '_'));
      setTargetLicenseFolderToAppend(TargetLicenseFolderToAppend.replace(' ', '_'));
      setTargetLicenseFolderToAppend(TargetLicenseFolderToAppend.replace('/', '_'));
      if (TargetLicenseFolderToAppend.length() == 0) {
         support.logEvent(this, Log.MSG1, "LAFiles11WA.TargetLicenseFolderToAppend "
             + "will be set back to license");
         setTargetLicenseFolderToAppend("license");
      }
      if (ExternalFiles == null) {
         support.logEvent(this, Log.MSG1,
             "Begin Adding License Files for WizardAction to Archive");
      }
      else {
         // An empty ExternalFiles value is turned into null, so the files are stored inside the
         // archive and install later reads them as application resources.
         if (ExternalFiles.length() == 0) {
            ExternalFiles = null;
            support.logEvent(this, Log.MSG1,
                "Begin Adding License Files to Archive");
         }
         else {
            support.logEvent(this, Log.MSG1,
                "Begin Adding License Files externally to " +
                getExternalFiles());
         }
      }
      // Order matters: doLoadLAFiles creates a fresh files vector and resolves LA_Home, and
      // doLoadNonIBMandNotices then appends to that vector using the resolved folder.
      doLoadLAFiles(support);
      doLoadNonIBMandNotices(support);

      building = true;
      // Set after the file lists are gathered and before packaging starts, so each build begins
      // with native attribute lookups enabled.
      nativeServicesAvailable = true;

      try {
         support.putPackage("com.ibm.lex.lap.is11");
         support.putPackage("com.ibm.lex.lap.res");
         support.putPackage("com.ibm.lex.lap.system");
         support.putPackage("com.ibm.lex.lap.lapimport");

         totalBytes = 0;

         // The index offset taken before and after adding the files bounds the entries this action
         // owns; the difference becomes ijarLength.
         ijarOffset = support.getCurrentArchiveIndexOffset();

         synchronized (files) {
            int count = files.size();

            for (int i = 0; i < count; i++) {
               File fl = (File)files.elementAt(i);

               if (ExternalFiles == null) {
                  // Internal storage keys each resource as bean id plus lafiles/ plus file name,
                  // which is the same key install passes to getApplicationResource.
                  support.putApplicationResource(
                      fl.getAbsolutePath(),
                      getBeanId() + ARCHIVE_FILE +
                      fl.getName());
               }
               else {
                  // External storage puts only the bare file name into the index, and
                  // getExternalFileInt later matches that name entry by entry.
                  buildExternalFile(fl, support, null);
               }
            }
         }

         ijarLength = support.getCurrentArchiveIndexOffset() - ijarOffset;

         // The offset and length are also stored as bean values so the install run can get them
         // back.
         setValue("lafiles11waijaroffset", new Integer(ijarOffset));
         setValue("lafiles11waijarlength", new Integer(ijarLength));
      }
      catch (IOException e) {
         // An IOException stops packaging of the remaining files and skips recording the length,
         // but it is only logged, so the build goes on.
         logEvent(this, Log.ERROR, e);
      }
      support.logEvent(this, Log.MSG1, "Finished Adding License Files");
    }




   /**
    * Adds one file as an external archive resource and adds its size to totalBytes. A path that is
    * not an existing plain file is logged as an error and skipped, and an invalid name pattern
    * only logs a warning.
    */
   private void buildExternalFile(File file, WizardBuilderSupport support,
                                  String pathToRemove) {
      String fileName = file.getAbsolutePath();
      ArchiveIndexEntry entry = null;
      SourceFile sourceFile = new SourceFile(file.toString());

      if (file.isFile()) {
         try {
            String name = file.getName();

            // if file name doesn't match the pattern, then ignore it
            //
            if (sourceFile.getPattern() == null || sourceFile.getPattern().trim().length() ==
                0 || Rex.matches(name, sourceFile.getPattern())) {

               FileAttributes attributes =
                   initializeSourceFileForBuild(sourceFile, sourceFile.
                                                getAttributes());
               String fileString = null;

               // With a pathToRemove prefix, the entry name keeps the path below that prefix; with
               // null, which is what build passes, it is just the file name.
               if (pathToRemove != null) {
                  fileString = fileName.substring(pathToRemove.length());
               }

               else {
                  fileString = name;
               }

               // Separators become forward slashes, and only the part after the last slash is used
               // as the entry name.
               String newFileString = fileString.replace(File.separatorChar,
                   '/');
               String onlyFile;

               if (newFileString.lastIndexOf("/") > 0) {
                  onlyFile = newFileString.substring(fileString.lastIndexOf(
                      "/") + 1);
               }
               else {
                  onlyFile = newFileString;
               }

               // The file is referenced by a file URL built from its absolute path, with an empty
               // host and port -1.
               entry = support.putExternalResource(new URL("file", "", -1,
                   file.getAbsolutePath()),
                                                   sourceFile.getEntryType(),
                                                   onlyFile, attributes,
                                                   file.lastModified(),
                                                   getExternalFiles(),
                                                   new byte[0],
                                                   getExternalDiskNum());

               // Only external resources add to totalBytes; getTotalBytes reports this sum.
               totalBytes += entry.size;

            }

         }
         catch (RegExprSyntaxException e) {
            support.logEvent(this, Log.WARNING,
                             "Invalid regular expression: " + e.getMessage());
         }

         catch (IOException e) {
            e.printStackTrace();
            support.logEvent(this, Log.ERROR, e);
         }
      }
      else {
         support.logEvent(this, Log.ERROR, "File does not exist: " +
                          file.getAbsolutePath());
      }
   }

   /**
    * Creates each missing level of dirToCreate in turn through the file service and returns only
    * the directories it created. For example, /opt/app/license is walked as /opt/, then /opt/app/,
    * then /opt/app/license/. A failed creation is logged, and the loop goes on with the deeper
    * levels.
    */
   private File[] doCreateDirectory(String dirToCreate, FileService fs) {
      Vector dirsCreated = new Vector(1);

      StringTokenizer tk = new StringTokenizer(dirToCreate,
          File.separatorChar + "");
      // An absolute path keeps its leading separator here, because StringTokenizer drops it from
      // the tokens.
      String tmpDirname =
          dirToCreate.startsWith(File.separatorChar + "") ? File.separatorChar +
          "" : "";

      while (tk.hasMoreTokens()) {
         tmpDirname = tmpDirname + tk.nextToken() + File.separatorChar;
         File dirFile = new File(tmpDirname);

         // Levels that already exist are skipped, so they do not appear in the returned array.
         if (!dirFile.exists()) {
            try {
               fs.createDirectory(tmpDirname);
               dirsCreated.addElement(new File(tmpDirname));
            }
            catch (ServiceException e) {
               logEvent(this, Log.ERROR, e);
            }
         }
      }

      File[] cleanedDirsCreated = new File[dirsCreated.size()];

      for (int i = 0; i < cleanedDirsCreated.length; i++) {
         cleanedDirsCreated[i] = (File)dirsCreated.elementAt(i);
      }

      return cleanedDirsCreated;

   }

   /**
    * For every supported locale, looks in LA_Home for LA_ plus the locale name, such as LA_de_CH,
    * and for the optional LI_ file. A missing LA file logs a warning for that locale and one error
    * at the end, while a missing LI file is skipped without a message.
    */
   public void doLoadLAFiles(ArchiveBuilderSupport support) {
      boolean someFileMissing = false;
      Locale[] locales = LocaleManager.getSupportedLocales();

      files = new Vector(1);

      for (int i = 0; i < locales.length; i++) {
         String laName = "LA_" + locales[i].toString();
         String liName = "LI_" + locales[i].toString();

         // LA_Home is resolved inside the loop, so with no supported locales it stays unresolved.
         setLA_Home(StringResolverUtil.resolveString(LA_Home, "LA_Home", support, this,
             getServices()));

         File file = new File(getLA_Home() + File.separator + laName);

         if (file.exists() && file.isFile()) {
            files.addElement(file);
         }

         else {
            someFileMissing = true;
            support.logEvent(this, Log.WARNING, "Missing " + laName);
         }

         file = new File(getLA_Home() + File.separator + liName);

         if (file.exists() && file.isFile()) {
            files.addElement(file);
         }
      }

      if (someFileMissing) {
         support.logEvent(this, Log.ERROR,
                          "Missing one or more required LA files");
      }
   }

   /**
    * Appends the optional non_ibm_license and notices files from LA_Home to the files vector when
    * they exist as plain files; a missing one is only logged as a message.
    */
   public void doLoadNonIBMandNotices(ArchiveBuilderSupport support) {
      String noticesName;
      File noticesFile;

      String nonIBMName = "non_ibm_license";
      File nonIBMFile = new File(getLA_Home() + File.separator + nonIBMName);

      if (nonIBMFile.exists() && nonIBMFile.isFile()) {
         files.addElement(nonIBMFile);
      }
      else {
         support.logEvent(this, Log.MSG1, nonIBMName + " not available.");
      }

      noticesName = "notices";
      noticesFile = new File(getLA_Home() + File.separator + noticesName);

      if (noticesFile.exists() && noticesFile.isFile()) {
         files.addElement(noticesFile);
      }
      else {
         support.logEvent(this, Log.MSG1, noticesName + " not available.");
      }

   }

   /**
    * Writes the license chunks, followed by any info chunks, in the given encoding to a temporary
    * file and lets the file service copy it over target. An unsupported encoding throws
    * UnsupportedEncodingException, which install uses to retry with Unicode.
    */
   public void doWriteLicense(FileService fs,
                              String[] licenseText, String[] infoText,
                              String target, String encoding) throws IOException,
       ServiceException {

      String tempFile;
      // The text goes to a temp file first. The FileService then copies it to the target,
      // overwriting it, and the temp file is deleted after the copy, or when a write or the
      // copy fails.
      tempFile = FileUtils.createTempFile();
      File tempF = new File(tempFile);
      BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new
          FileOutputStream(tempF), encoding));
      try {
         for (int i = 0; i < licenseText.length; i++) {
            bw.write(licenseText[i].toCharArray());
         }

         // might be no extra info
         //
         if (infoText != null) {
            for (int i = 0; i < infoText.length; i++) {
               bw.write(infoText[i].toCharArray());
            }
         }
         bw.close();
         fs.copyFile(tempFile, target, true);
      }
      finally {
         bw.close();
         fs.deleteFile(tempFile);
      }
      logEvent(this, Log.DBG,
               "LAFilesWA.doWriteLicense.tempFile copied/deleted");

   }

   /**
    * Writes the same content straight to target with java.io, without a temporary file or the file
    * service; install uses it as the fallback when doWriteLicense fails. The writer is closed even
    * when a write fails.
    */
   public void doWriteLicenseDirectly(String[] licenseText, String[] infoText,
                                      String target, String encoding) throws
       IOException {
      logEvent(this, Log.DBG,
               "LAFiles11WA.doWriteLicenseDirectly.Target=" + target);

      BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new
          FileOutputStream(new File(target)), encoding));
      logEvent(this, Log.DBG,
               "LAFiles11WA.doWriteLicense.encoding=" + encoding);

      try {
         for (int i = 0; i < licenseText.length; i++) {
            bw.write(licenseText[i].toCharArray());
         }

         // might be no extra info
         //
         if (infoText != null) {
            for (int i = 0; i < infoText.length; i++) {
               bw.write(infoText[i].toCharArray());
            }
         }
      }
      finally {
         bw.close();
      }
      logEvent(this, Log.DBG,
               "LAFiles11WA.doWriteLicenseDirectly.Done");

   }

   protected final ArchiveIndexAccessor getDefaultIndexAccessor() throws
       IOException, ServiceException {
      return (getArchiveIndexAccessor());
   }

   /**
    * Returns the entry range as offset/length, for example 40/5, but only after build has run on
    * this instance and only when both values are set; otherwise it returns null.
    */
   public String getIJAREntry() {
      String out = null;

      if (building) {
         if ( (ijarOffset >= 0) && (ijarLength >= 0)) {
            out = ijarOffset + "/" + ijarLength;
         }
      }

      return out;
   }

   public int getIjarLength() {
      return ijarLength;

   }

   public int getIjarOffset() {
      return ijarOffset;

   }

   /**
    * Opens the named file; on any failure it prints the stack trace and returns null, so callers
    * must check for null.
    */
   public InputStream getInputStream(String value) {
      try {
         return new FileInputStream(value);
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
      return null;
   }

   public String getLA_Home() {
      return LA_Home;
   }

   public String getInstallationDirectory() {
      return InstallationDirectory;
   }

   public String getProductDescription() {
      return ProductDescription;
   }

   public String getProductId() {
      return ProductId;
   }

   public String getExternalFiles() {
      return ExternalFiles;
   }

   public int getExternalDiskNum() {
      return ExternalDiskNum;
   }

   public String getTargetLicenseFolderToAppend() {
      return TargetLicenseFolderToAppend;
   }

   /**
    * Charges the size of every archive entry from ijarOffset up to, but not including, ijarOffset
    * plus ijarLength to the installation directory. For example, an offset of 40 and a length of 3
    * add the sizes of entries 40, 41 and 42. With the default -1 and -1 the loop bound is -2, so
    * the table stays empty.
    */
   public RequiredBytesTable getRequiredBytes(ProductActionSupport support) throws
       ProductException {
      try {
         RequiredBytesTable requiredBytes = new RequiredBytesTable();
         String drive = getInstallationDirectory();
         ArchiveIndexAccessor accessor = getArchiveIndexAccessor();
         int end = ijarOffset + ijarLength;

         for (int i = ijarOffset; i < end; i++) {
            requiredBytes.addBytes(drive, accessor.getSize(i));
         }

         return requiredBytes;
      }
      catch (IOException e) {
         throw new ProductException(e);
      }
      catch (ServiceException e) {
         throw new ProductException(e);
      }
   }

   /**
    * Builds a fallback file name of at most eight characters from the English display name; for
    * example, the locale de_CH has the English name German (Switzerland), which is cut to its
    * first eight characters.
    */
   public String getShortName(Locale locale) {
      String name = locale.getDisplayName(Locale.ENGLISH).trim();

      if (name.length() > 8) {
         name = name.substring(0, 8);
      }
      return name;
   }

   public long getTotalBytes() {
      return totalBytes;
   }

   /**
    * Returns the given attributes unchanged when they are present; otherwise it asks the file
    * service for the source file's attributes, so the result stays null once native services are
    * switched off.
    */
   private FileAttributes initializeSourceFileForBuild(SourceFile sourceFile,
       FileAttributes attributes) throws IOException {
      if (nativeServicesAvailable) {
         if (attributes == null) {
            try {
               FileService fs = (FileService) getService(
                   FileService.NAME);

               attributes = fs.getFileAttributes(sourceFile.getFileName());
            }
            catch (ServiceException e) {
               // error code 305: stop asking the native file service for attributes
               if (e.getErrorCode() == 305) {
                  nativeServicesAvailable = false;
               }
               else {
                  throw new IOException(e.getMessage());
               }
            }
         }
      }

      return attributes;
   }

   /**
    * Writes one text file per locale known to the LA system, then the non_ibm_license and notices
    * files, into the target license folder, and registers the folder on AIX. Errors are logged
    * rather than thrown, so the wizard goes on even when some files are not written.
    */
   public void install() {

      LASystem laSystem = null;
      boolean notAllLicenses = false;

      // Check if the platform is AIX to make the inulag registration
      //
      String osName = System.getProperty("os.name");

      File inulag = new File("/usr/sbin/inulag");
      boolean aix = false;

      try {
         // Registration needs AIX, the inulag tool and a product id and description that are not
         // blank; a null id or description raises a NullPointerException, which is caught and
         // leaves aix false.
         if (osName.equalsIgnoreCase("AIX") &&
             inulag.exists() &&
             !getProductId().equals(null) &&
             !getProductDescription().equals(null) &&
             getProductId().trim().length() > 0 &&
             getProductDescription().trim().length() > 0
             ) {
            aix = true;
         }
      }
      catch (NullPointerException npe) {
         aix = false;
      }

      String installDir = getInstallationDirectory();
      try {
         // Create all directories to the target license directory
         //
         FileService fs = (FileService)getService(FileService.NAME);
         getServices();
         // The folder name is resolved again at install time and joined to the resolved
         // installation directory; for example, /opt/app and license give /opt/app/license.
         File destDir = new File(installDir + File.separator +
                                 StringResolverUtil.resolveString(
                                     getTargetLicenseFolderToAppend(),
                                     "TargetLicenseFolderToAppend", this, this,
                                     getServices()));
         logEvent(this, Log.DBG,
                  "LAFiles.install.destDir=" + destDir);

         if (!destDir.exists()) {
            logEvent(this, Log.DBG,
                     "LAFiles.install.destDir does not exist");
            doCreateDirectory(destDir.getAbsolutePath(), fs);

         }
         else {
            logEvent(this, Log.DBG,
                     "LAFiles.install.destDir already exists");
         }

         laSystem = LASystemFactory.createLASystem();

         Enumeration locales = laSystem.getLocaleKeys();

         // A non-null ExternalFiles value, kept from build, means the texts are read from external
         // index entries instead of application resources.
         boolean useExternal = false;
         if (getExternalFiles() != null) {
            useExternal = true;
         }

         while (locales.hasMoreElements()) {
            localeKey = (Locale) locales.nextElement();
            fileEncoding = laSystem.getEncoding(localeKey);

            if (aix) {
               // On AIX the base name is LA_ plus the locale, such as LA_de; elsewhere it is the
               // English language name, such as German.
               laFileName = "LA_" + localeKey;
            }
            else {
               laFileName = localeKey.getDisplayLanguage(Locale.ENGLISH).trim();
            }

            // Files without a country get "<language>.txt", for example "German.txt". Files with a
            // country get "<language>_<country>.txt", for example "French_CA.txt"; on AIX the
            // name holds the country already, for example "LA_zh_TW.txt". On OS/2 the
            // name gets an "S" prefix for plain zh and a "T" prefix for any locale with a country.
            if (localeKey.getCountry().equals("")) {
               if (localeKey.toString().equalsIgnoreCase("zh") &&
                   osName.equalsIgnoreCase("os/2")) {
                  laTargetPath = destDir + File.separator + "S" + laFileName + ".txt";
               }
               else {
                  laTargetPath = destDir + File.separator + laFileName + ".txt";
               }

            }
            else {
               if (osName.equalsIgnoreCase("os/2")) {
                  laTargetPath = destDir + File.separator + "T" + laFileName + ".txt";
               }
               else {
                  laTargetPath = destDir + File.separator + laFileName +
                      (aix ? "" : "_" + localeKey.getCountry()) + ".txt";
               }

            }

            String[] info = null;
            String[] license = null;

            // The LA text is required: an IOException or ServiceException while reading it reaches
            // the outer handlers and ends the rest of install. The LI text may be missing, in
            // which case info stays null and only the license is written.
            if (useExternal) {
               logEvent(this, Log.DBG,
                        "LAFiles.install.using external Files");
               license = getTextLines(getExternalResource(getExternalFileInt(
                   "LA_" + localeKey.toString())));
               try {
                  info = getTextLines(getExternalResource(getExternalFileInt("LI_" +
                      localeKey.toString())));
               }
               catch (Exception EX) {
                  // LI files are optional
               }

            }

            else {

               logEvent(this, Log.DBG,
                        "LAFiles.install.using internal Files");
               license = getTextLines(getApplicationResource(getBeanId() +
                   ARCHIVE_FILE + "LA_" +
                   localeKey.toString()));
               try {
                  info = getTextLines(getApplicationResource(getBeanId() +
                      ARCHIVE_FILE + "LI_" +
                      localeKey.toString()));
               }
               catch (Exception EX) {
                  // LI files are optional
               }
            }

            // Fallback order: an unsupported encoding is retried through doWriteLicense in
            // Unicode, and then written directly in Unicode. Any other failure is written directly
            // under the short locale name in the original encoding. UnsupportedEncodingException
            // is an IOException, so its handler must come before the general one. notAllLicenses
            // is set only when the last attempt fails.
            try {
               logEvent(this, Log.DBG,
                        "LAFiles.install.writing license");
               doWriteLicense(fs, license, info, laTargetPath, fileEncoding);
            }
            catch (UnsupportedEncodingException uee) {
               try {
                  logEvent(this, Log.DBG,
                           "LAFiles.install.Exception writing license in Unicode");
                  doWriteLicense(fs, license, info, laTargetPath, "Unicode");

               }
               catch (IOException ioe) {
                  try {
                     logEvent(this, Log.DBG,
                              "LAFiles.install.Exception writing licenseDirectly in Unicode");
                     doWriteLicenseDirectly(license, info, laTargetPath,
                                            "Unicode");
                  }
                  catch (IOException ioe2) {
                     logEvent(this, Log.DBG,
                              "LAFiles.install.doWriteLicenseDirectly Unicode failed IOException-" +
                              ioe2.getMessage());
                     logEvent(this, Log.ERROR, ioe2);
                     notAllLicenses = true;
                  }
               }
            }
            catch (Exception EX) {
               logEvent(this, Log.DBG,
                        "LAFiles.install.doWriteLicense failed 1-" +
                        EX.getMessage());
               laTargetPath = destDir + File.separator + getShortName(localeKey) +
                   ".txt";
               try {

                  doWriteLicenseDirectly(license, info, laTargetPath,
                                         fileEncoding);
               }
               catch (IOException ioe) {
                  logEvent(this, Log.DBG,
                           "LAFiles11WA.install.doWriteLicenseDirectly failed 2 IOException-" +
                           ioe.getMessage());
                  logEvent(this, Log.ERROR, ioe);
                  notAllLicenses = true;

               }
            }
         }

         // install the non-IBM license and notices files
         //
         String[] extraFiles = new String[] {"non_ibm_license", "notices"};
         // Each extra file is written in the encoding the LA system gives for English; a missing
         // resource is caught for that file alone, so one absent file does not block the other.
         for (int index = 0; index < extraFiles.length; index++) {
            try {
               logEvent(this, Log.DBG,
                        "trying to install" + extraFiles[index]);
               laTargetPath = destDir + File.separator + extraFiles[index] + ".txt";
               String[] extra;

               if (useExternal) {
                  extra = getTextLines(getExternalResource(getExternalFileInt(
                      extraFiles[index])));
               }

               else {

                  extra = getTextLines(getApplicationResource(getBeanId() +
                      ARCHIVE_FILE +
                      extraFiles[index]));
               }
               // An empty resource decodes to zero chunks, so no file is written for it.
               if (extra.length != 0) {
                  try {
                     logEvent(this, Log.DBG,
                              "LAFiles.install.writing extraFile");
                     doWriteLicense(fs, extra, null, laTargetPath,
                                    laSystem.getEncoding(Locale.ENGLISH));
                  }
                  catch (Exception ee) {
                     logEvent(this, Log.DBG,
                              "LAFiles.install.doWriteLicense extraFile failed 1-" +
                              ee.getMessage());

                     try {
                        doWriteLicenseDirectly(extra, null, laTargetPath,
                                               laSystem.getEncoding(Locale.ENGLISH));
                     }
                     catch (IOException ioe) {
                        logEvent(this, Log.DBG,
                                 "LAFiles.install.doWriteLicenseDirectly extraFile failed 2 IOException-" +
                                 ioe.getMessage());

                     }
                  }

               }

            }
            catch (Exception EX) {
               logEvent(this, Log.DBG, "non_IBM_license not available.");

            }

         }
         // Registration comes after all text files have been written into the folder.
         if (aix) {
            register(destDir.getAbsolutePath());
         }
         if (notAllLicenses) {
            logEvent(this, Log.WARNING, SUMMARY_ERROR_MSG);
         }

      }
      catch (IOException exx) {
         logEvent(this, Log.ERROR, exx);
         notAllLicenses = true;
      }
      catch (ServiceException se) {
         logEvent(this, Log.ERROR, se);
         notAllLicenses = true;

      }
	  
   }


   /**
    * Reads the whole resource into the shared buffer in reads of up to 1024 bytes; the buffer
    * starts at 204800 bytes and doubles when the next read would not fit. It then decodes the
    * bytes with the "Unicode" charset, which detects a byte order mark.
    */
   private String[] getTextLines(URL url) throws IOException {
       String[] lines=null;
       BufferedReader reader = null;
       InputStream in = url.openStream();
       if (in != null) {
           int offset = 0;
           int count = 0;
           int read = 1024;
           try {
              // Each read asks for up to 1024 bytes at the current offset; when the read returns
              // -1, offset holds the total number of bytes read.
              for (;
                  (count = in.read(buf, offset, read)) != -1;
                  offset += count) {
                  // grow the buffer so the next read fits
                  if (offset + count + read > buf.length) {
                     buf = Arrays.copyOf(buf, buf.length * 2);
                  }
              }
           }
           finally {
              in.close();
           }
           // Only the bytes that were read are copied out, because buf is shared and can still
           // hold bytes past offset from earlier calls.
           byte[] contents = new byte[offset];
           for (int i = 0; i < offset; i++) {
               contents[i]=buf[i];
           }
           if (contents != null) {
               ByteArrayInputStream bais = new ByteArrayInputStream(contents);
               reader =
                       new BufferedReader(new InputStreamReader(bais, "Unicode"));
               Vector vect = new Vector(1);

               int read2 = 0;
               // at least one char so that reading an empty file ends
               char[] array = new char[Math.max(1, contents.length)];

               // Each read result becomes one array element with carriage returns turned into
               // spaces, so the elements are chunks of text rather than single lines, and joined
               // together they give the full text.
               while ((read2 = reader.read(array)) > -1) {
                   vect.addElement(new String(array, 0, read2).replace('\r',
                       ' '));
               }
               bais.close();
               reader.close();
               vect.trimToSize();
               lines = new String[vect.size()];
               vect.copyInto(lines);

               return lines;
           }

       }

       return lines;
   }

   /**
    * Runs /usr/sbin/inulag with the folder, the product id, the description and a file pattern of
    * LA_%l.txt in that folder, which follows the LA_ prefix and .txt suffix that install uses on
    * AIX. The process is started but not waited for, and failures are printed to standard output.
    */
   private void register(String dest) {
      String[] command = null;
      try {
         // each argument is passed on its own so values containing spaces stay whole
         command = new String[] {"/usr/sbin/inulag", "-r", "-n", dest, "-p",
                                 getProductId(), "-d", getProductDescription(),
                                 "-f", dest + File.separator + "LA_%l.txt"};
         Runtime.getRuntime().exec(command);

      }

      catch (IOException ioe) {
         System.out.println("License could not be registered");

      }
      catch (Exception exe) {
         System.out.println("License could not be registered");

      }
   }

   /**
    * Parses the offset/length form made by getIJAREntry; for example, 40/5 sets offset 40 and
    * length 5. A value without exactly two parts leaves both fields unchanged, and a part that is
    * not a number sets both to -1.
    */
   public void setIJAREntry(String value) {
      StringTokenizer t = new StringTokenizer(value, "/");

      if (t.countTokens() == 2) {
         try {
            ijarOffset = Integer.parseInt(t.nextToken());
            ijarLength = Integer.parseInt(t.nextToken());
         }
         catch (NumberFormatException e) {
            ijarOffset = -1;
            ijarLength = -1;
         }
      }

   }

   /**
    * Finds the first index entry in the owned range whose file name equals entryName, such as
    * LA_de, and returns -1 when none matches.
    */
   private int getExternalFileInt(String entryName)throws IOException,
       ServiceException{
       int location=-1;
       for (int i=ijarOffset; i<(ijarOffset+ijarLength);i++) {
           String fileName=getArchiveIndexAccessor().getFileName(i);
           if (fileName.equals(entryName)) {
               location=i;
               break;
           }
       }
       return location;
   }

   public void setIjarLength(int value) {
      ijarLength = value;

   }

   public void setIjarOffset(int value) {
      ijarOffset = value;

   }

   public void setLA_Home(String LA_Home) {
      this.LA_Home = LA_Home;
   }

   public void setInstallationDirectory(String value) {
      this.InstallationDirectory = value;
   }

   public void setProductDescription(String value) {
      this.ProductDescription = value;
   }

   public void setProductId(String value) {
      this.ProductId = value;
   }

   public void setExternalFiles(String value) {
      this.ExternalFiles = value;
   }

   public void setExternalDiskNum(int value) {
      this.ExternalDiskNum = value;
   }

   public void setTargetLicenseFolderToAppend(String value) {
      this.TargetLicenseFolderToAppend = value;
   }

   public void setTotalBytes(long l) {
      totalBytes = l;

   }

   /**
    * Runs inulag with -u for the folder and the product id; the command is a single string, which
    * Runtime.exec splits on whitespace into arguments.
    */
   private void unregister(String dest) {
      System.out.println("Unregistering");
      String command = null;
      try {
         command = "/usr/sbin/inulag -u -s " + dest + " -p " + getProductId();
         Runtime.getRuntime().exec(command);

      }

      catch (IOException ioe) {
         System.out.println("License could not be unregistered");

      }
   }

   /**
    * This is the main method to execute the code.
    */
   public void execute(WizardBeanEvent event) {
      // InstallationDirectory is resolved here, before install joins it with the license folder,
      // and the value is logged before and after resolution.
      logEvent(this, Log.DBG,
               "1 InstDir=" + getInstallationDirectory());
      setInstallationDirectory(StringResolverUtil.resolveString(
          getInstallationDirectory(), "InstallationDirectory", this, this,
          getServices()));
      logEvent(this, Log.DBG,
               "2 InstDir=" + getInstallationDirectory());
      install();

   }
}
