/*
 * Supplies the English license panel texts; as the base bundle, it also serves any key that a
 * locale bundle lacks.
 */
package com.ibm.lex.lap.res;

import java.util.ListResourceBundle;

/**
 * LapResource holds the texts of the license acceptance panels, Swing and
 * console. English is the base bundle.
 */
public class LapResource extends ListResourceBundle {

	/**
	 * The console prompts name the numeric answers: 1 accepts, 2 declines, 99 goes back from the
	 * license, and 0 returns from the decline confirmation to the agreement. clicontmsg ends with
	 * a line break, and every locale bundle uses these same keys.
	 */
	private static final Object[][] contents = {
		{ "title", "Software License Agreement" },
		{ "iswi_heading_key", "Please read the following license agreement carefully." },
		{ "iswi_accept_key", "I accept the terms in the license agreement" },
		{ "iswi_accept_with_non_ibm_key", "I accept both the terms in the license agreement and the non-IBM terms" },
		{ "iswi_decline_key", "I do not accept the terms in the license agreement" },
		{ "view_non_ibm_key", "Read non-IBM terms" },
		{ "print", "Print" },
		{ "language.toggle", "English" },
		{ "yes", "Yes" },
		{ "no", "No" },
		{ "declinedMsgA", "You have not accepted the license agreement." },
		{ "declinedMsgB", "Do you want to end the installation?" },
		{ "clicontmsg", "Press Enter to continue viewing the license agreement, or enter \"1\" to accept the agreement, \"2\" to decline it, \"99\" to go back to the previous screen.\n" },
		{ "cliaccmsg", "Enter \"1\" to accept the license agreement, or \"2\" to decline it." },
		{ "clicfmmsg", "You have chosen to decline the license agreement. Enter \"1\" to accept the agreement after all, \"2\" to decline it and end the installation, or \"0\" to go back to the license agreement." } };

	protected Object[][] getContents() {
		return contents;
	}
}
