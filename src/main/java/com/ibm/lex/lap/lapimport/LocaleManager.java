package com.ibm.lex.lap.lapimport;

import java.util.Locale;

/**
 * LocaleManager lists the locales whose license agreement files are
 * supported: en, cs, fr, de, it, ja, ko, pl, pt, es, tr, zh, zh_TW.
 */
public class LocaleManager {
	/**
	 * zh_TW is listed separately from zh, so Traditional Chinese gets its own license file. This
	 * order is the order in which LASystem lists the locales.
	 */
	private static final Locale[] SUPPORTED_LOCALES = { new Locale("en"),
		new Locale("cs"), new Locale("fr"), new Locale("de"),
		new Locale("it"), new Locale("ja"), new Locale("ko"),
		new Locale("pl"), new Locale("pt"), new Locale("es"),
		new Locale("tr"), new Locale("zh"), new Locale("zh", "TW") };

	public static Locale[] getSupportedLocales() {
		// A copy, so callers cannot reorder or replace the shared array; Locale itself is
		// immutable.
		return SUPPORTED_LOCALES.clone();
	}
}
