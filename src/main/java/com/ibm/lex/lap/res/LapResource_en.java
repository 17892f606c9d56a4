package com.ibm.lex.lap.res;

/**
 * LapResource_en holds the English texts of the license acceptance panels,
 * those of the base bundle, so that English is found for "en" whatever the
 * default locale is.
 */
public class LapResource_en extends LapResource {
}
