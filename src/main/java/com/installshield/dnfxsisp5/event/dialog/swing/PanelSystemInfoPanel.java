package com.installshield.dnfxsisp5.event.dialog.swing;

import com.installshield.event.ui.ISDialogContext;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.ui.controls.ISButton;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;

public class PanelSystemInfoPanel 
{
  
  private String destinationPanelBeanId = "destinationPanel";
  private String productBeanId = "overallProductBean";
  
  private String panelText = "";
  
  private String prevSaoFormattedVersion = null;
  private String preSaoMajor = null;
  private String preSaoMinor = null;
  private String preSaoMaintenance = null;
  private String preSaoUpdate = null;
  /**
   * The placeholder texts stay visible in messages when detection does not supply a value.
   */
  private String preSaoInstallationDir = "[installation directory not available]";
  private String preSaoUninstaller = "/opt/IBM/WBIFN_SAGAddOn/_uninst/uninstaller.jar";
  
  private String crteProductName = "[product not yet retrieved]";
  private String crteFormattedVersion = "[format not yet retrieved]";
  private String crteInstallationDir = "[installation directory not available]";
  private String wmqProductName =  "[product not yet retrieved]";
  private String wmqFormattedVersion = "[format not yet retrieved]";
  private String wmqInstallationDir = "[installation directory not available]";
  
  public final String crteRequiredProductName  = "C Set ++ Runtime";
  public final String crteRequiredVersion  = "7.0.0.1";
  public final String wmqRequiredProductName = "WebSphere MQ Client for AIX";
  /**
   * Both prefixes are accepted by the WebSphere MQ check. The texts shown to the user label them
   * by SAG release.
   */
  public final String[] wmqRequiredVersions = { "5.3", "6.0" }; // SAG6 | SAG6|SAG6.1 <=> 5.3 | 6.0
  
  private static final int ALLOW_INSTALLATION = 0;
  private static final int FORBID_INSTALLATION = 1;
  
  private static final String NEXT_BUTTON = "next";
  
  
  public void initializeUISystemInfoPanel(ISDialogContext dialog)
  {
	// Get the dialog's next button and disable it (eventually)
	ISButton nextButton = dialog.getISFrame().getButton(NEXT_BUTTON);
	// Generating the system information data
	int retStatus = generateSystemInfoData(dialog);
	// Setting the content of the dialog
	dialog.getISPanel().getISHtmlControl("Panel_SystemInfo").setText(panelText);
	// In case the forbid installation case happens, prevent the user to go any further
	if (retStatus == FORBID_INSTALLATION)
	{
	  // disabling the next button prevents the user to go further in the installation procedure
	  nextButton.setEnabled(false);
	}
  }
  
  
  /**
   * This routine generates the string displayed into the HTML panel
   **/
  public int generateSystemInfoData(ISDialogContext dialog)
  {
	// default flag: allow the installation to go forward
	int retStatus = ALLOW_INSTALLATION;
	// string used to get the error and logging events
	String errorString = null;
	
	StringBuffer sb = new StringBuffer();
	try{
	  // Setting the service objects to interact with the platform,
	  // the filesystem and the system
	  SystemUtilService systemUTS = (SystemUtilService)dialog.getService("systemUtilService");
	  ProductService productSvc = (ProductService)dialog.getService("productService");
	  RegistryService registrySvc = (RegistryService)dialog.getService("registryService");
	  FileService fs = dialog.getFileService();
	  
	  // Retrieving the product bean of the current product which should be 
	  // the SAG Add-On
	  SoftwareObjectKey product = (SoftwareObjectKey) productSvc.getProductBeanProperty("/product.xml",productBeanId,"key");  
	  
	  // Building the version string (e.g. 2.0.5.1)
	  String currentVersion = (new StringBuffer()).append(product.getVersion().getMajor()).append(".")
	                                              .append(product.getVersion().getMinor()).append(".")
	                                              .append(product.getVersion().getMaintenance()).append(".")
                                                  .append(product.getVersion().getUpdate()).toString();
	  dialog.getServices().logEvent( this, 
                                     "DNF_INFORMATION", 
                                     (new StringBuffer()).append("Starting the installation of SAG Add-On v.").append(currentVersion).append(".").toString() );

	  // retrieveInstalledSAGAddOnVersion() first analyzes the local registry
	  // to check if any SAG Add-On is registered
	  // If no SAG Add-On is found, it checks a potential SAGAddOn installed
	  // before intrduction of the regitry tracking
	  // Returns true if a SAG Add-On is found in whatever method
	  if (retrieveInstalledSAGAddOnVersion(productSvc,registrySvc,dialog))
	  {
		
		// Logging the event
		dialog.getServices().logEvent( this, 
                                       "DNF_INFORMATION", 
                                       (new StringBuffer()).append("SWIFTAlliance Gateway Add-On v.").append(prevSaoFormattedVersion).append(" is already installed in ").append(preSaoInstallationDir).append(".").toString() );
		
		// Some older releases cannot be overwritten: while their uninstaller is
		// still present, they must be uninstalled first
		if (preSaoMajor.equals("1"))
		{
		  if (fs.fileExists(preSaoUninstaller))
		  {
			dialog.getServices().logEvent( this, 
			                               "DNF_ERROR", 
			                               "The InstallShield wizard cannot overwrite the level that is already installed. " + 
			                               "Before you can install a new level of the SAG Add-On, you must first uninstall " + 
			                               "the currently installed level of the SAG Add-On." );
			errorString = dialog.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnInstallation, " +
				  								   prevSaoFormattedVersion + ", " + preSaoInstallationDir + ", " + preSaoUninstaller + ", " + currentVersion + ")");
			sb.append(errorString);
			// setting the return status to return to stop the installation now
			retStatus = FORBID_INSTALLATION;
		  }
		  else // if (fs.fileExists(preSaoUninstaller))
		  {
			dialog.getServices().logEvent( this, 
						  				   "DNF_WARNING", 
						                   "SWIFTAlliance Gateway Add-On Registry has leftovers" );
			errorString = dialog.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnRegistry, " +
				  								   prevSaoFormattedVersion + ")");
			sb.append(errorString);  
		  }
		}
		else if (preSaoMajor.equals("2") && preSaoMinor.equals("1"))
		{
		  if (fs.fileExists(preSaoUninstaller))
		  {
			dialog.getServices().logEvent( this, 
			                               "DNF_ERROR", 
			                               "The InstallShield wizard cannot overwrite the level that is already installed. " + 
			                               "Before you can install a new level of the SAG Add-On, you must first uninstall " + 
			                               "the currently installed level of the SAG Add-On." );
			errorString = dialog.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnInstallation, " +
				  								   prevSaoFormattedVersion + ", " + preSaoInstallationDir + ", " + preSaoUninstaller + ", " + currentVersion + ")");
			sb.append(errorString);
			// setting the return status to return to stop the installation now
			retStatus = FORBID_INSTALLATION;
		  }
		  else // if (fs.fileExists(preSaoUninstaller))
		  {
			dialog.getServices().logEvent( this, 
						  				   "DNF_WARNING", 
						                   "SWIFTAlliance Gateway Add-On Registry has leftovers" );
			errorString = dialog.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnRegistry, " +
				  								   prevSaoFormattedVersion + ")");
			sb.append(errorString);
		  }
		}
		else if (preSaoMajor.equals("2") && preSaoMinor.equals("2") && preSaoMaintenance.equals("0") && (preSaoUpdate.equals("0") || preSaoUpdate.equals("1")) && ((dialog.resolveString("$V(DNF_SAG_RELEASE)")).equals("6")))
		{
		  if (fs.fileExists(preSaoUninstaller))
		  {
			dialog.getServices().logEvent( this, 
		                                   "DNF_ERROR", 
				                           "The InstallShield wizard cannot overwrite the level that is already installed. " + 
				                               "Before you can install a new level of the SAG Add-On, you must first uninstall " + 
				                               "the currently installed level of the SAG Add-On." );
			errorString = dialog.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnInstallation, " +
				  								   prevSaoFormattedVersion + ", " + preSaoInstallationDir + ", " + preSaoUninstaller + ", " + currentVersion + ")");
			sb.append(errorString);
			// setting the return status to return to stop the installation now
			retStatus = FORBID_INSTALLATION;
		  }
		  else // if (fs.fileExists(preSaoUninstaller))
		  {
			dialog.getServices().logEvent( this, 
						  				   "DNF_WARNING", 
						                   "SWIFTAlliance Gateway Add-On Registry has leftovers" );
			errorString = dialog.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnRegistry, " +
				  								   prevSaoFormattedVersion + ")");
			sb.append(errorString);
		  }
		}
		// if the installed version is more recent, cancel the installation
		else if ( compareLevels(new String[] {preSaoMajor, preSaoMinor, preSaoMaintenance, preSaoUpdate},
		                        splitStringIntoArray(currentVersion,'.')) > 0 )
		{
		  dialog.getServices().logEvent( this, 
				                         "DNF_ERROR", 
				                         (new StringBuffer()).append("The level that is already installed (v.").append(prevSaoFormattedVersion).append(") is ")
                                                             .append("more recent than the level to be installed (v.")
                                                             .append(currentVersion)
                                                             .append("). Before you can install level ")
                                                             .append(currentVersion)
                                                             .append(", you must first uninstall level ")
                                                             .append(prevSaoFormattedVersion)
                                                             .append(".").toString() );
		  errorString = dialog.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundNewerSagAddOn, " +
					                             prevSaoFormattedVersion + ", " + preSaoInstallationDir + ", " + currentVersion + ")");
		  sb.append(errorString);
		  // setting the return status to return to stop the installation now
		  retStatus = FORBID_INSTALLATION;
		}
		else // found older version, but correct release
		{
		  dialog.getServices().logEvent( this, 
	                                     "DNF_INFORMATION", 
		  								 "The level that is already installed will be overwritten. " +
		  								 "If a profile (dnfcssao.cfg) has already been created, it will not be deleted." );
		  errorString = dialog.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.installedSagAddOnInfo, " +
				                                 prevSaoFormattedVersion + ", " + preSaoInstallationDir + ")");
		  sb.append(errorString);
		  // The installation directory of the installed version is reused
		  productSvc.setProductBeanProperty("/product.xml",productSvc.getProductTreeRoot("/product.xml"),"installLocation", preSaoInstallationDir);
		  
		  // deactivate the destination panel so that the installation location
		  // of the installed version is kept
		  dialog.getWizard().getWizardTree().findWizardBean(destinationPanelBeanId).setActive(false);
		}
	  }
	  else
	  {
		dialog.getServices().logEvent( this, 
		                               "DNF_INFORMATION", 
		                               "No SWIFTAlliance Gateway Add-On is currently installed." );
		errorString = dialog.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.noLocalSagAddOnInstallation)");
		sb.append(errorString);
	  }
	  
	  // RETRIEVING INSTALLED SOFTWARE
	  // --- AIX C++ runtime ---	
	  // In case of SAG 6 on AIX, we verify the installation of the required
	  // C++ runtime...
	  if ((systemUTS.getOSProperties().getProperty("os.name").indexOf("AIX") != -1) && ((dialog.resolveString("$V(DNF_SAG_RELEASE)")).equals("6")) )
	  {
	    if (CrteCheckExist(dialog))
	    {
	      dialog.getServices().logEvent( this, 
	                                     "DNF_INFORMATION", 
	                                     (new StringBuffer()).append("Found local ").append(crteProductName)
	                                                         .append(", version ").append(crteFormattedVersion)
	                                                         .append(", in ").append(crteInstallationDir)
	                                                         .toString() );
	      // A wrong runtime is only reported in the panel text. retStatus is not changed, so
	      // installation stays allowed.
	      if ((crteProductName.compareTo(crteRequiredProductName) != 0) || 
	          (!crteFormattedVersion.startsWith(crteRequiredVersion)))
	      {	    	
	        errorString = dialog.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.wrongCrteVersionInfo, " +
	            crteProductName + ", " + crteFormattedVersion + ", " + crteInstallationDir + ", " + crteRequiredProductName + ", " + crteRequiredVersion + ")");
	            	sb.append((new StringBuffer()).append("\n\n\n").append(errorString).toString());
	      }
	      else
	      {
	        errorString = dialog.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.installedCrteInfo, " +
	            																			  crteProductName + ", " + crteFormattedVersion + ", " + crteInstallationDir + ")");
	        sb.append((new StringBuffer()).append("\n\n\n").append(errorString).toString());
	      }
	    } //CrteExist
	    else
	    {
  	      errorString = dialog.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.noLocalCrteInstallation, " +
	    		  																		crteRequiredProductName + ", " + crteRequiredVersion + ")");
	      sb.append((new StringBuffer()).append("\n\n\n").append(errorString).toString());
	    }
	  } // OS = AIX
		
      // --- WMQ ---
      if (WmqCheckExist(dialog))
      {
        dialog.getServices().logEvent( this, 
                                       "DNF_INFORMATION", 
                                       (new StringBuffer()).append("Found local ").append(wmqProductName)
                                                           .append(", version ").append(wmqFormattedVersion)
                                                           .append(", in ").append(wmqInstallationDir)
                                                           .toString() );
        // The name must match exactly, and the version must start with one of the two accepted
        // prefixes. A mismatch is only reported and does not forbid installation.
        if ((wmqProductName.compareTo(wmqRequiredProductName) != 0) || 
        		((!wmqFormattedVersion.startsWith(wmqRequiredVersions[0])) && (!wmqFormattedVersion.startsWith(wmqRequiredVersions[1])) ) )
        {
   		  errorString = dialog.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.wrongWmqVersionInfo, " +
        														wmqProductName + ", " + wmqFormattedVersion + ", " + wmqInstallationDir + ", " + wmqRequiredProductName +
        														", " + wmqRequiredVersions[0] + "(SAG6) or " + wmqRequiredVersions[1] + "(SAG6|SAG6.1)" + ")");
          sb.append((new StringBuffer()).append("\n\n\n").append(errorString).toString());
	    }
	    else
	    {
		  errorString = dialog.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.installedWmqInfo, " +
          																			wmqProductName + ", " + wmqFormattedVersion + ", " + wmqInstallationDir + ")");
	      sb.append((new StringBuffer()).append("\n\n\n").append(errorString).toString());
	    }
      }
      else
      {
   		errorString = dialog.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.noLocalWmqInstallation, " +
  															wmqRequiredProductName + ", " + wmqRequiredVersions[0] + "(SAG6) or " + wmqRequiredVersions[1] + "(SAG6|SAG6.1)" + ")");    	  	    	
        sb.append((new StringBuffer()).append("\n\n\n").append(errorString).toString());
      }
	  
      // The closing sentences are appended on every successful path, after all product sections.
      errorString = dialog.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.endSentenceContinue)");	  
      sb.append((new StringBuffer()).append("\n\n\n").append(errorString).toString());
      errorString = dialog.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.endSentenceAbort)");
      sb.append((new StringBuffer()).append("\n").append(errorString).toString());
	  
	  // Storing the html panel string
	  panelText = new String(sb);
	  
	}
	catch (ServiceException se)
	{
	  // Logging the event
	  dialog.getServices().logEvent( this, 
	                                 "DNF_ERROR", 
	                                 "A ServiceException occured with the following stack trace:" );
	  // printStackTrace goes into a memory buffer so that the trace can be logged as one event.
	  // flush is needed before the bytes are read.
	  ByteArrayOutputStream baos = new ByteArrayOutputStream();
	  PrintWriter pw = new PrintWriter(baos);
	  se.printStackTrace(pw);
	  pw.flush();
      pw.close();
      String message = new String(baos.toByteArray());
      dialog.getServices().logEvent( this, 
	                                 "DNF_ERROR", 
	                                 message );
	  // appending the error string format with the better understandable error string
	  sb.append((new StringBuffer()).append("\n\n\n").append("Error when retrieve System Information.").append("\n\n\n").append(message).toString());
	  // Storing the html panel string
	  panelText = new String(sb);
	}
      
    return retStatus;
  }


  // This routine handles the parsing of the string passed as argument using the last argument as delimiter
  // It returns the different fields/entries into a string array
  private String[] splitStringIntoArray(String stringToBeParsed, char delimiter)
  {
	  // leftIndex always points just past the last delimiter consumed
	  int leftIndex = 0;
	  int rightIndex = 0;
	  // At the moment, we use an arraylist because at this stage, we don't know how many delimiters the method will find
	  ArrayList arrayList = new ArrayList();
	  
	  // As long as there are delimiters, look for words
	  do
	  {
	    // look for the next delimiter
		rightIndex = stringToBeParsed.indexOf(delimiter,leftIndex);
		// if there's a delimiter
		if (rightIndex != -1)
		{
		  // extract what is between the last delimiter and that new one
		  arrayList.add(stringToBeParsed.substring(leftIndex,rightIndex));
		  // update the leftIndex variable
		  leftIndex = rightIndex + 1;
		}
	  }
	  while (rightIndex != -1);
	  // The last parameter of the string is added to the array
	  String lastStringEntry = stringToBeParsed.substring(leftIndex);
	  // It is only added if it is not empty
	  if (lastStringEntry.length() > 0) 
	  {
		  arrayList.add(lastStringEntry);
	  }
	  return (String[]) arrayList.toArray(new String[arrayList.size()]);
  }
  
  
  // Compares two levels part by part as numbers, so that 2.10 is more recent than 2.9
  private int compareLevels(String[] installed, String[] current)
  {
	for (int i = 0; i < installed.length && i < current.length; i++)
	{
	  int c = Integer.compare(Integer.parseInt(installed[i]), Integer.parseInt(current[i]));
	  if (c != 0)
	  {
		return c;
	  }
	}
	return 0;
  }


  // This routine searches and retrieves the installed SAG Add-On fields such as the version
  // and installation directory from the registry...
  public boolean retrieveInstalledSAGAddOnVersion(ProductService productSvc, RegistryService registrySvc,ISDialogContext dialog)
    	throws ServiceException
  {
	boolean canMoveFor = false;
	
	SoftwareObjectKey product = (SoftwareObjectKey) productSvc.getProductBeanProperty("/product.xml",productSvc.getProductTreeRoot("/product.xml"),"key");
	// The newest registered object under the current product's UID counts as the previous
	// installation. Only when none is registered does the lslpp fallback run.
	SoftwareObject prevSaoSoftObjectValue = registrySvc.getNewestSoftwareObject(product.getUID());
	if (prevSaoSoftObjectValue != null) 
	{
	  preSaoInstallationDir = prevSaoSoftObjectValue.getInstallLocation();
	  preSaoMajor = prevSaoSoftObjectValue.getKey().getVersion().getMajor();
	  preSaoMinor = prevSaoSoftObjectValue.getKey().getVersion().getMinor();
	  preSaoMaintenance = prevSaoSoftObjectValue.getKey().getVersion().getMaintenance();
	  preSaoUpdate = prevSaoSoftObjectValue.getKey().getVersion().getUpdate();
	  // The uninstaller is assumed to sit under _uninst in the registered install location.
	  preSaoUninstaller = (new StringBuffer()).append(prevSaoSoftObjectValue.getInstallLocation())
                                          .append("/_uninst/uninstall.jar").toString();
	  // Formatted version may be empty in the previous version so we cannot rely on it
	  if (prevSaoSoftObjectValue.getKey().getVersion().getFormatted().length() != 0)
	  {
		prevSaoFormattedVersion = prevSaoSoftObjectValue.getKey().getVersion().getFormatted();
	  }
	  else
	  {
		prevSaoFormattedVersion = (new StringBuffer()).append(preSaoMajor).append(".")
                                                 .append(preSaoMinor).append(".")
                                                 .append(preSaoMaintenance).append(".")
                                                 .append(preSaoUpdate).toString();
	  }
	  canMoveFor = true;
	}
	else
	{ 
	  // If there's no registry entries that allow the installer to find the previously
	  // installed software object, we try to find one using the older
	  // versioning way (using lslpp -Lqc)
	  canMoveFor = retrieveOldSAGAddOnVersion(product.getUID(),dialog);
	}

    return canMoveFor;
  }

  
  // This routine retrieves the environment of the previous SAG Add-On detected via the older
  // method (querying the AIX installed software list with lslpp)
  private boolean retrieveOldSAGAddOnVersion(String installedPackageName, ISDialogContext dialog)
  {
	boolean canMoveFor = false;

	// Building the command to execute
	String commandToExecute = "/usr/bin/lslpp -Lqc ";
	// the error output is buffered
	StringBuffer stringBuffer = new StringBuffer();
    try
    {
      Runtime rt = Runtime.getRuntime();
	  Process proc = rt.exec((new StringBuffer()).append(commandToExecute).append(installedPackageName).toString());
	  
      InputStreamReader isr = new InputStreamReader(proc.getInputStream());
      BufferedReader br = new BufferedReader(isr);
	  InputStreamReader esr = new InputStreamReader(proc.getErrorStream());
	  BufferedReader eBr = new BufferedReader(esr);
      String line = null;

      // The command is waited on to finish before any of its output is read.
      proc.waitFor();
	  
	  String trimmedLine = null;
	  line = br.readLine();
	  // An empty standard output means the package is not listed. In that case only the error
	  // stream is drained and logged, and false is returned.
	  if (line != null)
	  {
	    // since we are interested in the first line only, we trim it
	    trimmedLine = line.trim();
	    // we extract the information of interest for later
        dialog.getServices().logEvent( this, 
                                       "DNF_INFORMATION", 
                                       (new StringBuffer()).append("Running 'lslpp -Lqc ").append(installedPackageName)
                                                           .append("', output is:\n").append(trimmedLine).toString() );
		// split the string received as result of the command
		String[] tmpFields = splitStringIntoArray(trimmedLine,':');
		// For each field of interest retrieve the values
		for (int i=0; i < tmpFields.length; ++i)
		{
		  // the version of the SAG Add-On
		  if (i == 2)
		  {
		    prevSaoFormattedVersion = tmpFields[i];
		    // ...later, it's easy to build the other fields
			String[] splittedVersion = splitStringIntoArray(prevSaoFormattedVersion,'.');
			preSaoMajor = splittedVersion[0];
			preSaoMinor = splittedVersion[1];
			preSaoMaintenance = splittedVersion[2];
			preSaoUpdate = splittedVersion[3];
		  }
		  // SAG Add-On installation directory
		  if ((i == 8) && (tmpFields[i] != null) && (tmpFields[i].trim().length() != 0))
		  {
			preSaoInstallationDir = tmpFields[i];
		  }
		}
		// The uninstaller path is rebuilt from whatever directory is known at this point, so the
		// existence check in generateSystemInfoData looks under the detected directory.
		preSaoUninstaller = (new StringBuffer()).append(preSaoInstallationDir).append("/_uninst/uninstall.jar").toString();

		// Any non-null first line counts as a found installation, even when the record has fewer
		// than three fields and no version was set.
		canMoveFor = true;		
	  }
	  else
	  {
		// When standard output is empty, the error stream is read to its end and logged only if
		// something was written.
		do
		{
		  line = eBr.readLine();
		  if(line != null)
          {
	        stringBuffer.append((new StringBuffer(line)).append("\n").toString());
		  }
        }
	    while (line != null);
	    if (stringBuffer.length() > 0)
	    {
		  // Logging the error
		  dialog.getServices().logEvent( this, 
				                         "DNF_ERROR", 
				                         (new StringBuffer()).append("Running 'lslpp -lqc ").append(installedPackageName)
                                                             .append("', error output is:\n").append(stringBuffer.toString()).toString() );						
		}
	  }
	  
    }//TRY
    catch(Exception e)
    {
	  // Logging the event, the installation goes on
	  dialog.getServices().logEvent( this, 
	                                 "DNF_ERROR", 
	                                 "An exception occured with the following stack trace:" );
	  ByteArrayOutputStream baos = new ByteArrayOutputStream();
	  PrintWriter pw = new PrintWriter(baos);
	  e.printStackTrace(pw);
	  pw.flush();
      pw.close();
      String message = new String(baos.toByteArray());
      dialog.getServices().logEvent( this, 
	                                 "DNF_ERROR", 
	                                 message );
    }
    
	return canMoveFor;
  }
  
  
  /**
   * Returns true only when the first lslpp line lists mqm.client.rte. On success, wmqProductName
   * and wmqFormattedVersion are set.
   */
  private boolean WmqCheckExist(ISDialogContext dialog)
  {
	boolean canMoveFor = false;
      
	// Building the command to execute
	String commandToExecute = "/usr/bin/lslpp -lqc ";
	String installedPackageName = "mqm.client.rte";
	// the error output is buffered
	StringBuffer stringBuffer = new StringBuffer();
    try
	{
      Runtime rt = Runtime.getRuntime();
	  Process proc = rt.exec((new StringBuffer()).append(commandToExecute).append(installedPackageName).toString());
	  
      InputStreamReader isr = new InputStreamReader(proc.getInputStream());
      BufferedReader br = new BufferedReader(isr);
	  InputStreamReader esr = new InputStreamReader(proc.getErrorStream());
	  BufferedReader eBr = new BufferedReader(esr);
	  
      String line = null;
      proc.waitFor();
	  
	  // since we are interested in the first line only, we trim it
	  line=br.readLine();
	  String trimmedLine = (line != null) ? line.trim() : null;
	
	  if (trimmedLine != null)
	  {
		// we extract the information of interest for later
        dialog.getServices().logEvent( this, 
                                       "DNF_INFORMATION", 
                                       (new StringBuffer()).append("Running 'lslpp -lqc ").append(installedPackageName)
                                                           .append("', output is:\n").append(trimmedLine).toString() );
		String[] tmpFields = splitStringIntoArray(trimmedLine,':');
		// Index 1 is taken to be the package name. Only a line that names exactly the queried
		// package fills the fields. Any other first line leaves the placeholder texts and makes
		// the check report the package as absent.
		if (tmpFields[1].equals(installedPackageName))
		{
		  // the listed package is the queried one
		  // we fill the relevant fields
		  for(int i=0; i < tmpFields.length; ++i)
		  {
			if(tmpFields[i].indexOf("MQ") != -1)	
			{
			  wmqProductName = tmpFields[i];
			}
		  }
		  wmqFormattedVersion = tmpFields[2];
		  // we check we can move forward
		  canMoveFor = true;
		}
	  }
	  else
	  {
		do
		{
		  line = eBr.readLine();
		  if(line != null)
		  {
			stringBuffer.append((new StringBuffer(line)).append("\n").toString());
		  }
		}
		while (line != null);
		if (stringBuffer.length() > 0)
		{
		  // Logging the error
		  dialog.getServices().logEvent( this, 
		                                 "DNF_ERROR", 
		                                 (new StringBuffer()).append("Running 'lslpp -lqc ").append(installedPackageName)
		                                                     .append("', error output is:\n").append(stringBuffer.toString()).toString() );						
		}
	  }
	  
	} //try
    catch(Exception e)
    {
  	  // Logging the event, the installation goes on
  	  dialog.getServices().logEvent( this, 
  	                                 "DNF_ERROR", 
  	                                 "An exception occured with the following stack trace:" );
  	  ByteArrayOutputStream baos = new ByteArrayOutputStream();
  	  PrintWriter pw = new PrintWriter(baos);
  	  e.printStackTrace(pw);
  	  pw.flush();
      pw.close();
      String message = new String(baos.toByteArray());
      dialog.getServices().logEvent( this, 
  	                                 "DNF_ERROR", 
  	                                 message );
    }	  
    	      
	return canMoveFor;
  }

  
  /**
   * Returns true only when the first lslpp line lists xlC.rte. On success, crteProductName and
   * crteFormattedVersion are set.
   */
  private boolean CrteCheckExist(ISDialogContext dialog)
  {
	boolean canMoveFor = false;
      
	// Building the command to execute
	String commandToExecute = "/usr/bin/lslpp -lqc ";
	String installedPackageName = "xlC.rte";

	// the error output is buffered
	StringBuffer stringBuffer = new StringBuffer();
    try
	{
      Runtime rt = Runtime.getRuntime();
	  Process proc = rt.exec((new StringBuffer()).append(commandToExecute).append(installedPackageName).toString());
	  
      InputStreamReader isr = new InputStreamReader(proc.getInputStream());
      BufferedReader br = new BufferedReader(isr);
	  InputStreamReader esr = new InputStreamReader(proc.getErrorStream());
	  BufferedReader eBr = new BufferedReader(esr);
	  
      String line = null;
      proc.waitFor();
	  
	  // since we are interested in the first line only, we trim it
	  line=br.readLine();
	  String trimmedLine = (line != null) ? line.trim() : null;
	
	  if (trimmedLine != null)
	  {
		// we extract the information of interest for later
        dialog.getServices().logEvent( this, 
                                       "DNF_INFORMATION", 
                                       (new StringBuffer()).append("Running 'lslpp -lqc ").append(installedPackageName)
                                                           .append("', output is:\n").append(trimmedLine).toString() );
		String[] tmpFields = splitStringIntoArray(trimmedLine,':');
		// Index 1 is taken to be the package name. Only an exact match with "xlC.rte" fills the
		// fields and makes the check report success.
		if (tmpFields[1].equals(installedPackageName))
		{
		  // the listed package is the queried one
		  // we fill the relevant fields
		  for(int i=0; i < tmpFields.length; ++i)
		  {
			if(tmpFields[i].indexOf("C Set") != -1 )
			{
			  crteProductName = tmpFields[i];
			}
		  }
		  crteFormattedVersion= tmpFields[2];
		  // we check we can move forward
		  canMoveFor = true;
		}
	  }
	  else
	  {
		do
		{
		  line = eBr.readLine();
		  if(line != null)
		  {
			stringBuffer.append((new StringBuffer(line)).append("\n").toString());
		  }
		}
		while (line != null);
		if (stringBuffer.length() > 0)
		{
		  // Logging the error
		  dialog.getServices().logEvent( this, 
				                         "DNF_ERROR", 
				                         (new StringBuffer()).append("Running 'lslpp -lqc ").append(installedPackageName)
                                                             .append("', error output is:\n").append(stringBuffer.toString()).toString() );						
		}
	  }
	  
	} //try
    catch(Exception e)
    {
  	  // Logging the event, the installation goes on
  	  dialog.getServices().logEvent( this, 
  	                                 "DNF_ERROR", 
  	                                 "An exception occured with the following stack trace:" );
  	  ByteArrayOutputStream baos = new ByteArrayOutputStream();
  	  PrintWriter pw = new PrintWriter(baos);
  	  e.printStackTrace(pw);
  	  pw.flush();
      pw.close();
      String message = new String(baos.toByteArray());
      dialog.getServices().logEvent( this, 
  	                                 "DNF_ERROR", 
  	                                 message );
    }	  
    	      
	return canMoveFor;
  }


}
