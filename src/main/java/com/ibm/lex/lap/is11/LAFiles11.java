package com.ibm.lex.lap.is11;

import com.ibm.lex.lap.lapimport.LocaleManager;
import com.ibm.lex.lap.system.LASystem;
import com.ibm.lex.lap.system.LASystemFactory;
import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.SoftwareObject;
import com.installshield.product.actions.SourceFile;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.util.StringResolverUtil;
import com.installshield.util.rex.RegExprSyntaxException;
import com.installshield.util.rex.Rex;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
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
import java.util.zip.ZipException;

/**
 * LAFiles11 bean collects the license agreement files (LA_ and LI_ files for
 * every supported locale, plus the optional non_ibm_license and notices files)
 * from LA_Home at build time and writes them into the license folder of the
 * install location at install time.
 */
public class LAFiles11 extends ProductAction {
	public static String ARCHIVE_FILE = "lafiles/"; // root in installer bin

	/**
	 * The record of files and directories created by the install
	 */
	protected InstalledFiles installed = null;

	Locale localeKey = null;

	String fileEncoding = null;

	String laFileName = null;

	String laTargetPath = null;

	private byte[] buf = new byte[100 * 2048];

	private long totalBytes = -1;

	private boolean building = false;

	private boolean nativeServicesAvailable = true;

	private Vector files = new Vector(); // all files

	// Summary Error Message
	private static final String SUMMARY_ERROR_MSG = "NOTICE: One or more of the Acme license agreement files "
		+ "were not created properly because the correct JRE was not used.  "
		+ "You may view the Acme license agreement that applies to this product "
		+ "in the language of your choice at http://licenses.acme.example/sla.  "
		+ "This error will not harm the functionality of this product.";

	private static final String copyright_notice = "Licensed Materials - Property of Acme "
		+ "(c) Copyright Acme Corp. 1999,2006     All Rights Reserved. "
		+ "US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with Acme Corp.";

	class InstalledFiles {

		private final int READ = 1;

		private final int WRITE = 2;

		private final byte EOF = (byte) 0x80;

		private int mode;

		private String indexFileName;

		private DataOutputStream out;

		private DataInputStream in;

		InstalledFiles() throws IOException {
			mode = WRITE;
			indexFileName = FileUtils.createTempFile();
			FileOutputStream fileOutputStream = new FileOutputStream(
				indexFileName);
			out = new DataOutputStream(fileOutputStream);
		}

		InstalledFiles(URL url) throws IOException {
			mode = READ;
			in = new DataInputStream(url.openStream());
		}

		InstalledFile read() throws IOException {
			if (mode != READ) {
				throw new Error(); // should never happen
			}
			if (in.readByte() == EOF) {
				return null;
			}

			String fname = in.readUTF();
			long size = in.readLong();
			return new InstalledFile(fname, size);
		}

		String getIndexFileName() {
			return indexFileName;
		}

		void add(String fname, long size) throws IOException {
			if (mode != WRITE) {
				throw new Error(); // should never happen
			}

			out.writeByte(0);
			out.writeUTF(fname);
			out.writeLong(size);
		}

		void close() throws IOException {
			if (mode == WRITE) {
				out.writeByte(EOF);
				out.flush();
				out.close();
			} else if (mode == READ) {
				in.close();
			} else {
				throw new Error();
			}
		}
	}

	class InstalledFile {

		final String fileName;

		final long size;

		InstalledFile(String fileName, long size) {
			this.fileName = fileName;
			this.size = size;
		}
	}

	private String LA_Home = "";

	private int ijarOffset = -1;

	private int ijarLength = -1;

	private String ProductId;

	private String ProductDescription;

	// when set, the license files are packaged as external files
	private String ExternalFiles;

	private int ExternalDiskNum = 1;

	private String TargetLicenseFolderToAppend = "license";

	public void build(ProductBuilderSupport builder) {
		super.build(builder);
		// Set ProductId
		setProductId(StringResolverUtil.resolveString(ProductId, "ProductId",
			builder, this, getServices()));

		// Set ProductDescription
		setProductDescription(StringResolverUtil.resolveString(
			ProductDescription, "ProductDescription", builder, this,
			getServices()));

		// Resolve & Set ExternalFiles
		setExternalFiles(StringResolverUtil.resolveString(ExternalFiles,
			"ExternalFiles", builder, this, getServices()));

		// Set TargetLicenseFolderToAppend
		setTargetLicenseFolderToAppend(StringResolverUtil.resolveString(
			TargetLicenseFolderToAppend, "TargetLicenseFolderToAppend",
			builder, this, getServices()));

		// Eliminate backspace, space, '/' characters in the
		// name of target license folder. This
		// substitution is not sufficient, but good
		// enough for protecting simple errors.
		if (TargetLicenseFolderToAppend == null) {
			builder.logEvent(this, "msg1",
				"LAFiles.TargetLicenseFolderToAppend will be set back to license");
			setTargetLicenseFolderToAppend("license");
		}

		// Eliminate backspace character in the target folder name.
		setTargetLicenseFolderToAppend(TargetLicenseFolderToAppend.replace('\u0008', '_'));
		// Eliminate space character in the target folder name.
		setTargetLicenseFolderToAppend(TargetLicenseFolderToAppend.replace(' ',
			'_'));
		// Eliminate '/' character in the target folder name.
		setTargetLicenseFolderToAppend(TargetLicenseFolderToAppend.replace('/',
			'_'));

		if (TargetLicenseFolderToAppend.length() == 0) {
			builder.logEvent(this, "msg1",
				"LAFiles.TargetLicenseFolderToAppend will be set back to license");
			setTargetLicenseFolderToAppend("license");
		}

		if (ExternalFiles == null) {
			builder.logEvent(this, "msg1",
				"Begin Adding License Files to Archive");
		} else if (ExternalFiles.length() == 0) {
			ExternalFiles = null;
			builder.logEvent(this, "msg1",
				"Begin Adding License Files to Archive");
		} else {
			builder.logEvent(this, "msg1",
				"Begin Adding License Files externally to " + getExternalFiles());
		}

		doLoadLAFiles(builder);
		doLoadNonIBMandNotices(builder);

		building = true;
		nativeServicesAvailable = true;

		try {
			// put the classes and packages
			builder.putPackage("com.ibm.lex.lap.is11");
			builder.putPackage("com.ibm.lex.lap.res");
			builder.putPackage("com.ibm.lex.lap.system");
			builder.putPackage("com.ibm.lex.lap.lapimport");
			builder.putClass("com.ibm.lex.lap.is11.LAFiles11$InstalledFile");
			builder.putClass("com.ibm.lex.lap.is11.LAFiles11$InstalledFiles");
			totalBytes = 0;
			ijarOffset = builder.getCurrentArchiveIndexOffset();
			builder.logEvent(this, "msg1", "Offset=" + ijarOffset);
			synchronized (files) {
				int count = files.size();
				for (int i = 0; i < count; i++) {
					File file = (File) files.elementAt(i);
					if (ExternalFiles == null) // STORE FILES IN BIN DIR
					{
						builder.putApplicationResource(file.getAbsolutePath(),
							getBeanId() + ARCHIVE_FILE + file.getName());
					} else {
						buildExternalFile(file, builder, null);
					}
				}
			}
			ijarLength = builder.getCurrentArchiveIndexOffset() - ijarOffset;
			builder.logEvent(this, "msg1", "Length=" + ijarLength);
			try {
				builder.excludeUninstallerResource(ARCHIVE_FILE);
			} catch (Exception ex) {
				builder.logEvent(this, "msg1", "LAFiles IJAR "
					+ "could not be excluded from uninstaller");
			}
		} catch (IOException ex) {
			logEvent(this, "err", ex);
		}
		builder.logEvent(this, "msg1", "Finished Adding License Files");
	}

	private void buildExternalFile(File f, ProductBuilderSupport builder,
		String rootLAFileLocation) {
		String rootLocation = f.getAbsolutePath();
		SourceFile sourceFile = new SourceFile(f.toString());
		if (f.isFile()) {
			try {
				String fileName = f.getName();
				if (sourceFile.getPattern() == null
					|| (sourceFile.getPattern().trim().length() == 0)
					|| Rex.matches(fileName, sourceFile.getPattern())) {
					// Note: initializeSourceFileForBuild() may set the value of
					// nativeServicesAvailable to "false".
					FileAttributes fa = initializeSourceFileForBuild(
						sourceFile, sourceFile.getAttributes());
					String relativePath;
					if (rootLAFileLocation != null) {
						relativePath = rootLocation.substring(rootLAFileLocation.length());
					} else {
						relativePath = fileName;
					}
					// need to replace File.separator by '/'
					String relativePathFixed = relativePath.replace(
						File.separatorChar, '/');
					String fileLocation;
					if ((relativePathFixed.lastIndexOf("/")) > 0) {
						fileLocation = relativePathFixed.substring(
							(relativePath.lastIndexOf("/")) + 1);
					} else {
						fileLocation = relativePathFixed;
					}

					ArchiveIndexEntry entry = builder.putExternalResource(
						new URL("file", "", -1, f.getAbsolutePath()),
						sourceFile.getEntryType(), fileLocation, fa,
						f.lastModified(), getExternalFiles(), new byte[0],
						getExternalDiskNum());

					totalBytes += entry.size;
				}
			} catch (RegExprSyntaxException ex) {
				builder.logEvent(this, "wrn", "Invalid regular expression: "
					+ ex.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				builder.logEvent(this, "err", e);
			}
		} else {
			builder.logEvent(this, "err", "File does not exist: "
				+ f.getAbsolutePath());
		}
	}

	private File[] doCreateDirectory(String strPath, FileService fileService) {
		Vector vctResult = new Vector(1);
		String strNewPath = "";
		StringTokenizer st = new StringTokenizer(strPath, ""
			+ File.separatorChar);
		if (strPath.startsWith("" + File.separatorChar)) {
			strNewPath = "" + File.separatorChar;
		} else {
			strNewPath = "";
		}
		File fDir = null;
		while (st.hasMoreTokens()) {
			strNewPath = strNewPath + st.nextToken() + File.separatorChar;
			fDir = new File(strNewPath);
			if (!fDir.exists()) {
				try {
					fileService.createDirectory(strNewPath);
					vctResult.addElement(new File(strNewPath));
				} catch (ServiceException ex) {
					logEvent(this, "err", ex);
				}
			}
		}
		File[] resultFiles = new File[vctResult.size()];
		for (int index = 0; index < resultFiles.length; index++) {
			resultFiles[index] = (File) vctResult.elementAt(index);
		}
		return resultFiles;
	}

	/**
	 * Loads the language-specific license files
	 */
	public void doLoadLAFiles(ArchiveBuilderSupport builder) {
		Locale[] list = LocaleManager.getSupportedLocales();
		boolean missingLAFiles = false;
		files = new Vector(1);
		for (int i = 0; i < list.length; i++) {
			String key1 = "LA_" + list[i].toString();
			String key2 = "LI_" + list[i].toString();
			setLA_Home(StringResolverUtil.resolveString(LA_Home, "LA_Home",
				builder, this, getServices()));
			File l1 = new File(getLA_Home() + File.separator + key1);
			if (l1.exists() && l1.isFile()) {
				files.addElement(l1);
			} else {
				missingLAFiles = true;
				builder.logEvent(this, "wrn", "Missing " + key1);
			}
			// LI files are optional
			File l2 = new File(getLA_Home() + File.separator + key2);
			if (l2.exists() && l2.isFile()) {
				files.addElement(l2);
			}
		}
		if (missingLAFiles == true) {
			builder.logEvent(this, "err", "Missing one or more required LA files");
		}
	}

	/**
	 * This method will load non ibm or notices files
	 */
	public void doLoadNonIBMandNotices(ArchiveBuilderSupport builder) {

		String key1 = "non_ibm_license";
		File n1 = new File(getLA_Home() + File.separator + key1);
		if (n1.exists() && n1.isFile()) {
			files.addElement(n1);
			builder.logEvent(this, "msg1", "Added " + key1 + ".");
		} else {
			builder.logEvent(this, "msg1", key1 + " not available.");
		}
		String key2 = "notices";
		File n2 = new File(getLA_Home() + File.separator + key2);
		if (n2.exists() && n2.isFile()) {
			files.addElement(n2);
			builder.logEvent(this, "msg1", "Added " + key2);
		} else {
			builder.logEvent(this, "msg1", key2 + " not available.");
		}
	}

	/**
	 * Writes the language-specific license files to the target directory
	 * through a temporary file copied with the file service.
	 */
	public void doWriteLicense(FileService fileService, String[] licenseText,
		String[] infoText, String target, String encoding) throws IOException,
		ServiceException {
		logEvent(this, "dbg", "LAFiles.doWriteLicense.Target=" + target);
		String tmp = FileUtils.createTempFile();
		logEvent(this, "dbg", "LAFiles.doWriteLicense.tempFile=" + tmp);
		File f = new File(tmp);
		BufferedWriter fw;
		fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f),
			encoding));
		logEvent(this, "dbg", "LAFiles.doWriteLicense.encoding=" + encoding);
		// the writer is closed and the temp file deleted also when a write or
		// the copy fails
		try {
			for (int i = 0; i < licenseText.length; i++) {
				fw.write(licenseText[i].toCharArray());
			}
			if (infoText != null) {
				for (int i = 0; i < infoText.length; i++) {
					fw.write(infoText[i].toCharArray());
				}
			}
			fw.close();
			fileService.copyFile(tmp, target, true);
		} finally {
			fw.close();
			fileService.deleteFile(tmp);
		}
		logEvent(this, "dbg", "LAFiles.doWriteLicense.tempFile copied/deleted");
	}

	public void doWriteLicenseDirectly(String[] licenseText, String[] infoText,
		String target, String encoding) throws IOException, ServiceException {
		logEvent(this, "dbg", "LAFiles.doWriteLicenseDirectly.Target="
			+ target);
		File f = new File(target);
		BufferedWriter fw;
		fw = new BufferedWriter(new OutputStreamWriter(
			new FileOutputStream(f), encoding));
		logEvent(this, "dbg", "LAFiles.doWriteLicense.encoding=" + encoding);
		try {
			for (int i = 0; i < licenseText.length; i++) {
				fw.write(licenseText[i].toCharArray());
			}
			if (infoText != null) {
				for (int i = 0; i < infoText.length; i++) {
					fw.write(infoText[i].toCharArray());
				}
			}
		} finally {
			fw.close();
		}
		logEvent(this, "dbg", "LAFiles.doWriteLicenseDirectly.Done");
	}

	protected final ArchiveIndexAccessor getDefaultIndexAccessor()
		throws IOException, ServiceException {
		return getArchiveIndexAccessor();
	}

	public String getIJAREntry() {
		if ((building) && (ijarOffset >= 0) && (ijarLength >= 0)) {
			return (ijarOffset + "/" + ijarLength);
		} else {
			return null;
		}
	}

	/**
	 * @return int the length of the IJAR.
	 */
	public int getIjarLength() {
		return ijarLength;
	}

	/**
	 * @return int the offset into the IJAR.
	 */
	public int getIjarOffset() {
		return ijarOffset;
	}

	public InputStream getInputStream(String absolutePath) {
		try {
			return new FileInputStream(absolutePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getLA_Home() {
		return LA_Home;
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

	public RequiredBytesTable getRequiredBytes(ProductActionSupport support)
		throws ProductException {
		try {
			RequiredBytesTable table = new RequiredBytesTable();
			String path = getProductTree().getInstallLocation(this);
			ArchiveIndexAccessor accesor = getArchiveIndexAccessor();
			int endindex = ijarOffset + ijarLength;
			for (int index = ijarOffset; index < endindex; index++) {
				long size = accesor.getSize(index);
				table.addBytes(path, size);
			}
			return table;
		} catch (IOException ex) {
			throw new ProductException(ex);
		} catch (ServiceException ex) {
			throw new ProductException(ex);
		}
	}

	public String getShortName(Locale locale) {
		String name = locale.getDisplayName(Locale.ENGLISH).trim();
		if (name.length() > 8) {
			name = name.substring(0, 8);
		}
		return name;
	}

	// Returns the number of bytes of the externally packaged license files.
	public long getTotalBytes() {
		return totalBytes;
	}

	private FileAttributes initializeSourceFileForBuild(SourceFile sourceFile,
		FileAttributes fa) throws IOException {
		FileAttributes returnFA = fa;
		// without given attributes, use the file service to read them
		if (nativeServicesAvailable && returnFA == null) {
			try {
				FileService fileService = (FileService) getService("fileService");
				returnFA = fileService.getFileAttributes(sourceFile.getFileName());
			} catch (ServiceException e) {
				// error code 305: no native services
				if (e.getErrorCode() == 305) {
					nativeServicesAvailable = false;
				} else {
					throw new IOException(e.getMessage());
				}
			}
		}
		return returnFA;
	}

	public void replace(ProductAction a, ProductActionSupport support)
		throws ProductException {
		install(support);
	}

	public void install(ProductActionSupport support) throws ProductException {
		FileService fileService = null;
		int err = 0;
		support.getOperationState();
		String os = System.getProperty("os.name");
		File inulag = new File("/usr/sbin/inulag");
		boolean registerLicense = true;
		// Check if operating system is AIX
		// and if /usr/sbin/inulag exists
		// and check that ProductId and ProductDescription are defined
		// if not then we will not run inulag.
		try {
			if (!(os.equalsIgnoreCase("AIX")) || !(inulag.exists())
				|| (getProductId().equals(null))
				|| (getProductDescription().equals(null))
				|| (getProductId().trim().length() <= 0)
				|| (getProductDescription().trim().length() <= 0)) {
				registerLicense = false;
			}
		} catch (NullPointerException ne) {
			registerLicense = false;
		}
		String targetpath = getProductTree().getInstallLocation(this);
		try {
			fileService = (FileService) getService("fileService");
			getServices();
			installed = new InstalledFiles();
			support.putUninstallerResource(installed.getIndexFileName(),
				getBeanId() + "/installed");
			// Create the target directory
			File targetDirectory = new File(targetpath + File.separator
				+ StringResolverUtil
					.resolveString(TargetLicenseFolderToAppend,
						"TargetLicenseFolderToAppend", support, this,
						getServices()));
			logEvent(this, "dbg", "LAFiles.install.destDir="
				+ targetDirectory);
			if (targetDirectory.exists() == false) {
				logEvent(this, "dbg",
					"LAFiles.install.destDir does not exist");
				File[] files = doCreateDirectory(targetDirectory
					.getAbsolutePath(), fileService);
				for (int index = 0; index < files.length; index++) {
					installed.add(files[index].getAbsolutePath(), -1);
				}
			} else {
				logEvent(this, "dbg",
					"LAFiles.install.destDir already exists");
				installed.add(targetDirectory.getAbsolutePath(), -1);
			}
			LASystem laSystem = LASystemFactory.createLASystem();
			Enumeration e = laSystem.getLocaleKeys();
			String[] LATextFile;
			String[] LITextFile;

			String[] extraFiles = new String[2];
			extraFiles[0] = "non_ibm_license";
			extraFiles[1] = "notices";

			// the license files were packaged externally when ExternalFiles is set
			boolean useExternalFiles = getExternalFiles() != null;
			while (e.hasMoreElements()) {
				localeKey = (Locale) e.nextElement();
				fileEncoding = laSystem.getEncoding(localeKey);
				if (registerLicense == true) {
					laFileName = "LA_" + localeKey;
				} else {
					laFileName = localeKey.getDisplayLanguage(Locale.ENGLISH)
						.trim();
				}
				if (localeKey.getCountry().equals("")) {
					if (localeKey.toString().equalsIgnoreCase("zh")
						&& os.equalsIgnoreCase("os/2")) {
						laTargetPath = targetDirectory + File.separator + "S"
							+ laFileName + ".txt";
					} else {
						laTargetPath = targetDirectory + File.separator
							+ laFileName + ".txt";
					}
				} else {
					if (os.equalsIgnoreCase("os/2")) {
						laTargetPath = targetDirectory + File.separator + "T"
							+ laFileName + ".txt";
					} else {
						laTargetPath = targetDirectory + File.separator
							+ laFileName
							+ (registerLicense ? "" : "_" + localeKey.getCountry())
							+ ".txt";
					}
				}
				if (useExternalFiles) {
					logEvent(this, "dbg", "LAFiles.install.using external Files");
					LATextFile = getTextLines(getExternalResource(
						getExternalFileInt("LA_" + localeKey.toString())));
					try {
						LITextFile = getTextLines(getExternalResource(
							getExternalFileInt("LI_" + localeKey.toString())));
					} catch (Exception exe1) {
						// LI files are optional
						LITextFile = null;
					}
				} else {
					logEvent(this, "dbg", "LAFiles.install.using internal Files");
					LATextFile = getTextLines(getApplicationResource(getBeanId()
						+ ARCHIVE_FILE + "LA_" + localeKey.toString()));
					try {
						LITextFile = getTextLines(getApplicationResource(getBeanId()
							+ ARCHIVE_FILE + "LI_" + localeKey.toString()));
					} catch (Exception exe1) {
						// LI files are optional
						LITextFile = null;
					}
				}
				try {
					// the path must be added to the installed list before
					// writing the file
					installed.add(laTargetPath, -1);
					logEvent(this, "dbg", "LAFiles.install.writing license");
					doWriteLicense(fileService, LATextFile, LITextFile,
						laTargetPath, fileEncoding);
				} catch (UnsupportedEncodingException ne) {
					try {
						logEvent(this, "dbg",
							"LAFiles.install.Exception writing license in Unicode");
						doWriteLicense(fileService, LATextFile, LITextFile,
							laTargetPath, "Unicode");
					} catch (IOException ie) {
						try {
							logEvent(this,
								"dbg",
								"LAFiles.install.Exception writing licenseDirectly in Unicode");
							doWriteLicenseDirectly(LATextFile, LITextFile,
								laTargetPath, "Unicode");
						} catch (IOException ei) {
							logEvent(
								this,
								"dbg",
								"LAFiles.install.doWriteLicenseDirectly Unicode failed IOException-"
									+ ei.getMessage());
							logEvent(this, "err", ei);
							err = 1;
						}
					}
				} catch (Exception exe2) {
					logEvent(this, "dbg",
						"LAFiles.install.doWriteLicense failed 1-"
							+ exe2.getMessage());
					// fall back to a short target file name
					laTargetPath = targetDirectory + File.separator
						+ getShortName(localeKey) + ".txt";
					try {
						installed.add(laTargetPath, -1);
						doWriteLicenseDirectly(LATextFile, LITextFile,
							laTargetPath, fileEncoding);
					} catch (IOException ei) {
						logEvent(this, "dbg",
							"LAFiles.install.doWriteLicenseDirectly failed 2 IOException-"
								+ ei.getMessage());
						logEvent(this, "err", ei);
						err = 1;
					}
				}
			} // end of the loop for locales

			// Copy non_ibm_license and notices
			for (int index = 0; index < extraFiles.length; index++) {
				try {
					logEvent(this, "dbg", "trying to install" + extraFiles[index]);
					laTargetPath = targetDirectory + File.separator
						+ extraFiles[index] + ".txt";
					String[] extraTextFile;
					if (useExternalFiles) {
						extraTextFile = getTextLines(getExternalResource(
							getExternalFileInt(extraFiles[index])));
					} else {
						extraTextFile = getTextLines(getApplicationResource(getBeanId()
							+ ARCHIVE_FILE + extraFiles[index]));
					}
					if (extraTextFile.length != 0) {
						try {
							installed.add(laTargetPath, -1);
							logEvent(this, "dbg", "LAFiles.install.writing extraFile");
							doWriteLicense(fileService, extraTextFile, null,
								laTargetPath, laSystem.getEncoding(Locale.ENGLISH));
						} catch (Exception exe2) {
							logEvent(this, "dbg",
								"LAFiles.install.doWriteLicense extraFile failed 1-"
									+ exe2.getMessage());
							try {
								installed.add(laTargetPath, -1);
								doWriteLicenseDirectly(extraTextFile, null,
									laTargetPath, laSystem.getEncoding(Locale.ENGLISH));
							} catch (IOException ei) {
								logEvent(this, "dbg",
									"LAFiles.install.doWriteLicenseDirectly extraFile failed 2 IOException-"
										+ ei.getMessage());
							}
						}
					}
				} catch (Exception exe3) {
					logEvent(this, "dbg",
						"LAFiles.install.doWriteLicenseDirectly extraFile failed 3 -"
							+ exe3.getMessage());
				}
			}

			// register the license on AIX and record status.dat for uninstall
			if (registerLicense == true) {
				register(support, targetDirectory.getAbsolutePath());
				try {
					installed.add(targetpath + File.separator
						+ StringResolverUtil
							.resolveString(TargetLicenseFolderToAppend,
								"TargetLicenseFolderToAppend", support, this,
								getServices()) + File.separator + "status.dat", -1);
				} catch (IOException ex) {
					System.out
						.println("Uninstall will not be able to delete Status.dat");
				}
			}
			if (err != 0) {
				support.logEvent(this, "wrn", SUMMARY_ERROR_MSG);
			}
		} catch (IOException ex) {
			logEvent(this, "err", ex);
			err = 1;
		} catch (ServiceException ex) {
			logEvent(this, "err", ex);
			err = 1;
		} finally {
			if (installed != null) {
				try {
					installed.close();
				} catch (IOException e) {
					;
				}
			}
		}
	}

	// Used only when ExternalFiles is set.
	// Translates a file name to the archive index entry holding that file
	private int getExternalFileInt(String entryName) throws IOException,
		ServiceException {
		logEvent(this, "dbg", "getting External Files Int for " + entryName);
		int index;
		logEvent(this, "dbg", "offset= " + ijarOffset);
		logEvent(this, "dbg", "length= " + ijarLength);
		for (index = ijarOffset; index < ijarOffset + ijarLength; index++) {
			logEvent(this, "dbg", "   extFile " + index + " = "
				+ getArchiveIndexAccessor().getFileName(index));
			if (getArchiveIndexAccessor().getFileName(index).equals(
				entryName)) {
				return index;
			}
		}
		logEvent(this, "dbg", "getExtFileInt returning -1");
		return -1;
	}

	private String[] getTextLines(URL streamURL) throws IOException {
		Vector vector = null;
		String[] resultArray = null;
		int count = 0;
		int offset = 0;
		int chunkSize = 1024;
		// read the whole resource into buf
		InputStream in = streamURL.openStream();
		if (in != null) {
			try {
				while ((count = in.read(buf, offset, chunkSize)) != -1) {
					offset += count;
					// grow the buffer so the next chunk fits
					if (offset + chunkSize > buf.length) {
						buf = Arrays.copyOf(buf, buf.length * 2);
					}
				}
			} finally {
				in.close();
			}
			byte[] arr = new byte[offset];
			for (int i = 0; i < offset; i++) {
				arr[i] = buf[i];
			}
			if (arr != null) {
				InputStream bais = new ByteArrayInputStream(arr);
				BufferedReader bar = new BufferedReader(
					new InputStreamReader(bais, "Unicode"));
				vector = new Vector(1);
				count = 0;
				// at least one char so that reading an empty file ends
				char str[] = new char[Math.max(1, arr.length)];
				String tmp = null;
				while ((count = bar.read(str)) > -1) {
					tmp = new String(str, 0, count);
					tmp = tmp.replace('\r', ' ');
					vector.addElement(tmp);
				}
				bais.close();
				bar.close();
				vector.trimToSize();
				resultArray = new String[vector.size()];
				vector.copyInto(resultArray);
				return resultArray;
			}
			return resultArray;
		}
		return resultArray;
	}//end getTextLines

	/**
	 * Registers the license folder with inulag.
	 * 
	 * @param path
	 *            the absolute path of the license folder
	 */
	private void register(ProductActionSupport support, String path) {
		try {
			// each argument is passed on its own so values containing spaces stay whole;
			// %l stands for the language
			String[] s = new String[] { "/usr/sbin/inulag", "-r", "-n", path,
				"-p", getProductId(), "-d", getProductDescription(), "-f",
				path + File.separator + "LA_%l.txt" };
			Runtime.getRuntime().exec(s);
		} catch (IOException ioe) {
			System.out.println("License could not be registered");
		} catch (Exception ex) {
			System.out.println("License could not be registered");
		}
	}

	// end register

	/**
	 * @param value
	 *            the IJAR entry as "offset/length"
	 */
	public void setIJAREntry(String value) {

		StringTokenizer st = new StringTokenizer(value, "/");
		if (st.countTokens() == 2) {
			try {
				ijarOffset = Integer.parseInt(st.nextToken());
				ijarLength = Integer.parseInt(st.nextToken());
			} catch (NumberFormatException nfex) {
				ijarOffset = -1;
				ijarLength = -1;
			}
		}
	}

	/**
	 * @param len
	 *            the length of the IJAR.
	 */
	public void setIjarLength(int len) {
		ijarLength = len;
	}

	/**
	 * @param offset
	 *            the offset into the IJAR.
	 */
	public void setIjarOffset(int offset) {
		ijarOffset = offset;
	}

	public void setLA_Home(String s) {
		LA_Home = s;
	}

	public void setProductDescription(String aProductDescription) {
		ProductDescription = aProductDescription;
	}

	public void setProductId(String aProductId) {
		ProductId = aProductId;
	}

	public void setExternalFiles(String anExternalFiles) {
		ExternalFiles = anExternalFiles;
	}

	public void setExternalDiskNum(int anExternalDiskNum) {
		ExternalDiskNum = anExternalDiskNum;
	}

	public void setTargetLicenseFolderToAppend(
		String aTargetLicenseFolderToAppend) {
		TargetLicenseFolderToAppend = aTargetLicenseFolderToAppend;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public void uninstall(ProductActionSupport support) {
		boolean status = false;
		boolean err = false;
		Vector directories = new Vector();
		try {
			getProductTree().getRemoveOption(this);
			if (installed != null) {
				installed = new InstalledFiles(new URL("file", "", -1,
					installed.getIndexFileName()));
			} else if (installed == null) {
				try {
					// this is internal resource, not external
					installed = new InstalledFiles(getResource(getBeanId()
						+ "/installed"));
				} catch (ZipException ze) {
					// if LAFiles is not used as uninstaller resource, we just
					// return
					return;
				} catch (IOException e) {
					return;
				}
			}
			InstalledFile entry;
			String pathStatus = "";
			while ((entry = installed.read()) != null) {
				File f = new File(entry.fileName);
				if (f.isDirectory() == true) {
					// Delay the deletion of directories
					directories.addElement(f);
				} else {
					// status.dat is created by the AIX license registration;
					// when present, the license is unregistered by running
					// inulag -u, which needs the file: it is deleted after that
					if (f.getName().endsWith("status.dat")) {
						status = true;
						pathStatus = f.getAbsolutePath();
						continue;
					}
					f.delete();
					if (f != null) {
						if (f.exists() == true) {
							logEvent(this, "wrn", "Could Not Delete:"
								+ f.getAbsolutePath());
						}
					}
				}
			}
			if (status == true) {
				// status.dat exists here we need to unregister
				unregister(pathStatus);
				new File(pathStatus).delete();
			}
			// attempt to clean the directories recursively...
			int deleteCount = -1;
			while (deleteCount != 0) {
				deleteCount = 0;
				for (int i = 0; i < directories.size(); i++) {
					File f = (File) directories.elementAt(i);
					if ((f != null) && (f.delete() == true)) {
						// set to null to prevent trying again to delete
						// Then add to the count of deleted directories
						directories.setElementAt(null, i);
						deleteCount++;
					}
				}
			}
			for (int i = 0; i < directories.size(); i++) {
				File f = (File) directories.elementAt(i);
				if (f != null) {
					logEvent(this, "wrn", "Could not delete directory "
						+ f.getAbsolutePath());
				}
			}
		} catch (IOException ex) {
			logEvent(this, "err", ex);
			err = true;
		} finally {
			if (installed != null) {
				try {
					installed.close();
				} catch (IOException e) {
					;
				}
			}
		}
		if (err) {
			support.logEvent(this, "err", "LAFiles.uninstallError");
		}
	}

	protected void unregister(String path) {

		System.out.println("Unregistering");
		try {
			String[] s = new String[] { "/usr/sbin/inulag", "-u", "-s", path,
				"-p", getProductId() };
			// wait for inulag: status.dat is deleted once it has finished
			Runtime.getRuntime().exec(s).waitFor();
		} catch (IOException exp) {
			System.out.println("License could not be unregistered");
		} catch (InterruptedException exp) {
			System.out.println("License could not be unregistered");
		}

	}

	// the following method is to check existence of UID
	// by querying RegistryService
	@SuppressWarnings("unused")
	private boolean isAlreadyInstalled() {
		boolean result = false;
		try {

			RegistryService registryService = (RegistryService) getServices()
				.getService("registryService");
			String modifiedUID = getServices().resolveString("$P(" + getBeanId()
				+ ".key.UID)");
			SoftwareObject[] retObjects = registryService
				.getSoftwareObjects(modifiedUID);
			logEvent(this, "dbg", "Checking existence of UID: " + modifiedUID);

			if (retObjects.length > 0) {
				result = true; // already exists
			}
		}

		catch (ServiceException ex) {
			logEvent(this, "wrn", "Can not use RegistryService: " + ex.toString());

		}

		return result;
	}

} // end class
