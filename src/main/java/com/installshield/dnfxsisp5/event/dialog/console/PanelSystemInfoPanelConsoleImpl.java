/*
 * Builds the text of a console panel that reports on existing installations, and decides whether
 * the wizard may move past it. consoleInteractionSystemInfoPanel calls generateSystemInfoData,
 * prints the resulting panelText and hides Next when installation is forbidden.
 * generateSystemInfoData first looks for an earlier installed level of this product, through the
 * registry service or, failing that, through the AIX lslpp command. It then checks two
 * prerequisite packages with lslpp and appends one localized message per check. The helpers report
 * back through the instance fields below, so each helper must run before the message that reads
 * its fields is built.
 */
package com.installshield.dnfxsisp5.event.dialog.console;

import com.installshield.event.ui.ISDialogContext;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Every call to generateSystemInfoData overwrites panelText and the lookup fields, and nothing
 * resets them between calls, so values from an earlier run stay until a lookup replaces them.
 */
public class PanelSystemInfoPanelConsoleImpl
{
	/**
	 * Wizard bean that is deactivated when an older installed level will be overwritten in place.
	 */
	private String destinationPanelBeanId = "destinationPanel";
    /**
     * Product bean whose key supplies the version being installed.
     */
    private String productBeanId = "overallProductBean";

	/**
	 * Stays empty until generateSystemInfoData assigns it, on either the success path or the
	 * ServiceException path.
	 */
	private String panelText = "";

	/**
	 * Null until one of the two lookup routes finds an installed level.
	 */
	private String prevSaoFormattedVersion = null;
	/**
	 * The four version parts are kept as strings, compared with equals against literals like "1"
	 * and "2", and parsed as numbers by compareLevels.
	 */
	private String preSaoMajor = null;
	private String preSaoMinor = null;
	private String preSaoMaintenance = null;
	private String preSaoUpdate = null;
	/**
	 * Placeholder that remains when neither lookup route reports an installation directory.
	 */
	private String preSaoInstallationDir = "[installation directory not available]";
	/**
	 * Default only; both lookup routes replace it with a path under the directory they found.
	 */
	private String preSaoUninstaller = "/opt/IBM/WBIFN_SAGAddOn/_uninst/uninstaller.jar";

	/**
	 * The crte fields keep these placeholder texts unless CrteCheckExist overwrites them.
	 */
	private String crteProductName = "[product not yet retrieved]";
	private String crteFormattedVersion = "[format not yet retrieved]";
	private String crteInstallationDir = "[installation directory not available]";
	
	/**
	 * The wmq fields keep these placeholder texts unless WmqCheckExist overwrites them.
	 */
	private String wmqProductName = "[product not yet retrieved]";
	private String wmqFormattedVersion = "[format not yet retrieved]";
	private String wmqInstallationDir ="[installation directory not available]";


	/**
	 * Must match the product name found by lslpp exactly (compareTo == 0).
	 */
	public final String crteRequiredProductName = "C Set ++ Runtime";
	public final String crteRequiredVersion = "7.0.0.1";

	/**
	 * Must match the product name found by lslpp exactly.
	 */
	public final String wmqRequiredProductName = "WebSphere MQ Client for AIX";
	/**
	 * Either prefix is accepted; index 0 is labelled "(SAG6)" and index 1 "(SAG6|SAG6.1)" in the
	 * messages.
	 */
	public final String[] wmqRequiredVersions = new String[]{"5.3", "6.0"};	

	/**
	 * Return codes of generateSystemInfoData; only FORBID_INSTALLATION changes what the console
	 * panel does.
	 */
	private final static int ALLOW_INSTALLATION = 0;
	private final static int FORBID_INSTALLATION = 1;


    /**
     * Console entry point: all lookups and message building happen inside generateSystemInfoData,
     * so this method only prints and gates Next.
     */
    public void consoleInteractionSystemInfoPanel(ISDialogContext context)
	{
		/////////////////////////////////////////////////////////////
		// STEP 1 - Retrieve system info
		/////////////////////////////////////////////////////////////
		
		int canInstall = generateSystemInfoData(context);

        /////////////////////////////////////////////////////////////
		// STEP 2 - Initialize UI
		/////////////////////////////////////////////////////////////
		
		TTYDisplay tty = ((ConsoleWizardUI)context.getWizardUI()).getTTY();
		// Printed as-is; after a ServiceException it holds the error text and stack trace instead
		// of the normal summary.
		tty.printLine(panelText);
		tty.printLine();

		// Next stays available in every other case, including after a ServiceException, unless the
		// flag had already been set to forbid before the exception.
		if (canInstall == FORBID_INSTALLATION)
		{
			/////////////////////////////////////////////////////////////
			// Prevent "Next" button from being enabled
			/////////////////////////////////////////////////////////////

			((ConsoleWizardUI)context.getWizardUI()).showNext(false);
		}
    }


	/**
	 * Returns FORBID_INSTALLATION only when an older level is still installed with its uninstaller
	 * present, or when the installed level is newer than this one. As a side effect it fills
	 * panelText and may change the install location and the destination panel.
	 */
	public int generateSystemInfoData(ISDialogContext context)
	{
		// Starts permissive; only the three uninstaller-present branches and the newer-level
		// branch below switch it.
		int flag = ALLOW_INSTALLATION;
		
		/////////////////////////////////////////////////////////////
		//
		// STEP 1 - Collect system info
		//
		/////////////////////////////////////////////////////////////

		StringBuffer panelBuffer = new StringBuffer();

		// Any ServiceException from the service lookups or calls in this block skips the remaining
		// checks and goes to the catch below.
		try
		{	
			// Services are looked up by name from the dialog context.
			SystemUtilService systemUtilService = (SystemUtilService) context.getService("systemUtilService");
	
			ProductService productService = (ProductService) context.getService("productService");
	
			RegistryService registryService = (RegistryService) context.getService("registryService");

			FileService fileService = context.getFileService();

			// Reads the key of the productBeanId bean, not of the product tree root that
			// retrieveInstalledSAGAddOnVersion reads.
			SoftwareObjectKey key = (SoftwareObjectKey) productService.getProductBeanProperty("/product.xml", productBeanId, "key");
		
			String thisVersion = new StringBuffer().append(key.getVersion().getMajor()).append(".").append(key.getVersion().getMinor()).append(".").append(key.getVersion().getMaintenance()).append(".").append(key.getVersion().getUpdate()).toString();
		
			context.getServices().logEvent(this, "DNF_INFORMATION", new StringBuffer().append("Starting the installation of SAG Add-On v.").append(thisVersion).append(".").toString());
		
			///////////////////////////////////////////////
			// a) PRE-INSTALLED MESSAGE
			///////////////////////////////////////////////

            if (retrieveInstalledSAGAddOnVersion(productService, registryService, context) == true)
			{
				// Reached only when the lookup returned true, so the pre-fields now hold the found
				// level.
				context.getServices().logEvent(this, "DNF_INFORMATION", new StringBuffer().append("SWIFTAlliance Gateway Add-On v.").append(prevSaoFormattedVersion).append(" is already installed in ").append(preSaoInstallationDir).append(".").toString());

				// Any installed 1.x level cannot be overwritten: if its uninstaller file exists
				// installation is forbidden, otherwise only leftover registry data is reported and
				// installation continues.
				if (preSaoMajor.equals("1") == true)
				{
					// Whether the uninstaller file exists decides between a real installation,
					// which blocks, and registry leftovers, which only warn.
					if (fileService.fileExists(preSaoUninstaller) == true)
					{
						context.getServices().logEvent(this, "DNF_ERROR", "The InstallShield wizard cannot overwrite the level that is already installed. Before you can install a new level of the SAG Add-On, you must first uninstall the currently installed level of the SAG Add-On.");
						panelBuffer.append(context.resolveString(new StringBuffer().append("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnInstallation, ").append(prevSaoFormattedVersion).append(", ").append(preSaoInstallationDir).append(", ").append(preSaoUninstaller).append(", ").append(thisVersion).append(")").toString()));
						flag = FORBID_INSTALLATION;
					}
					else
					{
						context.getServices().logEvent(this, "DNF_WARNING", "SWIFTAlliance Gateway Add-On Registry has leftovers");
						panelBuffer.append(context.resolveString(new StringBuffer().append("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnRegistry, ").append(prevSaoFormattedVersion).append(")").toString()));
					}
				}
				else if (preSaoMajor.equals("2") == true && preSaoMinor.equals("1") == true)
				{
					// Same rule as for 1.x, applied to any 2.1.x.x level.
					if (fileService.fileExists(preSaoUninstaller) == true)
					{
						context.getServices().logEvent(this, "DNF_ERROR", "The InstallShield wizard cannot overwrite the level that is already installed. Before you can install a new level of the SAG Add-On, you must first uninstall the currently installed level of the SAG Add-On.");
						panelBuffer.append(context.resolveString(new StringBuffer().append("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnInstallation, ").append(prevSaoFormattedVersion).append(", ").append(preSaoInstallationDir).append(", ").append(preSaoUninstaller).append(", ").append(thisVersion).append(")").toString()));
						flag = FORBID_INSTALLATION;
					}
					else
					{
						context.getServices().logEvent(this, "DNF_WARNING", "SWIFTAlliance Gateway Add-On Registry has leftovers");
						panelBuffer.append(context.resolveString(new StringBuffer().append("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnRegistry, ").append(prevSaoFormattedVersion).append(")").toString()));
					}
				}
				else if (preSaoMajor.equals("2") == true && preSaoMinor.equals("2") == true && preSaoMaintenance.equals("0") == true && (preSaoUpdate.equals("0") == true || preSaoUpdate.equals("1") == true) && context.resolveString("$V(DNF_SAG_RELEASE)").equals("6") == true)
				{
					if (fileService.fileExists(preSaoUninstaller) == true)
					{
						context.getServices().logEvent(this, "DNF_ERROR", "The InstallShield wizard cannot overwrite the level that is already installed. Before you can install a new level of the SAG Add-On, you must first uninstall the currently installed level of the SAG Add-On.");
						panelBuffer.append(context.resolveString(new StringBuffer().append("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnInstallation, ").append(prevSaoFormattedVersion).append(", ").append(preSaoInstallationDir).append(", ").append(preSaoUninstaller).append(", ").append(thisVersion).append(")").toString()));
						flag = FORBID_INSTALLATION;
					}
					else
					{
						context.getServices().logEvent(this, "DNF_WARNING", "SWIFTAlliance Gateway Add-On Registry has leftovers");
						panelBuffer.append(context.resolveString(new StringBuffer().append("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnRegistry, ").append(prevSaoFormattedVersion).append(")").toString()));
					}
				}
				else if (compareLevels(new String[] {preSaoMajor, preSaoMinor, preSaoMaintenance, preSaoUpdate}, splitStringIntoArray(thisVersion, '.')) > 0)
				{
					context.getServices().logEvent(this, "DNF_ERROR", new StringBuffer().append("The level that is already installed (v.").append(prevSaoFormattedVersion).append(") is more recent than the level to be installed (v.").append(thisVersion).append("). Before you can install level ").append(thisVersion).append(", you must first uninstall level ").append(prevSaoFormattedVersion).append(".").toString());
					panelBuffer.append(context.resolveString(new StringBuffer().append("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundNewerSagAddOn, ").append(prevSaoFormattedVersion).append(", ").append(preSaoInstallationDir).append(", ").append(thisVersion).append(")").toString()));
					flag = FORBID_INSTALLATION;
				}
				else
				{
					// Remaining case, installed level equal to or older than this one: it is
					// overwritten in place.
					context.getServices().logEvent(this, "DNF_INFORMATION", "The level that is already installed will be overwritten. If a profile (dnfcssao.cfg) has already been created, it will not be deleted.");
					panelBuffer.append(context.resolveString(new StringBuffer().append("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.installedSagAddOnInfo, ").append(prevSaoFormattedVersion).append(", ").append(preSaoInstallationDir).append(")").toString()));

					// Sets the root bean's installLocation to the existing directory so the new
					// level goes where the old one is.
					productService.setProductBeanProperty("/product.xml", productService.getProductTreeRoot("/product.xml"), "installLocation", preSaoInstallationDir);

					// Deactivates the destination panel so the user cannot pick a different
					// directory than the one just set.
					context.getWizard().getWizardTree().findWizardBean(destinationPanelBeanId).setActive(false);
				}
			}
			else
			{
				// Neither the registry nor lslpp reported an installed level.
				context.getServices().logEvent(this, "DNF_INFORMATION", "No SWIFTAlliance Gateway Add-On is currently installed.");
				panelBuffer.append(context.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.noLocalSagAddOnInstallation)"));
			}

			///////////////////////////////////////////////
			// b) IBM C/C++ Runtime - AIX only
			///////////////////////////////////////////////
			
			if (systemUtilService.getOSProperties().getProperty("os.name").indexOf("AIX") != -1 && context.resolveString("$V(DNF_SAG_RELEASE)").equals("6") == true)
			{
				// Checked only on AIX and only when DNF_SAG_RELEASE resolves to "6"; otherwise no
				// runtime section appears in the panel.
				if (CrteCheckExist(context) == true)
				{
					context.getServices().logEvent(this, "DNF_INFORMATION", new StringBuffer().append("Found local ")
						.append(crteProductName).append(", version ")
						.append(crteFormattedVersion).append(", in ")
						.append(crteInstallationDir).toString());

					// Name must match exactly and version only by prefix; any other found runtime
					// gets the wrong-version message listing the required values.
					if (crteProductName.compareTo(crteRequiredProductName) == 0 && crteFormattedVersion.startsWith(crteRequiredVersion) == true)
					{
						// Each section after the first is separated by three newlines.
						panelBuffer.append(new StringBuffer().append("\n\n\n").append(context.resolveString(new StringBuffer().append("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.installedCrteInfo, ").append(crteProductName).append(", ").append(crteFormattedVersion).append(", ").append(crteInstallationDir).append(")").toString())).toString());
					}
					else
					{
						panelBuffer.append(new StringBuffer().append("\n\n\n").append(context.resolveString(new StringBuffer().append("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.wrongCrteVersionInfo, ").append(crteProductName).append(", ").append(crteFormattedVersion).append(", ").append(crteInstallationDir).append(", ").append(crteRequiredProductName).append(", ").append(crteRequiredVersion).append(")").toString())).toString());
					}
				}
				else
				{
					// Reached when lslpp printed nothing or failed, or when its second field was
					// not xlC.rte.
					panelBuffer.append(new StringBuffer().append("\n\n\n").append(context.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.noLocalCrteInstallation, " + crteRequiredProductName + ", " + crteRequiredVersion + ")")).toString());
				}
			}

			///////////////////////////////////////////////
			// c) WMQ Client
			///////////////////////////////////////////////
			
			if (WmqCheckExist(context) == true)
			{
				// Runs on every operating system; where /usr/bin/lslpp cannot be run, exec throws,
				// WmqCheckExist catches it and returns false, and the not-installed message is
				// shown.
				context.getServices().logEvent(this, "DNF_INFORMATION", new StringBuffer().append("Found local ")
					.append(wmqProductName).append(", version ")
					.append(wmqFormattedVersion).append(", in ")
					.append(wmqInstallationDir).toString());

				if (wmqProductName.compareTo(wmqRequiredProductName) == 0 && (wmqFormattedVersion.startsWith(wmqRequiredVersions[0]) == true || wmqFormattedVersion.startsWith(wmqRequiredVersions[1]) == true))
				{
					panelBuffer.append(new StringBuffer().append("\n\n\n").append(context.resolveString(new StringBuffer().append("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.installedWmqInfo, ").append(wmqProductName).append(", ").append(wmqFormattedVersion).append(", ").append(wmqInstallationDir).append(")").toString())).toString());
				}
				else
				{
					// Lists both accepted prefixes with their labels next to what was found.
					panelBuffer.append(new StringBuffer().append("\n\n\n").append(context.resolveString(new StringBuffer().append("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.wrongWmqVersionInfo, ").append(wmqProductName).append(", ").append(wmqFormattedVersion).append(", ").append(wmqInstallationDir).append(", ").append(wmqRequiredProductName).append(", ").append(wmqRequiredVersions[0]).append("(SAG6) or ").append(wmqRequiredVersions[1]).append("(SAG6|SAG6.1)").append(")").toString())).toString());
				}
			}
			else
			{
				panelBuffer.append(new StringBuffer().append("\n\n\n").append(context.resolveString(new StringBuffer().append("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.noLocalWmqInstallation, ").append(wmqRequiredProductName).append(", ").append(wmqRequiredVersions[0]).append("(SAG6) or ").append(wmqRequiredVersions[1]).append("(SAG6|SAG6.1)").append(")").toString())).toString());
			}

			// The two closing sentences are always appended last on the success path.
			panelBuffer.append(new StringBuffer().append("\n\n\n").append(context.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.endSentenceContinue)")).toString());
			panelBuffer.append(new StringBuffer().append("\n").append(context.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.endSentenceAbort)")).toString());
			// Assigned only after every section has been appended.
			panelText = new String(panelBuffer);
			
 		}
		
		catch (ServiceException e)
		{
			// Logs a header line first, then the formatted trace as a separate event.
			context.getServices().logEvent(this, "DNF_ERROR", "A ServiceException occured with the following stack trace:");
						
			// Dump the stack trace into a String
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// printStackTrace needs a writer, so the trace is captured into an in-memory byte
			// stream.
			PrintWriter pw = new PrintWriter(baos);

			e.printStackTrace(pw);

			// The PrintWriter buffers, so it must be flushed before the bytes are read.
			pw.flush();
			pw.close();

			// Bytes are decoded with the platform default charset.
			String message = new String(baos.toByteArray());

			context.getServices().logEvent(this, "DNF_ERROR", message);

			// Messages appended before the failure stay in front of the error text.
			panelBuffer.append(new StringBuffer().append("\n\n\nError when retrieve System Information.\n\n\n").append(message).toString());
			panelText = new String(panelBuffer);
		}

		// Keeps any FORBID_INSTALLATION set before an exception.
		return flag;
	}

	//////////////////////////////////////////////
	// PRIVATE METHODS
	//////////////////////////////////////////////

    private String[] splitStringIntoArray(String string, char delimiter)
	{
		// Splits on a single character without regular expressions. Empty middle and leading
		// tokens are kept, but a trailing empty token is dropped. For example, "a::b:" gives pos
		// 0→"a", pos 2→"", pos 3→"b", then the remainder is empty, so the result is ["a","","b"].
		// An empty input gives an empty array.
		int pos = 0;
		int pos2 = 0;

		ArrayList list = new ArrayList();

		do 
		{
			pos2 = string.indexOf(delimiter, pos);

			if(pos2!=-1) 
			{
				list.add(string.substring(pos,pos2));
				// Skips past the delimiter so the next search starts after it.
				pos = pos2+1;
			}

		} while(pos2 != -1);

		// Text after the last delimiter, or the whole string if there was none.
		String last = string.substring(pos);

		if(last.length() > 0) 
		{
			list.add(last);
		}

		// Converts the raw list into a typed String array sized to the token count.
		String[] ret = (String[])list.toArray(new String[list.size()]);
			return ret;
	}


	// Compares two levels part by part as numbers, so that 2.10 is more recent than 2.9.
	private int compareLevels(String[] installed, String[] current)
	{
		// Only as many parts as the shorter array has are compared, so arrays that agree on that
		// prefix return 0. For example, {"2","2","1","0"} against {"2","3","0","0"} stops at the
		// second part with 2 < 3 and returns a negative value.
		for (int i = 0; i < installed.length && i < current.length; i++)
		{
			// A non-numeric part makes Integer.parseInt throw NumberFormatException, which is not
			// a ServiceException and is not caught by generateSystemInfoData.
			int c = Integer.compare(Integer.parseInt(installed[i]), Integer.parseInt(current[i]));
			if (c != 0)
				return c;
		}
		return 0;
	}

	// Returns false if no SAG Add-On was previously installed.
	public boolean retrieveInstalledSAGAddOnVersion(ProductService productService, RegistryService registryService, ISDialogContext context) throws ServiceException
	{
		///////////////////////////////////////////////////
		// 1) FIRST, ATTEMPT TO DIRECTLY QUERY INSTALLED SAG ADD-ON:
		///////////////////////////////////////////////////
		
		SoftwareObjectKey key = (SoftwareObjectKey) productService.getProductBeanProperty("/product.xml", productService.getProductTreeRoot("/product.xml"), "key");
	
		// Looks up the newest registered software object by the UID of the product tree root's
		// key.
		SoftwareObject so = registryService.getNewestSoftwareObject(key.getUID());

		if (so != null)
		{
			// Fills all pre-fields from the registry entry before returning true.
			preSaoInstallationDir = so.getInstallLocation();

			preSaoMajor = so.getKey().getVersion().getMajor();
			preSaoMinor = so.getKey().getVersion().getMinor();
			preSaoMaintenance = so.getKey().getVersion().getMaintenance();
			preSaoUpdate = so.getKey().getVersion().getUpdate();
			// The uninstaller path is derived from the registry's install location.
			preSaoUninstaller = new StringBuffer().append(so.getInstallLocation()).append("/_uninst/uninstall.jar").toString();
	
			// Prefers the version's own formatted string and rebuilds
			// "major.minor.maintenance.update" only when that string is empty.
			if (so.getKey().getVersion().getFormatted().length() != 0)
			{
				prevSaoFormattedVersion = so.getKey().getVersion().getFormatted();	
			}
			else
			{
				prevSaoFormattedVersion = new StringBuffer().append(preSaoMajor).append(".").append(preSaoMinor).append(".").append(preSaoMaintenance).append(".").append(preSaoUpdate).toString();
			}
			
			return true;
		}
		else
		{
			// Otherwise fall back to the AIX package database
			return retrieveOldSAGAddOnVersion (key.getUID(), context);
		}
	}

	/**
	 * Fallback that runs lslpp -Lqc with the product UID and parses the first line of standard
	 * output as colon-separated fields. Field 2 is taken as the dotted version and field 8, if
	 * present and not blank, as the install directory. Returns true only when a standard-output
	 * line was read and parsed without an exception; otherwise it logs any error output or
	 * exception and returns false.
	 */
	private boolean retrieveOldSAGAddOnVersion(String productUid, ISDialogContext context)
	{
		boolean rc = false;
		// The trailing space separates the command from the appended package name.
		String commandToExecute = "/usr/bin/lslpp -Lqc ";
		String installedPackageName = "";

		Process process;
		BufferedReader inReader;
		BufferedReader errReader;
		InputStreamReader inStream;
		InputStreamReader errStream;
	
		StringBuffer errors = new StringBuffer();
	
		try
		{	
			// Use the system level lslpp to get all infos about the product package
		
			installedPackageName = productUid;
		
			// exec(String) splits the command on whitespace, so the UID is passed as one argument
			// only while it contains no spaces.
			process = Runtime.getRuntime().exec(new StringBuffer().append(commandToExecute).append(installedPackageName).toString());
		
			inStream = new InputStreamReader(process.getInputStream());
			inReader = new BufferedReader(inStream);
		
			errStream = new InputStreamReader(process.getErrorStream());
			errReader = new BufferedReader(errStream);
		
			// Waits for lslpp to exit before any output is read.
			process.waitFor();
			
			// Get first line of return string
			String line = inReader.readLine();
	
			// A missing first line means lslpp printed nothing to standard output; error output is
			// read only in that case.
			if (line != null)
			{
				line=line.trim();
	
				context.getServices().logEvent(this, "DNF_INFORMATION", new StringBuffer().append("Running 'lslpp -Lqc ")
					.append(installedPackageName).append("', output is:\n")
					.append(line).toString());
		
				String[] tokens = this.splitStringIntoArray(line, ':');
	
				for (int i = 0; i < tokens.length; i++)
				{
					if (i == 2)
					{
						// A version field with fewer than four dot-separated parts throws
						// ArrayIndexOutOfBoundsException at the index reads below; the catch logs
						// it and rc stays false, though fields assigned before the throw keep
						// their new values.
						prevSaoFormattedVersion = tokens[i];

						String[] versions = this.splitStringIntoArray(prevSaoFormattedVersion, '.');

						preSaoMajor = versions[0];
						preSaoMinor = versions[1];
						preSaoMaintenance = versions[2];
						preSaoUpdate = versions[3];
					}
					// Field 8 exists only when the line has at least nine fields; a blank field
					// keeps the previous directory value.
					if (i == 8)
					{
						if (tokens[i] != null && tokens[i].trim().length() != 0)
						{
							preSaoInstallationDir = tokens[i];
						}
					}
				}

				// Built even when the directory is still the placeholder text.
				preSaoUninstaller = new StringBuffer().append(preSaoInstallationDir).append("/_uninst/uninstall.jar").toString();

				// Set only after parsing finishes, so an exception during parsing leaves the
				// result false.
				rc = true;
			}
			else 
			{ 
				// Collects every error line so the log shows the complete message.
				line = errReader.readLine();
		
				while (line != null)
				{
					errors.append(new StringBuffer().append(line).append("\n").toString());
					
					line = errReader.readLine();
				}
		
				// Logs nothing when lslpp produced no output on either stream.
				if (errors.length() > 0)
				{
					context.getServices().logEvent(this, "DNF_ERROR", new StringBuffer().append("Running 'lslpp -lqc ")
						.append(installedPackageName).append("', error output is:\n")
						.append(errors.toString()).toString());
				}
			}
		}
		catch (Exception e)
		{
			// Catches any exception, including an IOException when lslpp cannot be started and an
			// InterruptedException from waitFor, and reports it only through the log.
			context.getServices().logEvent(this, "DNF_ERROR", "An exception occured with the following stack trace:");
		
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(baos);

			e.printStackTrace(pw);

			pw.flush();
			pw.close();

			String message = new String(baos.toByteArray());

			context.getServices().logEvent(this, "DNF_ERROR", message);
		}

		return rc;
	}

	/**
	 * Runs lslpp -lqc for mqm.client.rte and accepts the first output line only when its second
	 * field equals that package name. The product name is taken from a field containing "MQ" and
	 * the version from field 2. Only wmqProductName and wmqFormattedVersion are written. Returns
	 * true only on that match, and false on empty output, mismatch or any exception.
	 */
	private boolean WmqCheckExist(ISDialogContext context)
	{
		boolean rc = false;
		String commandToExecute = "/usr/bin/lslpp -lqc ";
		String installedPackageName = "mqm.client.rte";
		
		Process process;
		BufferedReader inReader;
		BufferedReader errReader;
		InputStreamReader inStream;
		InputStreamReader errStream;
		
		StringBuffer errors = new StringBuffer();

		try
		{	
			// Use the system level lslpp to get all infos about the mqm.client.rte package
		
			String command = new StringBuffer().append(commandToExecute).append(installedPackageName).toString();
		
			// Where /usr/bin/lslpp does not exist, exec throws and the catch below returns false.
			process = Runtime.getRuntime().exec(command);
		
			inStream = new InputStreamReader(process.getInputStream());
			inReader = new BufferedReader(inStream);
		
			errStream = new InputStreamReader(process.getErrorStream());
			errReader = new BufferedReader(errStream);
		
			process.waitFor();
			
			// Get first line of return string
			String line = inReader.readLine();
	
			if (line != null)
			{
				line=line.trim();
	
				context.getServices().logEvent(this, "DNF_INFORMATION", new StringBuffer().append("Running 'lslpp -lqc ")
					.append(installedPackageName).append("', output is:\n")
					.append(line).toString());
		
				String[] tokens = this.splitStringIntoArray(line, ':');

				// A line with fewer than two fields throws here; the catch logs it and returns
				// false.
				if (tokens[1].equals(installedPackageName) == true)
				{
					for (int i = 0; i < tokens.length; i++)
					{
						// Every field containing "MQ" overwrites the name, so the last such field
						// wins; if none contains it, the placeholder name remains and fails the
						// exact-name check later.
						if (tokens[i].indexOf("MQ") != -1)
						{
							wmqProductName = tokens[i];
						}
					}
			
					// The version is always field 2, whatever field supplied the name.
					wmqFormattedVersion = tokens[2];

					rc = true;
				}
			}
			else 
			{ 
				// Read only when standard output was empty.
				line = errReader.readLine();
		
				while (line != null)
				{
					errors.append(new StringBuffer().append(line).append("\n").toString());
					
					line = errReader.readLine();
				}
		
				if (errors.length() > 0)
				{
					context.getServices().logEvent(this, "DNF_ERROR", new StringBuffer().append("Running 'lslpp -lqc ")
						.append(installedPackageName).append("', error output is:\n")
						.append(errors.toString()).toString());
				}
			}
		}
		
		catch (Exception e)
		{
			// Any failure, including a missing lslpp, is logged and yields false.
			context.getServices().logEvent(this, "DNF_ERROR", "An exception occured with the following stack trace:");
		
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(baos);

			e.printStackTrace(pw);

			pw.flush();
			pw.close();

			String message = new String(baos.toByteArray());

			context.getServices().logEvent(this, "DNF_ERROR", message);
		}

		return rc;
	}


	/**
	 * Same lslpp pattern as WmqCheckExist, applied to the xlC.rte package. The product name comes
	 * from the last field containing "C Set" and the version from field 2. Only crteProductName
	 * and crteFormattedVersion are written. Returns true only when the second field equals
	 * xlC.rte.
	 */
	private boolean CrteCheckExist(ISDialogContext context)
	{
		boolean rc = false;
		String commandToExecute = "/usr/bin/lslpp -lqc ";
		String installedPackageName = "xlC.rte";
		
		Process process;
		BufferedReader inReader;
		BufferedReader errReader;
		InputStreamReader inStream;
		InputStreamReader errStream;
		
		StringBuffer errors = new StringBuffer();

		try
		{	
			// Use the system level lslpp to get all infos about the xlC.rte package
		
			String command = new StringBuffer().append(commandToExecute).append(installedPackageName).toString();
		
			// If lslpp cannot be started, exec throws and the method returns false through the
			// catch.
			process = Runtime.getRuntime().exec(command);
		
			inStream = new InputStreamReader(process.getInputStream());
			inReader = new BufferedReader(inStream);
		
			errStream = new InputStreamReader(process.getErrorStream());
			errReader = new BufferedReader(errStream);
		
			process.waitFor();
			
			// Get first line of return string
			String line = inReader.readLine();
			
			if (line != null)
			{
				line=line.trim();
	
				context.getServices().logEvent(this, "DNF_INFORMATION", new StringBuffer().append("Running 'lslpp -lqc ")
					.append(installedPackageName).append("', output is:\n")
					.append(line).toString());
		
				String[] tokens = this.splitStringIntoArray(line, ':');

				// Requires at least two fields; a shorter line throws and is handled by the catch.
				if (tokens[1].equals(installedPackageName) == true)
				{
					for (int i = 0; i < tokens.length; i++)
					{
						// The last field containing "C Set" wins; without one the placeholder
						// stays and the exact-name check in generateSystemInfoData fails.
						if (tokens[i].indexOf("C Set") != -1)
						{
							crteProductName = tokens[i];
						}
					}
			
					// Compared by prefix against crteRequiredVersion by the caller.
					crteFormattedVersion = tokens[2];

					rc = true;
				}
			}
			else 
			{ 
				// Error output is read only when standard output was empty.
				line = errReader.readLine();
		
				while (line != null)
				{
					errors.append(new StringBuffer().append(line).append("\n").toString());
					
					line = errReader.readLine();
				}
		
				if (errors.length() > 0)
				{
					context.getServices().logEvent(this, "DNF_ERROR", new StringBuffer().append("Running 'lslpp -lqc ")
						.append(installedPackageName).append("', error output is:\n")
						.append(errors.toString()).toString());
				}
			}
		}
		
		catch (Exception e)
		{
			// Logs a header and then the captured stack trace; the result stays false.
			context.getServices().logEvent(this, "DNF_ERROR", "An exception occured with the following stack trace:");
		
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(baos);

			e.printStackTrace(pw);

			pw.flush();
			pw.close();

			String message = new String(baos.toByteArray());

			context.getServices().logEvent(this, "DNF_ERROR", message);
		}

		// True only when the package line matched xlC.rte.
		return rc;
	}
}
