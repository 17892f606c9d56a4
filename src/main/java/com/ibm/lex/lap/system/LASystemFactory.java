package com.ibm.lex.lap.system;

import com.ibm.lex.lap.lapimport.LocaleManager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * LASystemFactory creates the LASystem of the running operating system. On
 * OS/400 each license file is written in the EBCDIC code page of its language
 * ("Cp" followed by the CCSID); elsewhere in UTF-8, which holds every supported
 * language.
 */
public class LASystemFactory {

	public static LASystem createLASystem() {
		// A missing os.name reads as "", which gives the default system; the match is
		// case-insensitive and may be anywhere in the name.
		String os = System.getProperty("os.name", "");
		if (os.toUpperCase().indexOf("OS/400") >= 0) {
			return new OS400System();
		}
		return new DefaultSystem();
	}

	static class DefaultSystem implements LASystem {

		/**
		 * A new enumeration on each call, over all supported locales in LocaleManager order.
		 */
		public Enumeration getLocaleKeys() {
			Vector keys = new Vector();
			Locale[] locales = LocaleManager.getSupportedLocales();
			for (int i = 0; i < locales.length; i++) {
				keys.addElement(locales[i]);
			}
			return keys.elements();
		}

		public String getEncoding(Locale locale) {
			return "UTF-8";
		}
	}

	static class OS400System extends DefaultSystem {

		private static final Map CCSIDS = new HashMap();

		static {
			// Keys are Locale.toString() forms, so Traditional Chinese is "zh_TW". Some languages
			// share a code page, such as cs and pl.
			String[][] pairs = { { "en", "037" }, { "cs", "870" },
				{ "fr", "297" }, { "de", "273" }, { "it", "280" },
				{ "ja", "939" }, { "ko", "933" }, { "pl", "870" },
				{ "pt", "037" }, { "es", "284" }, { "tr", "1026" },
				{ "zh", "935" }, { "zh_TW", "937" } };
			for (int i = 0; i < pairs.length; i++) {
				CCSIDS.put(pairs[i][0], pairs[i][1]);
			}
		}

		/**
		 * The full locale is tried first, then its language, then 037. For example, zh_TW gives
		 * "Cp937", de_CH gives "Cp273", and nl gives "Cp037".
		 */
		public String getEncoding(Locale locale) {
			String ccsid = (String) CCSIDS.get(locale.toString());
			if (ccsid == null) {
				ccsid = (String) CCSIDS.get(locale.getLanguage());
			}
			return "Cp" + (ccsid == null ? "037" : ccsid);
		}
	}
}
