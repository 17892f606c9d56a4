/*
 * Runs a console-mode license agreement step for an installer wizard. It picks a display locale
 * from the JVM user.language and user.country properties, loads the license text either from the
 * wizard's application resources or from external archive entries, wraps it to the terminal width
 * and shows it page by page while reading numeric choices from the TTY.
 * consoleInteractionLAPUniversal must run first because it fills the wizServ, wiz and thisTTY
 * fields that every later method reads. Accepting stores "true" in the LAPAccept wizard variable,
 * backing up past the first page returns to the previous panel, and every other outcome exits the
 * wizard with status 1.
 */
package com.ibm.lex.lap.is11;

import com.installshield.event.ISOptionsContext;
import com.installshield.event.ISQueryContext;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.BreakIterator;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.swing.JFrame;

public class PanelLAPUniversalConsoleImpl {
    /**
     * Not final: resolveLAFilesBeanId may replace it. It is used as the product bean id for
     * property lookups and as the prefix of every "lafiles/" resource path. Being static, a
     * replaced value stays in effect for later instances.
     */
    private static String LAFILES_BEANID = "lafiles";
	/**
	 * Wizard variable whose non-empty value overrides LAFILES_BEANID.
	 */
	private static final String LAFILES_BEANID_PROPERTY = "LAP_lafilesBeanId";

    private static final String LAPRESOURCE                       = "com.ibm.lex.lap.res.LapResource";
    
    private static final String HEADING                           = "iswi_heading_key";
      private static final String CLIMSG1_KEY                       = "climsg1";
    private static final String CLIMSG2_KEY                       = "climsg2";
    private static final String CLICONTMSG_KEY                     = "clicontmsg";
	private static final String CLICFMMSG_KEY					= "clicfmmsg";
	private static final String CLIACCMSG_KEY					= "cliaccmsg";
	private static final String PRINT_KEY					= "print";
	private static final String VIEW_NON_IBM_KEY					= "view_non_ibm_key";
	private static final String KEY_TITLE						= "title";
	private static final String ACCEPT                   = "LAPAccept";
	public static final String KEY_LANGTOGGLE                     = "language.toggle";

	private static final String ACCEPT_VAR						= "LAPAccept";
	private static final String DECLINE_VAR						= "LAPDecline";

	private static final String   ENCODING                        = "UTF16";
	/**
	 * Matched case-insensitively by isSupportedLang. zh_TW is the only entry with a country, so it
	 * can only match the language_country form built in setLocaleDefault.
	 */
	private static final String[]   supportedLangs                    = { "en", "cs", "fr", "de", "it", "ja", "ko", "pl", "pt", "es", "tr", "zh", "zh_TW" };

	/**
	 * Static fields set by consoleInteractionLAPUniversal; until that call they are null.
	 */
	private static WizardServices wizServ = null;
    private static Wizard wiz=null;

	private ResourceBundle resBundle;
	/**
	 * True while option 5 has switched the view to Locale.US. sViewInLocale then holds the locale
	 * to switch back to.
	 */
	private boolean bIsEnglish = false;
	TTYDisplay thisTTY;
	/**
	 * Locale used for the resource bundle, the license file names and line breaking. Option 5
	 * swaps it with sViewInLocale.
	 */
	private static Locale curLocale;
	private Locale sViewInLocale = Locale.US;

    /**
     * The order matters: services and TTY are needed by everything else, the locale must be set
     * before the bundle is loaded, and the bean id must be resolved before getLicenseText builds
     * paths from it. getBundle is outside any try, so a missing bundle propagates out of this
     * method.
     */
    public void consoleInteractionLAPUniversal(ISDialogContext context) {
    	wizServ = context.getServices();
		thisTTY = ((ConsoleWizardUI)context.getWizardUI()).getTTY();
        wiz = context.getWizard();
    	setLocaleDefault();
    	resolveLAFilesBeanId();    	
		resBundle = ResourceBundle.getBundle(LAPRESOURCE,curLocale);
		int iRetStat = showLicenseAgreement();

		switch (iRetStat)
		{
			case 1: // accepted
				try 
				{
					(wizServ.getISDatabase()).setVariableValue(ACCEPT_VAR,"true");
				}
				catch ( Exception ve ) {}
				break;

			case -1: // backed up
				((ConsoleWizardUI)context.getWizardUI()).doPrevious();
				break;

      // Decline (0), a confirmed decline (2) and the error result 0 from showLicenseAgreement all
      // fall into default and exit with status 1.
      case 0:
				// decline option
				default:
          wiz.exit(1);
      }
		thisTTY.printLine();
	}

	/**
	 * Linear scan with equalsIgnoreCase, so "ZH_tw" also counts as supported.
	 */
	private boolean isSupportedLang(String lang)
	{
		for (int i=0;i<supportedLangs.length;i++)
		{
			if (supportedLangs[i].equalsIgnoreCase(lang))
				return true;
		}
		return false;
	}

	private void setLocaleDefault()
	{
		// Find the best supported locale		
		try 
		{ 
			// Tries language_country first, then the language alone, then falls back to US. For
			// example, zh and TW give Locale zh_TW; fr and CA fail "fr_CA" but match "fr", giving
			// Locale fr; nl gives Locale.US. Any exception while reading the properties also
			// yields US.
			if (isSupportedLang(System.getProperty("user.language")+"_"+System.getProperty("user.country")))
			{
				curLocale = new Locale(System.getProperty("user.language"),System.getProperty("user.country"));
			} 
			else if (isSupportedLang(System.getProperty("user.language")))
			{
				curLocale = new Locale(System.getProperty("user.language"));
			}
			else
				curLocale = Locale.US;
		}
		catch (Exception e) 
		{  
			curLocale = Locale.US;
		}
	}
	
  /**
   * Any failure to read the variable is swallowed, leaving the current LAFILES_BEANID unchanged.
   */
  private void resolveLAFilesBeanId(){
    String propVal = null;
    try{
      propVal = (wizServ.getISDatabase()).getVariableValue(LAFILES_BEANID_PROPERTY);
      wizServ.logEvent(this,"dbg","LAFILESbeanidBase="+LAFILES_BEANID);
      wizServ.logEvent(this,"dbg","propVal="+propVal);
      if (propVal != null && propVal.length() > 0)
      {
        LAFILES_BEANID = propVal;
      }
    }catch ( Exception ve ){
    }
    wizServ.logEvent(this,"dbg","LAFILES_BEANID-using="+LAFILES_BEANID);
  }
  
	/**
	 * Returns the LA_ text, a newline, then the LI_ text. If LI_ is absent the result is the LA_
	 * text plus one newline. On failure it returns an error message instead of throwing, and the
	 * caller displays that message as the license.
	 */
	private String getLicenseText(Locale locale)
	{
		String sLocaleLang = "";
		String LAlicenseText = "";
    String LIlicenseText = "";
		boolean bUseExtLic = false;
		
		URL urlLicense=null;
		
		try {
			// Only zh_TW keeps its country in the LA_ and LI_ file names; every other locale uses
			// just its language code.
			if (locale.toString().equals("zh_TW"))
				sLocaleLang = locale.toString();
			else
				sLocaleLang = locale.getLanguage();
			
			ProductService pService = (ProductService)wizServ.getService("productService");
			String strExtFiles = null;
			try {
				// A non-blank ExternalFiles property switches both file lookups from application
				// resources to external archive entries.
				strExtFiles = (String)pService.getProductBeanProperty("/product.xml", LAFILES_BEANID, "ExternalFiles");
			}
			catch(ServiceException se){
				wizServ.logEvent(this, "dbg", "Could not get lafiles property - "+se.getMessage());
			}
			wizServ.logEvent(this, "dbg", "Lafiles ExternalFiles-"+strExtFiles);
			if (strExtFiles != null && strExtFiles.trim().length() > 0)
				bUseExtLic = true;
			wizServ.logEvent(this, "dbg", "UseExt="+bUseExtLic);

			if (bUseExtLic)
				urlLicense = wizServ.getExternalResource(getExternalFileInt(pService,"LA_"+sLocaleLang));
			else
				urlLicense = wizServ.getApplicationResource(LAFILES_BEANID+"lafiles/"+"LA_"+sLocaleLang);
			LAlicenseText = getTextLines(urlLicense);
			
			// Inner try: an IOException for LI_ is only logged and leaves LIlicenseText empty. The
			// same failure for LA_ reaches the outer catch.
			try 
			{
				if (bUseExtLic)
					urlLicense = wizServ.getExternalResource(getExternalFileInt(pService,"LI_"+sLocaleLang));
				else
					urlLicense = wizServ.getApplicationResource(LAFILES_BEANID+"lafiles/"+"LI_"+sLocaleLang);
        // A null URL means no LI_ file, and the LI_ part stays empty.
        if (urlLicense != null)
          LIlicenseText = getTextLines(urlLicense);
			}
			catch (IOException ioe) 
			{
			  wizServ.logEvent(this, "dbg", "No LI_"+sLocaleLang+" found.");
			}
			return LAlicenseText+'\n'+LIlicenseText;
		} 
		catch (IOException ioe) 
		{
		  LAlicenseText = "IO Error - Could not load license file ("+locale+" Ext="+bUseExtLic+").  "+ioe.getMessage();
			wizServ.logEvent(this, "err", ioe);
		}
		catch (Exception e)
		{
		  LAlicenseText = "Error - Could not load license file ("+locale+" Ext="+bUseExtLic+").  "+e.getMessage();
			wizServ.logEvent(this, "err", e);
		}
		return LAlicenseText;
	}
	
	/**
	 * Scans archive index entries ijarOffset through ijarOffset+ijarLength-1 and returns the first
	 * whose name equals fName exactly, or -1. For example, offset 10 and length 3 check entries
	 * 10, 11 and 12. An error on one entry is logged and that entry is skipped. A missing or
	 * non-Integer property throws before the scan starts.
	 */
	private int getExternalFileInt(ProductService pService,String fName) throws IOException,ServiceException
	{
		int ijarlength = 0;
		int ijaroffset = 0;
		ijarlength = ((Integer)pService.getProductBeanProperty("/product.xml", LAFILES_BEANID, "ijarLength")).intValue();		
		ijaroffset = ((Integer)pService.getProductBeanProperty("/product.xml", LAFILES_BEANID, "ijarOffset")).intValue();
		
		for (int i=ijaroffset;i<ijaroffset+ijarlength;i++)
		{
			try 
			{
				if (wiz.getArchiveIndexAccessor().getFileName(i).equals(fName))
					return i;
			}		
			catch ( Exception e ) 
			{
				wizServ.logEvent(this, "dbg", "ExtFileIntErr="+e.getMessage());
			}
		}
		return -1;
	}
	
	/**
	 * Single-string form of breakText. If PatternSyntaxException is caught, the result is a
	 * one-element array holding null.
	 */
	public String[] breakText(String txt, int margin, int indention, Locale loc)
	{
		String[] retStr = new String[1];
		try {
			retStr = breakText(new String[]{txt},margin,indention, loc);
		} catch ( PatternSyntaxException pse) {
			thisTTY.printLine("breakText error-"+pse.getMessage());
		}
		return retStr;
	}

	/**
	 * Wraps each entry using a locale-aware line BreakIterator and prefixes each output line with
	 * indention spaces. A line is cut once it passes maxlineChars. For example, width 80 with
	 * indent 4 allows 66 characters.
	 */
	public String[] breakText(String[] txt, int margin, int indention, Locale loc)
	{
		StringBuffer       indentStr = new StringBuffer("");
		Vector	     	   vec = null;
		BreakIterator	   bi = null;
		int                start = 0, end = 0;
		boolean			   bNewLine = false;
		String 			   sNewLine = System.getProperty("line.separator");
		
		// set left-indention
		for (int x = 0;x < indention;x++)
			indentStr.append(" ");

		int maxlineChars = margin - indention - 10;

		// A null array returns null. Null entries inside the array are handled below.
		if (txt == null)
			return null;

		vec = new Vector();

		// Break each string separately, honouring embedded line breaks
		for (String lTxt: txt)
		{
			bi = BreakIterator.getLineInstance(loc);

			// A null entry is treated as a single blank
			if (lTxt == null)
				lTxt = " ";

			bi.setText(lTxt);

			start = bi.first();
			end = bi.next();

			while (end != BreakIterator.DONE)
			{
				try 
				{
					// Marks the boundary as a forced line end when either of the two characters
					// before it is \n or \r, or when the text up to it ends with the platform line
					// separator. When end is below 2 the index is out of range, the exception is
					// swallowed, and bNewLine keeps its value from the previous boundary.
					if ((lTxt.charAt(end-2) == '\n') || (lTxt.charAt(end-1) == '\n') ||
					    (lTxt.charAt(end-2) == '\r') || (lTxt.charAt(end-1) == '\r') ||
					    lTxt.substring(end-(sNewLine.length()+1),end).endsWith(sNewLine))
						bNewLine = true;
					else
						bNewLine = false;
				}
				catch (Exception e) {}

				// Too long: back up one boundary and emit up to it. A single word longer than the
				// limit leaves no earlier boundary past start, so it is cut hard. For example,
				// with limit 66 and start 0, end becomes 65.
				if ((end-start) > maxlineChars)
				{
					end = bi.previous();
			
					if (end <= start)
						end = (start+maxlineChars)-1;

					// Emitted lines keep any newline characters found in the text, because the
					// substring includes them.
					vec.addElement(indentStr.toString()+
						lTxt.substring(start,end));
					start = end;
				}
				else if (bNewLine)
				{
					// process new-line if one is found within the String,
					// and the current string size isn't too big
					vec.addElement(indentStr.toString()+
						lTxt.substring(start,end));
					start = end;
				}
				end = bi.next();
			}

			// The tail after the last emitted line is always added, so every entry yields at least
			// one line, even an empty string.
			vec.addElement(indentStr.toString()+
			  lTxt.substring(start,lTxt.length()));
		}

		vec.trimToSize();
		String[] returnTxt = new String[vec.size()];
		vec.copyInto(returnTxt);
		return returnTxt;
	}
	
	/**
	 * Builds the menu line: the clicontmsg text minus its last two characters, followed by the
	 * optional choices 3, 4 and 5, ending in ".\n". It is returned as a one-element array for
	 * breakText.
	 */
	private String[] getCLIMessage()
	{
		StringBuffer strMsg = new StringBuffer();
        
        strMsg.append(resBundle.getString(CLICONTMSG_KEY).substring(0,resBundle.getString(CLICONTMSG_KEY).length()-2));
    	boolean printable = true;

    	try {
    		// Probe for a usable display: creating a JFrame throws, for example HeadlessException,
    		// when none is available, and then the print choice is left out of the menu.
    		JFrame tFrame = new JFrame();
    	} catch ( Throwable te ) {
    		printable = false;
    	}

    	if (printable)
    		strMsg.append(", \"3\" "+resBundle.getString(PRINT_KEY));

		if (isNonIBMFileAvailable())
			{strMsg.append(", \"4\" "+resBundle.getString(VIEW_NON_IBM_KEY));}

		// Option 5 is offered only when the two locales differ in language, so a system already
		// running in English never sees it. While the English view is shown, the label comes from
		// the bundle of the locale to return to; otherwise the literal "English" is used.
		if (!curLocale.getLanguage().equals(sViewInLocale.getLanguage()))
    	{
    		if (bIsEnglish)
    		{        	
	    		ResourceBundle locRES = ResourceBundle.getBundle(LAPRESOURCE,sViewInLocale);
	    		strMsg.append(", \"5\" "+locRES.getString(KEY_LANGTOGGLE));
    	 	}
    		else
    			strMsg.append(", \"5\" English");
    	}        	
        strMsg.append(".\n");
        String[] msg = new String[1];
        msg[0] = strMsg.toString();

        return msg;
	}

	/**
	 * Returns 1 for accept, 2 for a confirmed decline, -1 for backing up past the first page, and
	 * 0 on any error. Four lines of each screen are reserved for the menu, so a 24-line page shows
	 * 20 license lines.
	 */
	public int showLicenseAgreement()
	{
		int iPageBegin = 0, iPageStart = 0;
		int iResponse = -1;
		int iFillScreen = thisTTY.getPageLineCount();
		String[] outPut = null;

		try
		{				
			outPut = breakText(getCLIMessage(),thisTTY.getWidth(),0, curLocale);

			// take in account that we will use some lines to print other information
			iFillScreen = iFillScreen - 4;

			String licenseText = getLicenseText(curLocale);

			String[] txt = breakText(licenseText,thisTTY.getWidth(),4, curLocale);
			
			int iLen = txt.length;

			while (true)
			{
				while (iPageBegin < iLen)
				{
					// Prints lines iPageBegin to iPageBegin+iFillScreen-1, skipping indexes past
					// the end. With 20 lines per page this is 0–19, then 20–39.
					for (iPageStart = iPageBegin;iPageStart<iPageBegin+iFillScreen;iPageStart++)
					{
						if (iPageStart < iLen)
							thisTTY.printLine(txt[iPageStart]);
					}// end of inner for loop

					iResponse = -1;
					// Re-prompts until a listed code is typed. Blank input counts as 0, so
					// pressing Enter pages forward.
					while( ( iResponse != 0 ) && ( iResponse != 1 ) && ( iResponse != 2 ) && ( iResponse !=99) && (iResponse !=4) && (iResponse !=3) && (iResponse !=5))
					{
						// print valid choices
						thisTTY.printLine();
						for (int i=0;i<outPut.length;i++)
							thisTTY.printLine(outPut[i]);

						iResponse = getUserInput(thisTTY.prompt(""));
					}// while

					switch( iResponse )
					{
						// Once iPageBegin reaches iLen, the paging loop ends and the acceptance
						// prompt follows.
						case 0:
							if ( iPageBegin < iLen )
								iPageBegin += iFillScreen;
							break;
						// Goes back one page. For example, from 20 it returns to 0, while from 0
						// it goes to -20 and returns -1, which sends the wizard to the previous
						// panel.
						case 99:
							iPageBegin -= iFillScreen;
							if (iPageBegin < 0) return -1;
							break;
						case 1:
							return 1;
						case 2:
							// A confirmDecline answer of 0 falls through to break with iPageBegin
							// unchanged, so the same page is shown again.
							iResponse = confirmDecline();
							if ( ( iResponse == 1 ) || ( iResponse == 2 ) )
								return iResponse;
							break;
						case 3:
							doPrint();
							break;
						case 4:	// View non-IBM part
							thisTTY.printPage(getNonIBMText());
							getUserInput(thisTTY.prompt("End of file"));
							thisTTY.printLine(" ");
							break;
						case 5:		// View locale
							// Swaps curLocale and sViewInLocale so the original locale is
							// remembered. The bundle, menu and license text are then rebuilt and
							// paging restarts at page one.
							bIsEnglish = !bIsEnglish;

						 	if (bIsEnglish)
						 	{
							   sViewInLocale = curLocale;
							   curLocale = Locale.US;
						 	}
						 	else
						 	{
						 		curLocale = sViewInLocale;
						 		sViewInLocale = Locale.US;
						 	}
						 	resBundle = ResourceBundle.getBundle(LAPRESOURCE,curLocale);
						 	outPut = breakText(getCLIMessage(),thisTTY.getWidth(),0, curLocale);
				 			txt = breakText(getLicenseText(curLocale),thisTTY.getWidth(),4, curLocale);
							iLen = txt.length;
							iPageBegin = 0;

						 	break;
	          default: iResponse = -1;break;
					}// switch

				}// while not at the end of the document

				if ( ( iResponse == 1 ) || ( iResponse == 2 ) )
					return iResponse;

				// End of the license text reached; ask for acceptance
				String[] confirmText = breakText(resBundle.getString(CLIACCMSG_KEY), thisTTY.getWidth(),0, curLocale);
				iResponse = -1;
				while( ( iResponse != 1 ) && ( iResponse != 2 ))
				{
				    // print valid choices
					for (int i=0;i<confirmText.length;i++)
					{
						thisTTY.printLine(confirmText[i]);
					}
				    iResponse = getUserInput(thisTTY.prompt(""));
				}

				switch (iResponse)
				{
					case 1:
				         return iResponse;
					case 2:						
						iResponse = confirmDecline();
						// Answering 0 to the decline confirmation restarts the display from the
						// first page. Answers 1 and 2 are returned as accept and decline.
						if (iResponse == 0)
						{
								iPageBegin = 0;
								// take us up top, and move on
						}
						else
								return iResponse;
				}
			}// while no decision made
		}
    catch (Exception e)
    {
      // Any exception yields 0, which consoleInteractionLAPUniversal treats as a decline and
      // exits.
      e.printStackTrace();
			wizServ.logEvent(this,"err","Error displaying License - "+e.getMessage());
			// cannot print license jump out
			return 0;
		}
	}
	
	/**
	 * Repeats the confirmation text until 0, 1 or 2 is entered, with blank input counting as 0.
	 */
	private int confirmDecline()
	{
		String[] confirmText = breakText(resBundle.getString(CLICFMMSG_KEY), thisTTY.getWidth(),0, curLocale);
		int iResponse = -1;

		while( ( iResponse != 0 ) && ( iResponse != 1 ) && ( iResponse != 2 ))
		{
		    // print valid choices
			for (int i=0;i<confirmText.length;i++)
			{
				thisTTY.printLine(confirmText[i]);
			}

		    iResponse = getUserInput(thisTTY.prompt(""));
		}

		return iResponse;
	}

	/**
	 * Maps blank input to 0 and non-numeric input to -1, which every caller's loop rejects.
	 * parseInt does not trim, so " 1" also gives -1.
	 */
	private int getUserInput(String strInput)
	{
		int iSelect = -1;

		try {
			if (strInput.trim().equals(""))
			    iSelect = 0;
			else
			    iSelect = Integer.parseInt(strInput);
	    	    } catch ( NumberFormatException nfe ) {
			return -1;
		}
		return iSelect;
	}
			
	/**
	 * True only when the resource lookup returns a URL. A lookup exception is logged and counts as
	 * unavailable.
	 */
	private boolean isNonIBMFileAvailable()
	{
		URL test = null;
		try
		{
			test = wizServ.getApplicationResource(LAFILES_BEANID+"lafiles/"+"non_ibm_license");
		}catch (Exception e) 
		{
			wizServ.logEvent(this, "dbg", LAFILES_BEANID+"lafiles/"+"non_ibm_license"+" not available.");
			return false;
	  	}
		
		return test != null;
	}

	/**
	 * Sends the license text to an AWT PrintJob. Pixels per inch are derived by assuming an
	 * 8.5-inch page width. For example, a page 612 pixels wide gives 72 pixels per inch, 36-pixel
	 * half-inch margins, a text width of 612 − 1.5×72 = 504, and lines per page equal to the
	 * usable height divided by the font height.
	 */
	private void doPrint()
	{
		String[] text =null;
		Dimension dim;

		double pageWidth = 8.5;
		double leftMargin=0.5;
		double rightMargin = 0.5;
		double topMargin = 0.5;
		double bottomMargin = 0.5;
		double extraMargin = 0.5;
		double lineSpacing = 1;
		JFrame frame = null;
		PrintJob job = null;
		FontMetrics fm = null;
		int fontHeight = 0;
		int lineHeight = 0, remaining = 0;
		int pageHeight = 0;
		double pixelFactor = 0;
		int textWidth = 0;
		int lines = 0;
		int curLine = 0;
		int x = 0, y = 0;
		Font curFont = null;
		Graphics gr = null;

		try
		{
			frame = new JFrame();
			job = frame.getToolkit().getPrintJob(
			frame, resBundle.getString(KEY_TITLE), null);

			if(job == null)
				return;

			gr = job.getGraphics();
		
			if(gr == null)
				return;

			curFont = new Font(null, Font.PLAIN, 10);
			gr.setFont(curFont);
			fm = gr.getFontMetrics(curFont);
			lineHeight = fontHeight = fm.getHeight();
			dim = job.getPageDimension();

			pixelFactor = dim.width/pageWidth;

			x = (int)(leftMargin * pixelFactor);
			y = (int)((topMargin * pixelFactor) + fontHeight);

			textWidth = dim.width -
				(int)((leftMargin + rightMargin + extraMargin) * pixelFactor);

			pageHeight = dim.height - (int)((topMargin + bottomMargin + extraMargin) * pixelFactor);
			lines = (int)((pageHeight )/(lineHeight * lineSpacing));
			// The text follows curLocale, but its line breaking uses the JVM default locale.
			text = breakTextPrint(textWidth,fm,getLicenseText(curLocale),Locale.getDefault());
			remaining = text.length;

			for(int xCount=0;xCount<remaining;xCount++)
			{
				gr.drawString(text[xCount], x,y);
				curLine++;

				// After every full page, or after the last line, the current page's Graphics is
				// disposed and a new one is fetched, with the position reset to the top-left
				// margin.
				if((curLine % lines == 0) || (curLine == remaining))
				{
					gr.dispose();
					gr = job.getGraphics();

					if(gr == null)
						return;

					gr.setFont(curFont);
					x = (int)(leftMargin * pixelFactor);
					y = (int)((topMargin * pixelFactor) + fontHeight);
				}
				else
					y += fontHeight + (int)(fontHeight * (lineSpacing -1));
			}
			gr.dispose();
			job.end();	
		}
		catch(Exception e){}
		catch ( Throwable te ) {}
	}

	/**
	 * Returns the fixed message when reading the file throws IOException.
	 */
	private String getNonIBMText()
	{
		String text = "Non-IBM license file could not be loaded.";
		
		try
		{
			URL urlLicenseNonIBM = wizServ.getApplicationResource(LAFILES_BEANID+"lafiles/"+"non_ibm_license");
			text = getTextLines(urlLicenseNonIBM);
		}catch (IOException ioe) 
		{
			wizServ.logEvent(this, "err", ioe);
		}
		return text;
	}

	/**
	 * Reads the whole stream into a byte buffer, decodes it with the "Unicode" charset (UTF-16
	 * with byte-order-mark detection), turns each \r into a space and appends "\n" after each
	 * decoded chunk. For example, CRLF line ends become " \n".
	 */
	private String getTextLines(URL url)throws IOException
	{			
		// The buffer starts at 262142 bytes, and each read asks for up to 1024 bytes at the
		// current offset; the buffer doubles whenever the next read would not fit.
		byte[] bLicense_buff = new byte[262142];
		StringBuffer sLicenseBuf = new StringBuffer("");
	  	InputStream is = url.openStream();
	  	if(is != null)
		{
			int iRead = 0, iSkip = 0;
			try
			{
				while((iSkip = is.read(bLicense_buff, iRead, 1024)) != -1)
				{
					iRead += iSkip;
					// For example, after 261200 bytes the next read would need 262224 > 262142, so
					// the buffer grows to 524284 and every 1024-byte read always fits.
					if (iRead + 1024 > bLicense_buff.length)
						bLicense_buff = Arrays.copyOf(bLicense_buff, bLicense_buff.length * 2);
				}
			}
			finally
			{
				is.close();
			}

			// Trims the buffer to exactly the bytes read before decoding.
			byte[] bLicense_buffTmp = new byte[iRead];
					
			for (int i=0;i<iRead;i++)
			{
				bLicense_buffTmp[i] = bLicense_buff[i];
			}

			if(bLicense_buffTmp != null)
						
			{
				ByteArrayInputStream bais = new ByteArrayInputStream(bLicense_buffTmp);
                BufferedReader br = new BufferedReader(new InputStreamReader(bais,"Unicode"));

				Vector vMsg = new Vector(1);
				int iLen = 0;
				// One char per byte read is always enough room for a UTF-16 decode, so the read
				// loop normally takes a single pass; at least one char so that an empty file ends.
				char[] chArray = new char[Math.max(1, bLicense_buffTmp.length)];

				while ((iLen = br.read(chArray)) > -1)
					vMsg.addElement(new String(chArray, 0, iLen).replace('\r', ' '));                   	

        			bais.close();
				br.close();
						
				vMsg.trimToSize();
				for(int xCount=0;xCount<vMsg.size();xCount++)
				 	sLicenseBuf.append(vMsg.elementAt(xCount)+"\n");
			}							
		}	
		return sLicenseBuf.toString();

	}
	
	/**
	 * Single-string form of breakTextPrint. If PatternSyntaxException is caught, the result is a
	 * one-element array holding null.
	 */
	private String[] breakTextPrint(int width, FontMetrics fontMetrics,String txt, Locale loc)
	{
		String[] retStr = new String[1];
		try {
			retStr = breakTextPrint(width,fontMetrics,new String[]{txt}, loc);
		} catch ( PatternSyntaxException pse) {
			thisTTY.printLine("breakTextPrint error-"+pse.getMessage());
		}
		return retStr;
	}

	/**
	 * Wraps by pixel width instead of character count, with no indentation, and never splits a
	 * piece wider than the width. For example, with width 504, a line at 480 plus a 40-pixel piece
	 * reaches 520, so the line is emitted and a new one starts at 40.
	 */
	private String[] breakTextPrint(int width, FontMetrics fontMetrics, String[] txt,Locale loc)
	{
		int	   	   start = 0, end = 0;
		int	   	   stringWidth = 0;
		boolean	   bNewLine = false;
		String 	   sNewLine = System.getProperty("line.separator");
		Vector	   vec = null;
		BreakIterator   bi = null;

		if(txt == null)
			return null;

		vec = new Vector();
		
		// Break each string separately, honouring embedded line breaks
		for (String lTxt: txt)
		{
			bi = BreakIterator.getLineInstance(loc);

			// A null entry is treated as a single blank
			if (lTxt == null)
				lTxt = " ";

			bi.setText(lTxt);
			start = bi.first();
			end = bi.next();
			stringWidth = 0;

			StringBuffer lineStr = new StringBuffer("");

			while(end != BreakIterator.DONE)
			{
				String tempStr = lTxt.substring(start,end);

				try 
				{
					if ((lTxt.charAt(end-2) == '\n') || (lTxt.charAt(end-1) == '\n') ||
					    (lTxt.charAt(end-2) == '\r') || (lTxt.charAt(end-1) == '\r') ||
					    lTxt.substring(end-(sNewLine.length()+1),end).endsWith(sNewLine))
						bNewLine = true;
					else
						bNewLine = false;
				}
				catch (Exception e) {}


				stringWidth += fontMetrics.stringWidth(tempStr);

				// If the first piece of a line already exceeds the width, an empty line is emitted
				// before it.
				if(stringWidth > width)
				{
					vec.addElement(lineStr.toString());
					lineStr = new StringBuffer(tempStr);
					stringWidth = fontMetrics.stringWidth(tempStr);
				}
				else 
					lineStr.append(tempStr);
				if (bNewLine)
				{
					vec.addElement(lineStr.toString());
					lineStr = new StringBuffer("");
					stringWidth = 0;
				}
				start = end;
				end = bi.next();
			}
			vec.addElement(lineStr.toString());
		}
		vec.trimToSize();
		String[] returnTxt = new String[vec.size()];
		vec.copyInto(returnTxt);
		return returnTxt;
	}

	/**
	 * No-op query hook.
	 */
	public void queryEnterLAPUniversal(ISQueryContext context)
	{
	}

    /**
     * Adds the options-file entry for the acceptance flag: the template form writes false, and
     * otherwise the current LAPAccept value is written. If the variable cannot be read, including
     * when wizServ was never set, false is written instead.
     */
    public void generateOptionsEntriesLAPUniversal(ISOptionsContext context)
    {
	String Name = "Has the license been accepted";
	String Description = "The license must be accepted before installation so this value must be true for the install to be successful.\n\n Example: -V licenseAccepted=true";
	String value = "-V licenseAccepted=";

	if (context.getValueType() == ISOptionsContext.TEMPLATE)
	{
		value += "false";
	}
	else
	{
		try
		{
			value = value + (wizServ.getISDatabase()).getVariableValue(ACCEPT_VAR);
		}
		catch (Exception e)
		{
			value += "false";
		}
    	}
    

	context.getOptionEntries().addElement(new OptionsTemplateEntry(Name,Description,value));
    }
}
