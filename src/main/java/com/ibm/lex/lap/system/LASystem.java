package com.ibm.lex.lap.system;

import java.util.Enumeration;
import java.util.Locale;

/**
 * LASystem tells, for the running operating system, which locales get a
 * license file at install time and in which encoding each file is written.
 */
public interface LASystem {

	/**
	 * @return the locales to write, as Locale objects
	 */
	public Enumeration getLocaleKeys();

	/**
	 * @return the name of the encoding of the license file of the locale
	 */
	public String getEncoding(Locale locale);
}
