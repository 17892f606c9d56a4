/*
 * Supplies the French license panel texts under the same keys as the English base bundle, to which
 * the standard bundle lookup falls back for any key missing here.
 */
package com.ibm.lex.lap.res;

import java.util.ListResourceBundle;

/**
 * LapResource_fr holds the French texts of the license acceptance panels.
 */
public class LapResource_fr extends ListResourceBundle {

	/**
	 * Accented letters are written as Unicode escapes so the source stays ASCII. The numeric
	 * answers 1, 2, 99 and 0 in the console prompts match those of the English texts.
	 */
	private static final Object[][] contents = {
		{ "title", "Contrat de licence du logiciel" },
		{ "iswi_heading_key", "Veuillez lire attentivement le contrat de licence suivant." },
		{ "iswi_accept_key", "J'accepte les termes du contrat de licence" },
		{ "iswi_accept_with_non_ibm_key", "J'accepte les termes du contrat de licence et les termes non IBM" },
		{ "iswi_decline_key", "Je n'accepte pas les termes du contrat de licence" },
		{ "view_non_ibm_key", "Lire les termes non IBM" },
		{ "print", "Imprimer" },
		{ "language.toggle", "Fran\u00e7ais" },
		{ "yes", "Oui" },
		{ "no", "Non" },
		{ "declinedMsgA", "Vous n'avez pas accept\u00e9 le contrat de licence." },
		{ "declinedMsgB", "Voulez-vous arr\u00eater l'installation ?" },
		{ "clicontmsg", "Appuyez sur Entr\u00e9e pour continuer la lecture du contrat de licence, ou entrez \"1\" pour accepter le contrat, \"2\" pour le refuser, \"99\" pour revenir \u00e0 l'\u00e9cran pr\u00e9c\u00e9dent.\n" },
		{ "cliaccmsg", "Entrez \"1\" pour accepter le contrat de licence, ou \"2\" pour le refuser." },
		{ "clicfmmsg", "Vous avez choisi de refuser le contrat de licence. Entrez \"1\" pour accepter finalement le contrat, \"2\" pour le refuser et arr\u00eater l'installation, ou \"0\" pour revenir au contrat de licence." } };

	/**
	 * language.toggle holds the language's own name, as the English bundle holds English.
	 */
	protected Object[][] getContents() {
		return contents;
	}
}
