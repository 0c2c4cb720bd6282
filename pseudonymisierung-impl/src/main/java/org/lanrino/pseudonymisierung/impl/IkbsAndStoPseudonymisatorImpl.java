/*
 * Checks the format of IK/BS numbers, site IDs and LANRs and turns them into pseudonyms through a
 * StringPseudonymisatorImpl built per call from the certificate identity and public key held by
 * the instance. IK/BS numbers go to encrypt with the method passed separately. Site IDs and LANRs
 * are joined with SEPARATOR and the method name and go to encryptInternal with the identity's sto
 * prefix. LANRs additionally require the identity's data collection point to be KV. Each list
 * variant checks the list and the method for null, then calls its single-value method per element
 * in order, and the first failure aborts.
 */
package org.lanrino.pseudonymisierung.impl;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.lanrino.pseudonymisierung.api.IkbsAndStoPseudonymisator;
import org.lanrino.pseudonymisierung.api.StringPseudonymisator;
import org.lanrino.pseudonymisierung.beans.CertificateIdentity;
import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.enums.DataCollectionPoint;
import org.lanrino.pseudonymisierung.enums.Method;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException.ErrorCode;
import org.lanrino.pseudonymisierung.impl.helper.InitSecurity;

/**
 * Diese Klasse realisiert die Pseudonymisierung von IK-Nummern, BS-Nummern, sto_id und
 * lebenslanger Betriebsstätten- / Arztnummer (LANR).
 */
public class IkbsAndStoPseudonymisatorImpl implements IkbsAndStoPseudonymisator {

	/**
	 * Shared null-check message for the method argument of every public method.
	 */
	public static final String MESSAGE_PSEUDONYMISATION_METHOD_REQUIRED = "Es muss ein Pseudonymisierungsverfahren angegeben werden.";
	
	/**
	 * Assigned only in the constructor; together with publicKey it configures every per-call
	 * pseudonymiser.
	 */
	private CertificateIdentity certificateIdentity;
	private PublicKey publicKey;

	static {
		InitSecurity.initSecurity();
	}
	
	/**
	 * Erzeugt eine Instanz mit der Zertifikatsidentität und dem RSA Public Key.
	 * @param certificateIdentity certificateIdentity.
	 * @param publicKey RSA PublicKey
	 */
	public IkbsAndStoPseudonymisatorImpl(CertificateIdentity certificateIdentity, PublicKey publicKey) {
		Objects.requireNonNull(certificateIdentity, "Es muss eine Instanz einer CertificateIdentity gegeben sein.");
		Objects.requireNonNull(publicKey, "Es muss ein RSA Public Key gegeben sein.");
		this.certificateIdentity = certificateIdentity;
		this.publicKey = publicKey;
	}

	@Override
	public String createIkbsPseudonym(String ikbs, Method pseudonymisierungsVerfahren) throws PseudonymisationException {
		Objects.requireNonNull(ikbs, "Es muss eine IKNR oder BSNR angegenben werden.");
		Objects.requireNonNull(pseudonymisierungsVerfahren, MESSAGE_PSEUDONYMISATION_METHOD_REQUIRED);
		// matches needs the whole string to fit: "123456789" passes, while "12345678" or "
		// 123456789" throws WRONG_IKBS_FORMAT.
		if (!ikbs.matches("[0-9]{9}")) {
			throw new PseudonymisationException(ErrorCode.WRONG_IKBS_FORMAT, new String[]{ikbs});
		}

		// A fresh instance per call, so no state carries over between values.
		StringPseudonymisator stringPseudonymisator = new StringPseudonymisatorImpl(publicKey, certificateIdentity);
		return stringPseudonymisator.encrypt(ikbs, pseudonymisierungsVerfahren);
	}

	/**
	 * A null element reaches createIkbsPseudonym and fails its null check there.
	 */
	public List<String> createIkbsPseudonyms(List<String> ikbsList, Method pseudonymisierungsVerfahren) throws PseudonymisationException {
		Objects.requireNonNull(ikbsList, "Es muss eine Liste von IK-Nummern oder BS-Nummern angegenben werden.");
		Objects.requireNonNull(pseudonymisierungsVerfahren, MESSAGE_PSEUDONYMISATION_METHOD_REQUIRED);
		List<String> pseudonymes = new ArrayList<>();
		for (String ikbs : ikbsList) {
			pseudonymes.add(createIkbsPseudonym(ikbs, pseudonymisierungsVerfahren));
		}
		return pseudonymes;

	}

	@Override
	public String createStoPseudonym(String stoId, Method pseudonymisierungsVerfahren) throws PseudonymisationException {
		Objects.requireNonNull(stoId, "Es muss eine Standort-ID angegenben werden.");
		Objects.requireNonNull(pseudonymisierungsVerfahren, MESSAGE_PSEUDONYMISATION_METHOD_REQUIRED);

		// Exactly "77" followed by four digits: "771234" passes, while "781234" or "7712345"
		// throws WRONG_STOID_FORMAT.
		if (!stoId.matches("77[0-9]{4}")) {
			throw new PseudonymisationException(ErrorCode.WRONG_STOID_FORMAT, new String[]{stoId});
		}
		// For example "771234", SEPARATOR and the method name, which is the layout the
		// depseudonymiser splits after decrypting.
		String toEncrypt = stoId + Config.SEPARATOR + pseudonymisierungsVerfahren.name();
		
		StringPseudonymisator stringPseudonymisator = new StringPseudonymisatorImpl(publicKey, certificateIdentity);
		
		// The lambda reads the prefix from the certificate identity only when encryptInternal asks
		// for it.
		return stringPseudonymisator.encryptInternal(toEncrypt, () -> certificateIdentity.getStoPseudonymPrefix());
	}

	public List<String> createStoPseudonyms(List<String> stoIds, Method pseudonymisierungsVerfahren) throws PseudonymisationException {
		Objects.requireNonNull(stoIds, "Es muss eine Liste von Standort-IDs angegenben werden.");
		Objects.requireNonNull(pseudonymisierungsVerfahren, MESSAGE_PSEUDONYMISATION_METHOD_REQUIRED);

		List<String> pseudonyms = new ArrayList<>();
		for (String stoId : stoIds) {
			pseudonyms.add(createStoPseudonym(stoId, pseudonymisierungsVerfahren));
		}
		return pseudonyms;
	}

	@Override
	public String createLanrPseudonym(String lanr, Method pseudonymisierungsVerfahren) throws PseudonymisationException {
		Objects.requireNonNull(lanr, "Es muss eine lebenslange Arztnummer angegenben werden.");
		Objects.requireNonNull(pseudonymisierungsVerfahren, MESSAGE_PSEUDONYMISATION_METHOD_REQUIRED);

		// Same nine-digit rule as IK/BS numbers, but reported as WRONG_LANR_FORMAT.
		if (!lanr.matches("[0-9]{9}")) {
			throw new PseudonymisationException(ErrorCode.WRONG_LANR_FORMAT, new String[]{lanr});
		}
		
		String toEncrypt = lanr + Config.SEPARATOR + pseudonymisierungsVerfahren.name();
		
		StringPseudonymisator stringPseudonymisator = new StringPseudonymisatorImpl(publicKey, certificateIdentity);
		
		// LANR-Pseudonyme duerfen nur mit der Datenerfassungsstelle KV erzeugt werden
		if (certificateIdentity.getDataCollectionPoint() != DataCollectionPoint.KV) {
			// The format is checked before the data collection point, so a malformed LANR reports
			// its format error even without KV. A null data collection point is reported as an
			// empty string.
			String dataCollectionPoint = certificateIdentity.getDataCollectionPoint() != null ? certificateIdentity.getDataCollectionPoint().name() : ""; 
			throw new PseudonymisationException(ErrorCode.LANR_KV_DATACOLLECTIONPOINT_MANDATORY, new String[]{dataCollectionPoint});
		}
		
		// LANRs use the same sto prefix as site IDs, so the prefix alone does not tell the two
		// apart.
		return stringPseudonymisator.encryptInternal(toEncrypt, () -> certificateIdentity.getStoPseudonymPrefix());
	}

	public List<String> createLanrPseudonyms(List<String> lanrs, Method pseudonymisierungsVerfahren) throws PseudonymisationException {
		Objects.requireNonNull(lanrs, "Es muss eine Liste von lebenslangen Arztnummern angegenben werden.");
		Objects.requireNonNull(pseudonymisierungsVerfahren, MESSAGE_PSEUDONYMISATION_METHOD_REQUIRED);

		List<String> pseudonyms = new ArrayList<>();
		for (String lanr : lanrs) {
			pseudonyms.add(createLanrPseudonym(lanr, pseudonymisierungsVerfahren));
		}
		return pseudonyms;
	}
}
