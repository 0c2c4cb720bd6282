/*
 * Reverses pseudonyms by splitting each one at Config.SEPARATOR, decrypting the second segment
 * with the RSA private key given at construction, and splitting the plaintext into the original
 * value and a method name. The plaintext layout matches what createStoPseudonym and
 * createLanrPseudonym encrypt: the value, SEPARATOR, and the method name. depseudonymiseList
 * applies this to each element in order and stops at the first failure.
 */
package org.lanrino.pseudonymisierung.impl;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.lanrino.pseudonymisierung.api.IkbsAndStoDepseudonymisator;
import org.lanrino.pseudonymisierung.beans.PseudonymTO;
import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.enums.Method;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException.ErrorCode;
import org.lanrino.pseudonymisierung.impl.helper.InitSecurity;

/**
 * Diese Klasse realisiert die Depseudonymisierung von verschlüsselten IK-Nummern, 
 * BS-Nummern, Standort-IDs (sto_id) und lebenslanger Betriebsstätten- / Arztnummer (LANR).
 */
public class IkbsAndStoDepseudonymisatorImpl implements IkbsAndStoDepseudonymisator {

	/**
	 * The only state, set once, so one instance can decrypt any number of pseudonyms.
	 */
	private final PrivateKey privateKey;
	
	static {
		InitSecurity.initSecurity();
	}
	
	/**
	 * Erzeugt eine Instanz von {@code IkbsAndStoDepseudonymisatorImpl}.
	 * 
	 * @param privateKey RSA PrivateKey
	 */
	public IkbsAndStoDepseudonymisatorImpl (PrivateKey privateKey) {
		Objects.requireNonNull(privateKey, "Es muss ein PrivateKey übergeben werden.");
		this.privateKey = privateKey;
	}

	public PseudonymTO depseudonymise(String pseudonym) throws PseudonymisationException {
		Objects.requireNonNull(pseudonym, "Es muss ein Pseudonym übergeben werden.");
		// String.split treats SEPARATOR as a regular expression. Any segment count other than
		// NUMBER_OF_SPLIT throws PSEUDONYMIZATION_NR_CERTIFICATEID with the whole pseudonym.
		String[] splitPrefixFromCipher = pseudonym.split(Config.SEPARATOR);
		if (splitPrefixFromCipher.length != Config.NUMBER_OF_SPLIT) {
			throw new PseudonymisationException(ErrorCode.PSEUDONYMIZATION_NR_CERTIFICATEID, new String[]{pseudonym});
		}
		StringCryptoTool stringCryptoTool = new StringCryptoTool(); 
		// Only the segment after the prefix is decrypted; the prefix itself is not used.
		String decrypted = stringCryptoTool.decrypt(splitPrefixFromCipher[1], privateKey);
		String[] splittedSegments =  decrypted.split(Config.SEPARATOR);
		// The value comes first and the method name second, which Method.fromString turns back
		// into the enum.
		return new PseudonymTO(splittedSegments[0], Method.fromString(splittedSegments[1]));
	}

	public List<PseudonymTO> depseudonymiseList(List<String> pseudonyms) throws PseudonymisationException {
		Objects.requireNonNull(pseudonyms, "Es muss eine Liste von Pseudonymen übergeben werden.");
		List<PseudonymTO> decryptedPseudonyms = new ArrayList<>();
		for (String p: pseudonyms) {
			// The first failing pseudonym throws, and no partial list is returned.
			decryptedPseudonyms.add(depseudonymise(p));
		}
		return decryptedPseudonyms;
	}
}
