package org.lanrino.pseudonymisierung.api;

import java.util.List;

import org.lanrino.pseudonymisierung.enums.Method;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;

/**
 * Offers two pseudonym formats, IKBS and STO, for the same kind of plain identifier. Each single
 * call has a list counterpart that applies one Method to every element. A
 * PseudonymisationException is thrown when the identifier breaks the format rules or the system
 * does not support it.
 */
public interface IkbsAndStoPseudonymisator {
	/**
	 * Liefert das neue IKBS konforme verschlüsselte Pseudonym.
	 * 
	 * @param leIdentifier
	 *            der unverschlüsselte Identifier Text
	 * @return das IKBS konforme Pseudonym
	 * @throws PseudonymisationException
	 *             wenn der Identifier nicht den Vorgaben des IKBSs entspricht oder ggf. vom System nicht unterstützt
	 *             wird
	 */
	String createIkbsPseudonym(String leIdentifier, Method method) throws PseudonymisationException;

	/**
	 * Liefert die neuen IKBS konformen verschlüsselten Pseudonyme.
	 * 
	 * @param leIdentifiers
	 *            die unverschlüsselten Identifier Texte
	 * @return die IKBS konformen Pseudonyme
	 * @throws PseudonymisationException
	 *             wenn der Identifier nicht den Vorgaben des IKBSs entspricht oder ggf. vom System nicht unterstützt
	 *             wird
	 */
	List<String> createIkbsPseudonyms(List<String> leIdentifiers, Method method) throws PseudonymisationException;

	/**
	 * Liefert das neue STOP konforme verschlüsselte Pseudonym.
	 * 
	 * @param stoIdentifier
	 *            der unverschlüsselte Identifier Text
	 * @return das STOP konforme Pseudonym
	 * @throws PseudonymisationException
	 *             wenn der Identifier nicht den Vorgaben entspricht oder ggf. vom System nicht unterstützt
	 *             wird
	 */
	String createStoPseudonym(String stoIdentifier, Method method) throws PseudonymisationException;

	/**
	 * Liefert die neuen STOP konforme verschlüsselten Pseudonyme.
	 * 
	 * @param stopIdentifiers
	 *            die unverschlüsselten Identifier Texte
	 * @return die STOP konformen Pseudonyme
	 * @throws PseudonymisationException
	 *             wenn der Identifier nicht den Vorgaben entspricht oder ggf. vom System nicht unterstützt
	 *             wird
	 */
	List<String> createStoPseudonyms(List<String> stopIdentifiers, Method method) throws PseudonymisationException;

	/**
	 * Liefert das neue LANR konforme verschlüsselte Pseudonym.
	 * 
	 * @param lanr
	 *            die unverschlüsselte lebenslange Arztnummer
	 * @return das LANR konforme Pseudonym
	 * @throws PseudonymisationException
	 *             wenn die LANR nicht den Vorgaben entspricht oder das System keine KV ist
	 */
	String createLanrPseudonym(String lanr, Method method) throws PseudonymisationException;
}
