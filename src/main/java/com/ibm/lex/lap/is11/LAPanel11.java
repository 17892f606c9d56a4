package com.ibm.lex.lap.is11;

import com.installshield.event.ISOptionsContext;
import com.installshield.event.ISQueryContext;
import com.installshield.event.ui.ISControlContext;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.event.ui.ISDialogQueryContext;
import com.installshield.product.service.product.ProductService;
import com.installshield.ui.controls.ISButton;
import com.installshield.ui.controls.ISContainer;
import com.installshield.ui.controls.ISFlowLabel;
import com.installshield.ui.controls.ISFrame;
import com.installshield.ui.controls.ISHtmlControl;
import com.installshield.ui.controls.ISRadioButton;
import com.installshield.util.UserInputRequest;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.swing.SwingWizardUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class LAPanel11 implements Runnable
{
	/*** Constants ***/
	private static String LAFILES_BEANID = "lafiles";
	private static final String LAFILES_BEANID_PROPERTY = "LAP_lafilesBeanId";

	/*** Control Name Constants These must match xml control names ***/
	private static final String HEADING = "LAPHeading";
	private static final String LICENSE = "LAPLicense";
	private static final String ACCEPT = "LAPAccept";
	private static final String DECLINE = "LAPDecline";
	private static final String VIEWINX = "LAPViewInX";
	private static final String VIEWNONIBM = "LAPViewNonIBM";
	private static final String PRINT = "LAPPrint";
	private static final String NEXT = "next";

	/*** Variable name constants ***/
	private static final String VARIABLELICENSEACCEPTED = "licenseAccepted";

	/*** Resource file constants for resource bundle ***/
	private static final String LAPRESOURCE = "com.ibm.lex.lap.res.LapResource";
	private static final String KEY_ACCEPT = "iswi_accept_key";
	private static final String KEY_ACCEPTWITHNONIBM = "iswi_accept_with_non_ibm_key";
	private static final String KEY_DECLINE = "iswi_decline_key";
	private static final String KEY_HEADING = "iswi_heading_key";
	private static final String KEY_YES = "yes";
	private static final String KEY_NO = "no";
	private static final String KEY_DECLINE_MSG_A = "declinedMsgA";
	private static final String KEY_DECLINE_MSG_B = "declinedMsgB";
	public static final String KEY_PRINT = "print";
	public static final String KEY_VIEWNONIBM = "view_non_ibm_key";
	public static final String KEY_TITLE = "title";
	public static final String KEY_LANGTOGGLE = "language.toggle";


	private static final String ENCODING = "UTF16";
	/*** Variables ***/

	private volatile Thread threadLoadLicense = null; // thread loading the license text
	static SwingWizardUI wizUI;
	static ISFrame LAPFrame;
	static WizardServices wizServ;
	static Wizard wiz;

	static ResourceBundle resBundle;

	private ISHtmlControl txtLicense = null;

	static Locale localeDefault;
	private ISRadioButton acceptButton;

	private static final Locale DEFAULT_LANGUAGE = new Locale("en");
	// Supported languages array for validation
	// en=English, cs=Czech, fr=French, de=German, it=Italian, ja=Japanese,
	// ko=Korean, pl=Polish, pt=Portuguese, es=Spanish, tr=Turkish, zh=Chinese Simplified,
	// zh-TW=Chinese Traditional
	private static final String[] supportedLangs = {"en", "cs",
			"fr", "de", "it", "ja", "ko", "pl", "pt", "es", "tr", "zh", "zh_TW"};
	// bIsEnglish used to keep track of english or non-english display mode
	private static boolean bIsEnglish = false;

	/**
	 * ReadmeDialog class
	 * implements a JDialog with a read-only text area and a close button. The
	 * readme dialog can either be modal or not; a non modal window will not
	 * block the calling thread.
	 */
	public class JReadmeDialog extends JDialog implements ActionListener
	{
		private transient JButton cmdClose;
		private transient JTextArea txtReadme;
		private transient JScrollPane scrollReadme;
		private transient JPanel contentPanel;
		private int response = 0;
		private static final String copyright_notice = "Licensed Materials - Property of ExampleCo (c) Copyright ExampleCo YEAR     All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo.";

		/**
		 * Constructor for a JReadmeDialog object. Parameter frame is any
		 * JFrame object that the JReadme dialog will reference off. The title
		 * value is the title of the dialog box. The modal parameter determines
		 * whether the dialog is modal or not. A modal dialog will block the running
		 * thread untill the dialog is closed, a non modal dialog will not.
		 * 
		 * @param frame  - a JFrame object
		 * @param title  - the dialog title text
		 * @param modal  - a boolean value indicating a modal/non modal display
		 */
		public JReadmeDialog(JFrame frame, String title,
				boolean modal)
		{
			// initialize JDialog
			super(frame, title, modal);
			// add the dialog components
			initialize();
		}

		/**
		 * ActionPerformed watches for the close button only, any other actions
		 * are ignored.
		 */
		public void actionPerformed(ActionEvent e)
		{
			// close the dialog and the hidden frame that owns it
			getOwner().dispose();
		}

		/**
		 * Initialize the readme dialog. This is where the text area is placed and
		 * the enclosing scroll pane and the close button.
		 */
		private void initialize()
		{
			final int ROWS = 5;
			final int LENGTH = 5;
			txtReadme = new JTextArea(ROWS, LENGTH);
			txtReadme.setLineWrap(true);
			txtReadme.setWrapStyleWord(true);
			// Set text area to non editable.
			txtReadme.setEditable(false);
			scrollReadme = new JScrollPane(txtReadme);
			scrollReadme.setPreferredSize(new Dimension(450, 180));
			scrollReadme.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			scrollReadme.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			// Close button.
			cmdClose = new JButton("Close");
			cmdClose.setName("Close");
			cmdClose.addActionListener(this);
			// Layout Panel, top (scroll pane), bottom (close button).
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout(0, 0));
			contentPanel.add(scrollReadme, BorderLayout.CENTER);
			contentPanel.add(cmdClose, BorderLayout.SOUTH);
			// Add to Dialog.
			getContentPane().add(contentPanel);
			setResizable(true);
			// closing the window closes it as the Close button does
			addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					actionPerformed(null);
				}
			});
		}

		/**
		 * setReadmeText - sets the readme text in the readme text Area from the given
		 * String
		 * 
		 * @param aString the readme text to display
		 */
		public void setReadmeText(String aString)
		{
			// If the text area does not exist yet, a new one is created here. That new area is not
			// part of the dialog's layout.
			if (txtReadme == null)
			{
				txtReadme = new JTextArea();
				txtReadme.setOpaque(true);
			}
			txtReadme.setText(aString);
			txtReadme.setCaretPosition(0);
		}

		/**
		 * getReadmeTextArea
		 * Returns the JTextArea used to display the readme
		 * 
		 * @return a JTextArea object
		 */
		public JTextArea getReadmeTextArea()
		{
			if (txtReadme == null)
				txtReadme = new JTextArea();
			return txtReadme;
		}

	} // end JReadmeDialog

	public void initializeUILAP(ISDialogContext context)

	{
		bIsEnglish = false;
		wizUI = (SwingWizardUI) context.getWizardUI();
		LAPFrame = context.getISFrame();
		wizServ = context.getServices();
		wiz = context.getWizard();
		// default language assignment from the system properties
		setLocaleDefault();

		// disable the forward button until accept or decline is selected
		ISButton nextButton = LAPFrame.getButton(NEXT);
		if (nextButton != null)
		{
			nextButton.setEnabled(false);
		}

		try
		{
			ISButton butViewNonIBM = context.getISPanel().getButton(VIEWNONIBM);
			txtLicense = context.getISPanel().getISHtmlControl(LICENSE);
			acceptButton = context.getISPanel().getRadioButton(ACCEPT);

			// determine if a LAFILES bean override exists
			resolveLAFilesBeanId();

			// load the license in a separate thread
			threadLoadLicense = new Thread(this, "loadLicense");
			// start license load thread
			threadLoadLicense.start();

			// Test whether the third-party license file is available
			// if true resize the license text to be smaller to show the view button
			if (isNonIBMFileAvailable())
			{
				// Resize the license text area to be smaller
				Dimension licenseSize = new Dimension((int) txtLicense.getSize().getWidth(),
						(int) (butViewNonIBM.getLocation().getY() - txtLicense.getLocation().getY() - 2));
				txtLicense.setSize(licenseSize);
			}
			else
			{
				Dimension licenseSize = new Dimension((int) txtLicense.getSize().getWidth(),
						(int) (context.getISPanel().getControl(ACCEPT).getLocation().getY() - txtLicense.getLocation()
								.getY()));
				txtLicense.setSize(licenseSize);
			}

			loadDialog(context.getISPanel(), false);
		}
		catch (Exception e)
		{
			wizServ.logEvent(this, "err", "Exception in initializeUILAP-" + e.getMessage());
		}
	}

	/**
	 * isNonIBMFileAvailable
	 * Checks to see if the non_ibm_license file is available from the wizard
	 * application archive or the external resources.
	 * 
	 * @return false if the non_ibm_license file is not available
	 */
	private boolean isNonIBMFileAvailable()
	{
		URL licenseURL = null;
		// check the external resource serial number
		try
		{
			// is ExternalFiles property set (for external resources not in JAR file)
			ProductService pservice = (ProductService) wizServ.getService("productService");
			String ExternalProp = null;
			try
			{
				ExternalProp = (String) pservice.getProductBeanProperty("/product.xml", LAFILES_BEANID, "ExternalFiles");
			} catch (ServiceException se)
			{
				wizServ.logEvent(this, "dbg", "Could not get lafiles property - " + se.getMessage());
			}
			wizServ.logEvent(this, "dbg", "Lafiles ExternalFiles-" + ExternalProp);

			boolean UseExt = false;
			if (ExternalProp != null)
			{
				if (ExternalProp.trim().length() > 0)
					UseExt = true;
			}
			wizServ.logEvent(this, "dbg", "UseExt=" + UseExt);

			// When ExternalFiles is non-blank, the files are looked up in the external archive
			// index by name.
			if (UseExt)
			{
				int entryIndex = getExternalFileInt(pservice, "non_ibm_license");
				licenseURL = wizServ.getExternalResource(entryIndex);
			}
			else
				licenseURL = wizServ.getApplicationResource(LAFILES_BEANID + "lafiles/" + "non_ibm_license");
		} catch (Exception e)
		{
			// Any failure in the lookup is reported as the file being unavailable.
			wizServ.logEvent(this, "dbg", LAFILES_BEANID + "lafiles/" + "non_ibm_license" + " not available.");
			return false;
		}

		if (licenseURL == null)
			return false;

		return true;
	}

	/**
	 * doDisplayReadmeDialog
	 * Read in and display the third-party license text in a dialog box, so the user can browse it.
	 */
	private void doDisplayReadmeDialog()
	{
		// a new hidden frame owns the dialog; closing the dialog disposes that frame with it
		JFrame jf = new JFrame();
		jf.addNotify();
		jf.setVisible(false);
		// create a new dialog object - the dialog is non modal
		JReadmeDialog objReadmeDialog = new JReadmeDialog(jf, "Software License Agreement", false);
		// the dialog is 90% the width of the master frame.
		objReadmeDialog.setBounds(new Rectangle((int) (wizUI.getFrame().getBounds().x + wizUI.getWidth()
				* 0.05), wizUI.getFrame().getBounds().y, (int) (wizUI.getWidth() * 0.9), wizUI.getHeight()));

		// The dialog is non-modal, so it is shown before the text is loaded, and the text appears
		// once it has been read.
		objReadmeDialog.setVisible(true);
		try
		{
			// get the readme text and set it
			objReadmeDialog.setReadmeText(getNonIBMText());
		} catch (Exception e)
		{
			wizServ.logEvent(this, "wrn", e);
		}
		// scroll to the top of the text area
		objReadmeDialog.getReadmeTextArea().setCaretPosition(0);
		objReadmeDialog.getReadmeTextArea().setEditable(false);
	} // end doDisplayReadmeDialog

	private String getNonIBMText()
	{
		// This message is returned when the resource cannot be resolved or read.
		String msg = "Non-ExampleCo license file could not be loaded.";
		URL licenseURL = null;

		try
		{
			// check the external resource serial number
			ProductService pservice = (ProductService) wizServ.getService("productService");
			// get the external
			String ExternalProp = null;
			try
			{
				ExternalProp = (String) pservice.getProductBeanProperty("/product.xml", LAFILES_BEANID, "ExternalFiles");
			} catch (ServiceException se)
			{
				wizServ.logEvent(this, "dbg", "Could not get lafiles property - " + se.getMessage());
			}
			wizServ.logEvent(this, "dbg", "Lafiles ExternalFiles-" + ExternalProp);

			boolean UseExt = false;
			if (ExternalProp != null)
			{
				if (ExternalProp.trim().length() > 0)
					UseExt = true;
			}
			wizServ.logEvent(this, "dbg", "UseExt=" + UseExt);

			if (UseExt)
			{
				int entryIndex = getExternalFileInt(pservice, "non_ibm_license");
				licenseURL = wizServ.getExternalResource(entryIndex);
			}
			else
				licenseURL = wizServ.getApplicationResource(LAFILES_BEANID + "lafiles/" + "non_ibm_license");

			msg = getTextLines(licenseURL);

		} catch (Exception e)
		{
			wizServ.logEvent(this, "err", e);
		}
		return msg;
	}

	public void queryExitLAP(ISDialogQueryContext context)
	{
		// if user did not accept license and clicks next (cancel button is not available)
		// prompt user on what to do
		try
		{
			// check the db to see if the license was accepted
			if (!context.getServices().getISDatabase().getVariableValue(ACCEPT).equalsIgnoreCase(
					"true"))
			{
				// Use English if selected, otherwise the detected default language.
				if (bIsEnglish)
				{
					resBundle = ResourceBundle.getBundle(LAPRESOURCE, DEFAULT_LANGUAGE);
				}
				else
				{
					resBundle = ResourceBundle.getBundle(LAPRESOURCE, localeDefault);
				}

				// assign localized strings
				String yes = new String(resBundle.getString(KEY_YES));
				String no = new String(resBundle.getString(KEY_NO));

				// set the default selection to 'NO'
				final Object[] options =
				{ yes, no};
				// The value 2 is the request type, options holds the button labels, and no is the
				// preselected button.
				UserInputRequest uir = new UserInputRequest(resBundle.getString(KEY_TITLE), resBundle
						.getString(KEY_DECLINE_MSG_A)
						+ "\n\n" + resBundle.getString(KEY_DECLINE_MSG_B), 2,
						options, no);

				// if user chooses to exit...exit process
				if ((context.getWizardUI().userInputRequested(uir)).getResponse() == yes)
				{
					// Exiting with status 1 ends the wizard when the user confirms they decline.
					context.getWizard().exit(1);
				}
				else
					// if user chooses not to exit then return to panel
					context.setReturnValue(false);
			}
		} catch (ServiceException e)
		{
			// If the accept variable cannot be read, a message is shown, and the panel is left
			// without a return value being set.
			context.getWizardUI().displayUserMessage("", e.getMessage(), 1);
		}
	}

	public void checkedLAPAccept(ISControlContext context)
	{
		// when accept is checked enable next button
		ISButton nextButton = LAPFrame.getButton(NEXT);
		if (nextButton != null)
			nextButton.setEnabled(true);

	}

	public void uncheckedLAPAccept(ISControlContext context)
	{
	}

	public void checkedLAPDecline(ISControlContext context)
	{
		// when decline is checked enable next button
		ISButton nextButton = LAPFrame.getButton(NEXT);
		if (nextButton != null)
			nextButton.setEnabled(true);
	}

	//---------------------------------------------------------------
	// entered event to prevent input until accept/decline selection

	public void enteredLAPUniversal(ISDialogContext context)
	{
		//get the license accept button and set the NEXT button display accordingly
		ISButton nextButton = LAPFrame.getButton(NEXT);

		try
		{
			// Next is enabled only when the Accept or Decline variable is "true". If the database
			// cannot be read, Next is disabled.
			if (nextButton != null)
				nextButton.setEnabled((context.getServices().getISDatabase().getVariableValue(LAPanel11.ACCEPT)
						.equalsIgnoreCase("true") || context.getServices().getISDatabase().getVariableValue(
						LAPanel11.DECLINE).equalsIgnoreCase("true")));
		} catch (ServiceException e)
		{
			if (nextButton != null)
				nextButton.setEnabled(false);
		}
	}

	public void queryEnterLAPUniversal(ISQueryContext context)
	{
	}

	// ----------------------------------------------------------------------

	/**
	 * Toggles the panel between English and the default locale language.
	 */
	public void buttonClickedLAPViewInX(ISControlContext context)
	{
		// reload the other languages
		bIsEnglish = !bIsEnglish;

		loadDialog(context.getISContainer(), true);

	}

	private void loadDialog(ISContainer container, boolean reloadText)
	{
		try
		{
			Locale loc = DEFAULT_LANGUAGE;
			ISHtmlControl txtLicense = container.getISHtmlControl(LICENSE);
			ISFlowLabel lblHeader = container.getFlowLabelControl(HEADING);
			ISRadioButton rbDecline = container.getRadioButton(DECLINE);
			ISRadioButton rbAccept = container.getRadioButton(ACCEPT);
			ISButton butViewNonIBM = container.getButton(VIEWNONIBM);
			ISButton butViewInX = container.getButton(VIEWINX);
			ISButton butPrint = container.getButton(PRINT);

			// Hide all controls until done loading setting strings
			lblHeader.setVisible(false);
			rbDecline.setVisible(false);
			butPrint.setVisible(false);
			rbAccept.setVisible(false);
			txtLicense.setVisible(false);
			butViewInX.setVisible(false);
			butViewNonIBM.setVisible(false);

			// get the localized strings
			if (bIsEnglish)
			// default to English
			{
				loc = DEFAULT_LANGUAGE;
				ResourceBundle.getBundle(LAPRESOURCE, localeDefault);
				// This label comes from the bundle loaded before resBundle is reassigned on the
				// following lines. When the mode toggles, it is therefore still in the previously
				// shown language.
				butViewInX.setText(resBundle.getString(KEY_LANGTOGGLE));
				butViewInX.setVisible(true);

			}
			else
			// default locale language
			{
				loc = localeDefault;
				// In the default-language mode, the toggle offers a switch to English.
				butViewInX.setText("English");
			}

			resBundle = ResourceBundle.getBundle(LAPRESOURCE, loc);

			// assign localized strings
			lblHeader.setText(resBundle.getString(KEY_HEADING));
			rbDecline.setText(resBundle.getString(KEY_DECLINE));
			butPrint.setText(resBundle.getString(KEY_PRINT));

			resolveLAFilesBeanId();
			// The first load from initializeUILAP passes false, because the background thread
			// loads the text then.
			if (reloadText)
			{
				// Display the license text in the current language
				loadLicenseText(txtLicense, loc.toString());
			}

			// Show the view third-party license button if file is available
			if (isNonIBMFileAvailable())
			{
				rbAccept.setText(resBundle.getString(KEY_ACCEPTWITHNONIBM));
				butViewNonIBM.setText(resBundle.getString(KEY_VIEWNONIBM));

				// Accessible name for screen readers
				butViewNonIBM.setAccessibleName(butViewNonIBM.getText());

				butViewNonIBM.setVisible(true);

			}
			else
			{
				rbAccept.setText(resBundle.getString(KEY_ACCEPT));
			}

			// Accessible names for the remaining controls
			rbAccept.setAccessibleName(rbAccept.getText());
			rbDecline.setAccessibleName(rbDecline.getText());
			butPrint.setAccessibleName(butPrint.getText());
			lblHeader.setAccessibleName(lblHeader.getText());
			// The license area is given the heading as its accessible name.
			txtLicense.setAccessibleName(lblHeader.getText());

			// show controls
			lblHeader.setVisible(true);
			rbDecline.setVisible(true);
			butPrint.setVisible(true);
			rbAccept.setVisible(true);
			txtLicense.setVisible(true);

			// The language toggle is shown only when the default language differs from English.
			if (!localeDefault.getLanguage().equalsIgnoreCase(DEFAULT_LANGUAGE.getLanguage()))
			{
				butViewInX.setVisible(true);

				butViewInX.setAccessibleName(butViewInX.getText());

			}

		} catch (Exception e)
		{
			// Any failure while relabeling is shown to the user with severity 1 and is not thrown.
			wizUI.displayUserMessage("ViewInX.click - ", e.getMessage(), 1);
		}
	}

	/**
	 * isSupportedLang returns true if the passed in locale is supported by the default locales setup for the install.
	 */
	private boolean isSupportedLang(String pLang)
	{
		boolean bSupported = false;
		for (int i = 0; i < supportedLangs.length; i++)
		{
			// The comparison ignores case, so "ZH_tw" also matches.
			if (supportedLangs[i].equalsIgnoreCase(pLang))
			{
				return true;
			}
		}
		return bSupported;
	}

	/**
	 * setLocaleDefault
	 */
	private void setLocaleDefault()
	{
		try
		{
			// configure default locale
			// use full locale first
			if (isSupportedLang(System.getProperty("user.language") + "_"
					+ System.getProperty("user.country")))
			{
				localeDefault = new Locale(System.getProperty("user.language"), System.getProperty("user.country"));
			}
			else if (isSupportedLang(System.getProperty("user.language")))
			{
				localeDefault = new Locale(System.getProperty("user.language"));
			}
			else
			{
				localeDefault = DEFAULT_LANGUAGE;
			}
		} catch (Exception e)
		{
			// set to the default locale if unknown exceptions occur
			localeDefault = DEFAULT_LANGUAGE;
		}
	}

	/**
	 * run method for threaded license text load
	 */
	public void run()
	{
		loadLicenseText(txtLicense, localeDefault.toString());
	} // end run

	// ---- Utility Methods -------------------------------------------------------------

	/**
	 * Determine the resource bean ID for the LAFILES bean (if any other than default)
	 */
	private void resolveLAFilesBeanId()
	{
		String propVal = null;

		try
		{
			propVal = wizServ.getISDatabase().getVariableValue(LAFILES_BEANID_PROPERTY);
			wizServ.logEvent(this, "dbg", "LAFILESbeanidBase=" + LAFILES_BEANID);
			wizServ.logEvent(this, "dbg", "propVal=" + propVal);
			// An override is used only when the variable is non-empty. Because LAFILES_BEANID is
			// static, the override also applies to later panels.
			if (propVal != null)
				if (propVal.length() > 0)
					LAFILES_BEANID = propVal;
		} catch (Exception e)
		{
		}

		wizServ.logEvent(this, "dbg", "LAFILES_BEANID-using=" + LAFILES_BEANID);
	}

	private void loadLicenseText(ISHtmlControl licenseControl, String id)
	{
		boolean UseExt = false;

		// keep the first license control handed over
		if (txtLicense == null)
			txtLicense = licenseControl;

		try
		{
			// do not resolve file contents of the license text
			txtLicense.setResolveFileContents(false);

			// check the external resource serial number
			ProductService pservice = (ProductService) wizServ.getService("productService");
			// get the external
			String ExternalProp = null;
			try
			{
				ExternalProp = (String) pservice.getProductBeanProperty("/product.xml", LAFILES_BEANID, "ExternalFiles");
			} catch (ServiceException se)
			{
				wizServ.logEvent(this, "dbg", "Could not get lafiles property - " + se.getMessage());
			}
			wizServ.logEvent(this, "dbg", "Lafiles ExternalFiles-" + ExternalProp);

			if (ExternalProp != null)
			{
				if (ExternalProp.trim().length() > 0)
					UseExt = true;
			}
			wizServ.logEvent(this, "dbg", "UseExt=" + UseExt);

			String msg = "";
			String msg2 = "";

			URL licenseURL = null;

			// Obtain the license text
			if (UseExt)
			{
				// License files are named by locale, for example "LA_zh_TW" or "LA_en".
				int entryIndex = getExternalFileInt(pservice, "LA_" + id);
				licenseURL = wizServ.getExternalResource(entryIndex);
			}
			else
				licenseURL = wizServ.getApplicationResource(LAFILES_BEANID + "lafiles/" + "LA_" + id);

			msg = getTextLines(licenseURL);

			// the LI file supplements the main license file
			try
			{
				if (UseExt)
				{
					int entryIndex = getExternalFileInt(pservice, "LI_" + id);
					licenseURL = wizServ.getExternalResource(entryIndex);
				}
				else
					licenseURL = wizServ.getApplicationResource(LAFILES_BEANID + "lafiles/" + "LI_" + id);

				if (licenseURL != null)
					msg2 = getTextLines(licenseURL);
			} catch (IOException ex)
			{
				wizServ.logEvent(this, "dbg", "No LI_" + id + " found.");
			}

			txtLicense.setText(msg + "\n" + msg2);
		} catch (IOException e)
		{
			// When the license cannot be loaded, Accept is disabled and the error is shown in the
			// license area.
			acceptButton.setEnabled(false);
			txtLicense.setText("IO Error - Could not load license file (" + id + " Ext=" + UseExt + ").  "
					+ e.getMessage());
			wizServ.logEvent(this, "err", e);
		} catch (Exception e)
		{
			acceptButton.setEnabled(false);
			txtLicense.setText("Error - Could not load license file (" + id + " Ext=" + UseExt + ").  "
					+ e.getMessage());
			wizServ.logEvent(this, "err", e);
		}
	}

	/*
	 * getExternalFileInt method
	 * The method loops through the files in the archive index
	 * till it finds the matching file entry.
	 * returns the file index value, or -1 if not found.
	 */
	private int getExternalFileInt(ProductService pservice, String filename) throws IOException, ServiceException
	{
		String filenamecompare;
		// get the ijarLength
		Integer property = (Integer) pservice.getProductBeanProperty("/product.xml", LAFILES_BEANID, "ijarLength");
		int filecount = property.intValue();
		// get the ijarOffset
		property = (Integer) pservice.getProductBeanProperty("/product.xml", LAFILES_BEANID, "ijarOffset");
		int filestart = property.intValue() + 1;
		// This scans indexes ijarOffset through ijarOffset + ijarLength - 1. For example, offset
		// 10 and length 3 check 10, 11 and 12. If ijarLength is zero or negative, nothing is
		// checked and -1 is returned.
		for (int i = filestart - 1; i < filestart + filecount - 1; i++)
		{
			try
			{
				filenamecompare = wiz.getArchiveIndexAccessor().getFileName(i);

				if (filenamecompare.equals(filename))
				{
					return i;
				}
			} catch (Exception ae)
			{
				// A failing index is logged and skipped, so one unreadable entry does not stop the
				// search.
				wizServ.logEvent(this, "dbg", "ExtFileIntErr=" + ae.getMessage());
			}
		}

		// When the caller passes -1 to getExternalResource, it gets whatever that service returns
		// for an unknown index. In loadLicenseText, an IOException from that becomes the error
		// text.
		return -1;
	}

	/**
	 * getTextLines
	 * Reads the whole resource behind the given URL and decodes it as Unicode text.
	 * Carriage returns are replaced by blanks.
	 */
	private String getTextLines(URL url) throws IOException
	{
		// The buffer starts at 262142 bytes and each read asks for at most 1024 bytes at offset
		// total. After a read, if fewer than 1024 bytes remain free, the buffer doubles. For
		// example, at total 261120, 261120 + 1024 = 262144 exceeds 262142, so it grows to 524284
		// bytes. This means read never gets a length that would overrun the array.
		byte[] rawfile = new byte[262142];
		StringBuffer text = new StringBuffer("");
		InputStream in = url.openStream();
		if (in != null)
		{
			int total = 0;
			int chunk = 1024;
			int read;
			try
			{
				while ((read = in.read(rawfile, total, chunk)) != -1)
				{
					total += read;
					// grow the buffer so the next chunk fits
					if (total + chunk > rawfile.length)
						rawfile = Arrays.copyOf(rawfile, rawfile.length * 2);
				}
			} finally
			{
				in.close();
			}
			// This trims the buffer to the bytes actually read. An empty resource gives a
			// zero-length array, not null.
			byte[] filebytes = Arrays.copyOf(rawfile, total);
			if (filebytes != null)
			{
				ByteArrayInputStream bin = new ByteArrayInputStream(filebytes);
				// The "Unicode" charset picks the byte order from a leading byte order mark and
				// reads big-endian when there is none. License files must be UTF-16 for the text
				// to decode correctly.
				BufferedReader reader = new BufferedReader(new InputStreamReader(bin, "Unicode"));
				Vector lines = new Vector(1);
				// at least one char so that reading an empty file ends
				char[] chars = new char[Math.max(1, filebytes.length)];
				int count;
				while ((count = reader.read(chars)) > -1)
				{
					// Carriage returns become blanks, so a CRLF file keeps only its LF line
					// breaks. Each chunk read also gets its own "\n" added below.
					lines.addElement(new String(chars, 0, count).replace('\r', ' '));
				}
				bin.close();
				reader.close();
				lines.trimToSize();
				for (int i = 0; i < lines.size(); i++)
				{
					text.append(lines.elementAt(i) + "\n");
				}
			}
		}
		return text.toString();
	}
	// ---- END Utility Methods -------------------------------------------------------------

	/**
	 * buttonClickedLAPViewNonIBM displays the third-party license in a dialog.
	 */
	public void buttonClickedLAPViewNonIBM(ISControlContext context)
	{
		doDisplayReadmeDialog();
	}

	/*
	 * buttonClickedLAPPrint method which sends the contents of the license agreement text to the printer.
	 */
	public void buttonClickedLAPPrint(ISControlContext context)
	{
		// margins, in inches
		double leftMargin = 0.5;
		double rightMargin = 0.5;
		double topMargin = 0.5;
		double bottomMargin = 0.5;
		double gap = 0.5;

		double sf = 1.0; // line spacing factor

		// Get the job.
		JFrame f = new JFrame();
		PrintJob job = f.getToolkit().getPrintJob(f, resBundle.getString(KEY_TITLE), null);
		if (job == null)
			return; // printing was cancelled

		// Get the graphics context.
		Graphics g = job.getGraphics();
		if (g == null)
			return; // no error message

		// Set the text font for the graphics context.
		Font f1 = new Font(wizUI.getDefaultFont().getName(), Font.PLAIN, wizUI.getDefaultFont().getSize() - 2);
		g.setFont(f1);
		FontMetrics fm = g.getFontMetrics(f1);

		// Get some properties.
		int font_height = fm.getHeight();
		Dimension pagedim = job.getPageDimension();

		// Compute margins in pixels.
		double pixelsPerInch = pagedim.width / 8.5;
		int psw = pagedim.width - (int) ((leftMargin + rightMargin + gap) * pixelsPerInch);
		int psh = pagedim.height - (int) ((topMargin + bottomMargin + gap) * pixelsPerInch);

		// For example, psh 684 with font_height 12 and sf 1.0 gives 57 lines per page.
		int linesPerPage = (int) (psh / (font_height * sf));

		// Divide the text into a list of strings.
		String text = (context.getISContainer().getISHtmlControl(LICENSE)).getText();
		String[] lines = breakTextPrint(psw, fm, text, Locale.getDefault());
		int nLines = lines.length;

		// Now we iterate through the text lines
		int llx = (int) (leftMargin * pixelsPerInch); // current page print coordinates
		int lly = (int) (topMargin * pixelsPerInch);
		int counter = lly; // Y value for current line
		int baseline = 0; // which moves down the page.
		for (int i = 0; i < nLines; i++)
		{
			baseline = counter + font_height;
			g.drawString(lines[i], llx, baseline); // draw the line
			// We are finished with a page when it is full; the last page is closed after the loop
			if (((i + 1) % linesPerPage == 0) && (i != (nLines - 1)))
			{
				g.dispose(); // close the current page
				// A null return ends the method before job.end is called.
				g = job.getGraphics(); // get a graphics for the next page
				if (g == null)
				{
					return;
				}
				g.setFont(f1); // set the font for the next page
				counter = lly; // reset Y value for the next page
			}
			else
			{
				// With sf of 1.0 the extra spacing is 0, so the next line starts at the previous
				// baseline.
				counter = baseline + (int) (font_height * (sf - 1));
			}
		}

		g.dispose();
		job.end();
	}

	private String[] breakTextPrint(int wrapLength, FontMetrics fm, String text, Locale textLocale)
	{

		// If the split fails, the caller gets a one-element array whose element is null.
		String[] lines = new String[1];

		try
		{
			lines = breakTextPrint(wrapLength, fm, new String[]
			{ text}, textLocale);
		} catch (PatternSyntaxException pse)
		{
			wizServ.logEvent(this, "err", "Exception in breakTextPrint-" + pse.getMessage());
		}
		return lines;
	}

	private String[] breakTextPrint(int wrapLength, FontMetrics fm, String[] text, Locale textLocale)
	{
		boolean hardBreak = false;
		String lineSeparator = System.getProperty("line.separator");

		if (text == null)
		{
			return null;
		}
		Vector result = new Vector();
		for (int ii = 0; ii < text.length; ii++)
		{
			BreakIterator b = BreakIterator.getLineInstance(textLocale);
			String tmp = text[ii];
			// A null element is printed as a single blank.
			if (tmp == null)
			{
				tmp = " ";
			}
			b.setText(tmp);

			int start = b.first();
			int end = b.next();
			StringBuffer line = new StringBuffer("");
			int runningWidth = 0;

			while (end != BreakIterator.DONE)
			{
				String word = tmp.substring(start, end);
				try
				{
					// a failed check keeps the previous value
					hardBreak = tmp.charAt(end - 2) == '\n' || tmp.charAt(end - 1) == '\n'
							|| tmp.charAt(end - 2) == '\r' || tmp.charAt(end - 1) == '\r'
							|| tmp.substring(end - (lineSeparator.length() + 1), end).endsWith(lineSeparator);
				} catch (Exception e)
				{
				}
				int stringWidth = fm.stringWidth(word);
				// A word wider than wrapLength is still placed on a line by itself, and that line
				// is not split further.
				if (runningWidth + stringWidth > wrapLength)
				{
					// If the first word overflows, an empty line is emitted here.
					result.addElement(line.toString());
					line = new StringBuffer(word);
					runningWidth = stringWidth;
				}
				else
				{
					line.append(word);
					runningWidth += stringWidth;
				}
				if (hardBreak)
				{
					// A hard break flushes the current line, so line breaks in the license text
					// are kept on paper.
					result.addElement(line.toString());
					line = new StringBuffer("");
					runningWidth = 0;
				}
				start = end;
				end = b.next();
			}
			// The remainder of each input string is always added, even when it is empty.
			result.addElement(line.toString());
		}
		result.trimToSize();
		String[] results = new String[result.size()];
		result.copyInto(results);
		return results;
	}

	/*
	 * generateOptionsEntriesLAPUniversal adds the licenseAccepted option to the options template
	 */
	public void generateOptionsEntriesLAPUniversal(ISOptionsContext context)
	{
		String head = "Has the license been accepted";
		String desc = "The license must be accepted before installation so this value must be true for the install to be successful.\n\n Example: -V licenseAccepted=true";
		String deflt = "-V licenseAccepted=";
		// the options template uses "false" as the default, otherwise the current
		// value set during installation is used.
		if (context.getValueType() == ISOptionsContext.TEMPLATE)
		{
			deflt += "false";
		}
		else
		{
			try
			{
				deflt += wizServ.getISDatabase().getVariableValue(ACCEPT);
			} catch (Exception e)
			{
				deflt += "false";
			} // end try-catch
		} // end if..else

		context.getOptionEntries().addElement(new OptionsTemplateEntry(head, desc, deflt));
	}
}
