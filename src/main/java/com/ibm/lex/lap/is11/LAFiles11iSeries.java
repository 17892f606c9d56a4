package com.ibm.lex.lap.is11;

import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.IFSTextFileOutputStream;
import com.ibm.wizard.platform.as400.as400ObjectCoordinator;
import com.ibm.wizard.platform.as400.remoteCapable;
import com.installshield.product.ProductActionSupport;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Vector;
import java.util.zip.ZipException;

/**
 * Special implementation for writing the license files in the correct codepage
 * on iSeries
 */

public class LAFiles11iSeries extends LAFiles11 implements remoteCapable {

    private static final String copyright_notice = "Licensed Materials - Property of IBM (c) Copyright IBM Corp. YEAR     All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.lex.lap.is11.LAFiles11#doWriteLicense(com.installshield.wizard.service.file.FileService,
     *      java.lang.String[], java.lang.String[], java.lang.String,
     *      java.lang.String)
     */
    @Override
    public void doWriteLicense(FileService fileService, String[] licenseText,
                    String[] infoText, String target, String encoding)
                    throws IOException, ServiceException {
        // Writes the license text in the given encoding; on OS/400 it writes straight to the IFS
        // with a CCSID taken from the encoding name.
        logEvent(this, "dbg", "LAFiles.doWriteLicense.Target=" + target); //$NON-NLS-1$
        boolean isOs400 = false;

        // Get information about the system
        SystemUtilService ss = (SystemUtilService) getService("systemUtilService");
        if (ss != null) {
            String osname = (String) ss.getOSProperties().get("os.name"); //$NON-NLS-1$
            // Only the exact name "IBM OS/400" selects the IFS path; a missing systemUtilService
            // means the default path.
            if (osname != null && osname.equals("IBM OS/400")) { //$NON-NLS-1$
                isOs400 = true;
            }
        }
        if (isOs400 == false) {
            logEvent(this, "dbg", "LAFiles.doWriteLicense.Not OS400"); //$NON-NLS-1$
            // Step #1 - write out the license text to a temp file

            // Writing to a temp file first and then moving it means the target is replaced only
            // after the whole text has been written.
            String tempFile = FileUtils.createTempFile();
            logEvent(this, "dbg", "LAFiles.doWriteLicense.tempFile=" + tempFile); //$NON-NLS-1$
            // Create a temporary file to work with
            File out = new File(tempFile);
            // specify the appropriate character encoding
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(out),encoding));
            logEvent(this, "dbg", "LAFiles.doWriteLicense.encoding=" + encoding); //$NON-NLS-1$
            try {
                for (int i = 0; i < licenseText.length; i++) {
                    // Lines are written as given; any line separators must already be in the strings.
                    bw.write(licenseText[i].toCharArray());
                }
                // A null info text is allowed and simply adds nothing.
                if (infoText != null) {
                    for (int i = 0; i < infoText.length; i++)
                        bw.write(infoText[i].toCharArray());
                }
                bw.close();

                // Step #2 - move the temp file to the correct directory
                fileService.moveFile(tempFile, target, true);
            } finally {
                // the writer is closed and the temp file removed also when a write or the move
                // fails; after the move there is nothing left to remove
                bw.close();
                out.delete();
            }
            logEvent(this, "dbg", "LAFiles.doWriteLicense.tempFile moved"); //$NON-NLS-1$

        } else {
            logEvent(this, "dbg", "LAFiles.doWriteLicense.Is OS400"); //$NON-NLS-1$
            // IFS paths need '/' separators, so backslashes are turned into slashes.
            String ifsPath = target.replace('\\', '/');

            // An AS400SecurityException is only logged, so the caller cannot tell that the license
            // file was not written.
            try {
                // To set the ccsid -- send a String with the
                // "cp" prefix followed by the codepage.
                Integer cp = new Integer(encoding.substring(2));

                IFSTextFileOutputStream ifsos = new IFSTextFileOutputStream(
                                as400ObjectCoordinator.getAS400Object(),
                                ifsPath,
                                cp);

                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
                                ifsos, encoding));
                try {
                    for (int i = 0; i < licenseText.length; i++) {
                        bw.write(licenseText[i].toCharArray());

                    }
                    if (infoText != null) {
                        for (int i = 0; i < infoText.length; i++)
                            bw.write(infoText[i].toCharArray());
                    }
                } finally {
                    bw.close();
                }
            } catch (AS400SecurityException e) {
                e.printStackTrace();
                logEvent(this, "dbg",	"Exception - LAFiles.doWriteLicense.AS400SecuirityException-" + e.getMessage());
            }
        }
    }

    /**
	 * This method writes the license file directly without using a temp file.
	 * 
     * @param licenseText
     * @param infoText
     * @param target
     * @param encoding
     * @throws IOException
     * @throws ServiceException
	 * 
	 */
	public void doWriteLicenseDirectly(String[] licenseText, String[] infoText, String target, String encoding)
			throws IOException, ServiceException {
		// Same as doWriteLicense but opens the target directly, so a failure partway leaves a
		// partly written file.
		logEvent(this, "dbg", "LAFiles.doWriteLicenseDirectly.Target=" + target); //$NON-NLS-1$
		boolean isOs400 = false;

		// Get information about the system
		SystemUtilService ss = (SystemUtilService) getService("systemUtilService");
		if (ss != null) {
			String osname = (String) ss.getOSProperties().get("os.name"); //$NON-NLS-1$
			if (osname != null && osname.equals("IBM OS/400")) { //$NON-NLS-1$
				isOs400 = true;
			}
		}
		if (isOs400 == false) {
			logEvent(this, "dbg", "LAFiles.doWriteLicense.Not OS400"); //$NON-NLS-1$

			// specify the appropriate character encoding
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(target)),encoding));
			logEvent(this, "dbg", "LAFiles.doWriteLicense.encoding=" + encoding); //$NON-NLS-1$
			try {
				for (int i = 0; i < licenseText.length; i++) {
					bw.write(licenseText[i].toCharArray());
				}
				if (infoText != null) {
					for (int i = 0; i < infoText.length; i++)
						bw.write(infoText[i].toCharArray());
				}
			} finally {
				bw.close();
			}

		} else {
			logEvent(this, "dbg", "LAFiles.doWriteLicense.Is OS400"); //$NON-NLS-1$
			String ifsPath = target.replace('\\', '/');

			try {
				// To set the ccsid -- send a String with the
				// "cp" prefix followed by the codepage.
				Integer cp = new Integer(encoding.substring(2));

				IFSTextFileOutputStream ifsos = new IFSTextFileOutputStream(
								as400ObjectCoordinator.getAS400Object(),
								ifsPath,
								cp);

				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
								ifsos, encoding));
				try {
					for (int i = 0; i < licenseText.length; i++) {
						bw.write(licenseText[i].toCharArray());

					}
					if (infoText != null) {
						for (int i = 0; i < infoText.length; i++)
							bw.write(infoText[i].toCharArray());
					}
				} finally {
					bw.close();
				}
			} catch (AS400SecurityException e) {
				e.printStackTrace();
				logEvent(this, "dbg",	"Exception - LAFiles.doWriteLicense.AS400SecurityException-" + e.getMessage());
			}
		}
		logEvent(this, "dbg", "LAFiles.doWriteLicenseDirectly.Done"); //$NON-NLS-1$
	}

    /***************************************************************************
     * Removes the installed files, then removes the directories that were
     * emptied by that.
     **************************************************************************/
    public void uninstall(ProductActionSupport productActionSupport) {
        // Reads the installed-files index, deletes each listed file, unregisters if a status.dat
        // was among them and then deletes it, then removes the directories that became empty.
        boolean doUnregister = false;
        boolean hasError = false;
        String statusFilePath = null;
        Vector folders = new Vector();
        try {
            getProductTree().getRemoveOption(this);

            // An existing index is reopened from its file so reading starts again from the first
            // entry.
            if (installed != null) {
                installed = new InstalledFiles(new URL("file", "", -1, installed.getIndexFileName()));
            } else if (installed == null) {
                try {
                    installed = new InstalledFiles(getResource(getBeanId() + "/installed")); //$NON-NLS-1$
                } catch (ZipException x) {
                    // With no index resource there is nothing to remove, so uninstall ends without
                    // logging.
                    return;
                } catch (IOException x) {
                    return;
                }
            }

            statusFilePath = "";
            InstalledFile entry = installed.read();
            while (entry != null) {
                //    Here we need to test for the OS 
                //    and modify the fileName to conform
                //    to the required format: directory
                //    must use '/' delimiters
                String entryName = entry.fileName;
                // On OS/400 the entry names need to be converted into IFS paths before File can
                // find them.
                if (System.getProperty("os.name").equalsIgnoreCase("os/400")) {
                    // make sure the directory delimiter is FS-friendly
                    entryName =  entryName.replace('\\', '/');
                    // remove the library path from the front
                    int colonIndex = 0;
                    // For names ending in "/license", everything up to and including the first
                    // colon is dropped, e.g. "LIB:/a/license" becomes "/a/license".
                    if ( entryName.endsWith("/license")) {
                        colonIndex = entryName.indexOf(":") ;
                        entryName = entryName.substring(colonIndex + 1);
                    }
                }
                // Directories are only collected here because they cannot be removed until the
                // files inside them are gone.
                File f = new File(entryName);
                // accumulate a list of directories for deletion
                if ( f.isDirectory() )
                    folders.addElement(f);
                else {
                    // Only the last status.dat seen is unregistered; inulag needs the file, so it
                    // is deleted after that.
                    if (f.getName().endsWith("status.dat")) {
                        doUnregister = true;
                        statusFilePath = f.getAbsolutePath();
                        entry = installed.read();
                        continue;
                    }
                    f.delete();
                    if (f != null && f.exists()) {
                        logEvent(this, "wrn", "Could Not Delete:" + f.getAbsolutePath()); //$NON-NLS-1$
                    }
                }

                entry = installed.read();
            }
            if (doUnregister) {
                unregister(statusFilePath);
                new File(statusFilePath).delete();
            }
            // repeatedly attempt to delete the directories that
            //   were collected above until no more can be removed
            int deletedDirCount = -1;
            // Nested directories may only become empty after their children are removed, so passes
            // repeat until a pass deletes none; e.g. a/b needs one pass for b and another for a.
            while (deletedDirCount != 0) {
                deletedDirCount = 0;
                for (int i = 0; i < folders.size(); i++) {
                    File f = (File) folders.elementAt(i);
                    if (f != null) {
                        if (f.delete()) {
                            deletedDirCount += 1;
                            // Deleted entries are set to null instead of being removed so that the
                            // indexes stay valid during the pass.
                            folders.setElementAt(null, i);
                        }
                    }
                }
            }
            // report the status of directory deletions
            for (int i = 0; i < folders.size(); i++) {
                File f = (File) folders.elementAt(i);
                if (f != null) {
                    // Issue message here
                    logEvent(this, "wrn", "Could not delete directory " + f.getAbsolutePath());
                }
            }
        } catch (IOException x) {
            logEvent(this, "err", x);
            hasError = true;
        } finally {
            // The index is closed on every path; a failure to close is ignored.
            if (installed != null) {
                try {
                    installed.close();
                } catch (IOException x) {
                }
            }

            if (hasError) {
                productActionSupport.logEvent(this, "err", "LAFiles.uninstallError"); //$NON-NLS-1$
            }
        }
    }

}
