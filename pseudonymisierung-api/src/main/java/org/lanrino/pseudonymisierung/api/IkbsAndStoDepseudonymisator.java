package org.lanrino.pseudonymisierung.api;

import java.util.List;

import org.lanrino.pseudonymisierung.beans.PseudonymTO;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;

/**
 * Reverses IKBS and STO pseudonyms. Each result pairs the plain identifier with the Method it
 * belongs to, so callers learn how the pseudonym was made. The list variant returns one
 * PseudonymTO per input.
 */
public interface IkbsAndStoDepseudonymisator {

	/**
	 * Depseudonymisiere <code>pseudonym</code> innerhalb des Systems mit dem Öffentlichen und des Privaten Zertifikat.
	 * 
	 * <br>
	 * Der zurückgelierte Identifikator enthält auch Informationen welches der Systeme das Pseudonym erstellt hat.
	 * 
	 * @param pseudonym
	 *            Das Pseudonym das mit diesem System verschlüsselt wurde.
	 * @return Ein Klartext Identifikator mit Informationen zum Bilanzierungssystem.
	 * @throws PseudonymisationException
	 *             Wenn ein Fehler aufgetreten ist
	 */
	public PseudonymTO depseudonymise(String pseudonym) throws PseudonymisationException;

	/**
	 * Depseudonymisiere <code>pseudonyms</code> innerhalb des Systems mit dem Öffentlichen und des Privaten Zertifikat.
	 * 
	 * <br>
	 * Die zurückgelieferten Identifikatoren enthalten auch Informationen welches der Systeme das Pseudonym erstellt hat.
	 * 
	 * @param pseudonyms
	 *            Die Pseudonyme die mit diesem System verschlüsselt wurden.
	 * @return Klartext Identifikatoren mit Informationen zum Bilanzierungssystem.
	 * @throws PseudonymisationException
	 *             Wenn ein Fehler aufgetreten ist
	 */
	public List<PseudonymTO> depseudonymiseList(List<String> pseudonyms) throws PseudonymisationException;
}
