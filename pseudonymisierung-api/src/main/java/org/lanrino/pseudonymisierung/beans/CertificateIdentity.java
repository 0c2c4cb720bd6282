/*
 * Holds the pair of data collection point and state code that identifies a system, and converts it
 * to and from text and certificates. It can be built from the two enums, which checks which pairs
 * are allowed, from a text id such as KV$$BE or KV**BE, or from the subject of an X.509
 * certificate. getIdName and getStoPseudonymPrefix produce the two text forms, and the String
 * constructor parses both back. Equality and hash code use both fields.
 */
package org.lanrino.pseudonymisierung.beans;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.lanrino.pseudonymisierung.enums.DataCollectionPoint;
import org.lanrino.pseudonymisierung.enums.StateCode;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;

public class CertificateIdentity {

	private final DataCollectionPoint dataCollectionPoint;
	private final StateCode stateCode;

	private static final String IKBS_SEPERATOR_PATTERN = "\\$\\$";
	private static final String IKBS_SEPERATOR = "$$";
	private static final String STOP_SEPARATOR_PATTERN = "\\*\\*";
	private static final String STOP_SEPARATOR = "**";
	private static final int NUMPER_OF_PARTS = 2;

	/**
	 * LQS may not be paired with WL or NO, and KV may not be paired with NW; either pairing raises
	 * an error naming the state. For BAS, the given state code is replaced, so (BAS, BE) stores
	 * BAS and BAS.
	 */
	public CertificateIdentity(DataCollectionPoint dataCollectionPoint, StateCode stateCode) throws PseudonymisationException {

		if (dataCollectionPoint == DataCollectionPoint.LQS && (stateCode == StateCode.WL || stateCode == StateCode.NO)) {
			throw new PseudonymisationException(PseudonymisationException.ErrorCode.LQS_NOT_WL_OR_NO, stateCode.getStatename());
		}

		if (dataCollectionPoint == DataCollectionPoint.KV && stateCode == StateCode.NW) {
			throw new PseudonymisationException(PseudonymisationException.ErrorCode.KV_NOT_NW, stateCode.getStatename());
		}

		if (dataCollectionPoint == DataCollectionPoint.BAS) {
			stateCode = StateCode.BAS;
		}

		this.stateCode = stateCode;
		this.dataCollectionPoint = dataCollectionPoint;
	}

	/**
	 * Aus Identfier String ermitteln.
	 * 
	 * @param certId
	 *            Der Identifier String aus dem die Identität ausgelesen werden soll.
	 * @throws PseudonymisationException
	 *             Wenn der Identifier nicht ausgelesen werden kann.
	 */
	public CertificateIdentity(final String certId) throws PseudonymisationException {
		// The $$ separator is checked first, so a text holding both separators is split at $$. The
		// patterns escape the characters because split takes a regular expression.
		String[] split = null;
		if (certId.contains(IKBS_SEPERATOR)) {
			split = certId.split(IKBS_SEPERATOR_PATTERN);
		} else if (certId.contains(STOP_SEPARATOR)) {
			split = certId.split(STOP_SEPARATOR_PATTERN);
		}


		// Exactly two parts are needed. KV$$BE gives KV and BE. KV$$BE$$X gives three parts, and
		// KV$$ gives one because split drops trailing empty strings, so both raise an error. Text
		// with neither separator leaves split null.
		if (split == null || split.length != NUMPER_OF_PARTS) {
			throw new PseudonymisationException(PseudonymisationException.ErrorCode.PSEUDONYMIZATION_IL_CERTIFICATEID,
					certId);
		}

		this.dataCollectionPoint = DataCollectionPoint.fromString(split[0]);
		this.stateCode = StateCode.fromString(split[1]);

	}

	/**
	 * Aus dem Öffentlichen Zertifikat des Systems extrahieren.
	 * 
	 * @param publicCertificate
	 *            Öffentliche Zertifikat.
	 * @throws PseudonymisationException
	 *             Wenn die Zertifikate nicht gelesen werden können.
	 */
	public CertificateIdentity(final X509Certificate publicCertificate) throws PseudonymisationException {
		try {
			JcaX509CertificateHolder jcaX509CertificateHolder = new JcaX509CertificateHolder(publicCertificate);

			final X500Name subjectDN = jcaX509CertificateHolder.getSubject();

			// The subject must hold exactly one ST and one OU entry; ST becomes the state code and
			// OU the data collection point. The pairing rules of the enum constructor are not
			// applied on this path.
			final RDN[] sts = subjectDN.getRDNs(BCStyle.ST);
			final RDN[] ous = subjectDN.getRDNs(BCStyle.OU);

			if (sts.length != 1 || ous.length != 1) {
				throw new PseudonymisationException(PseudonymisationException.ErrorCode.CERTIFICATE_UNKNOWN_DATACOLLECTIONPOINTE);
			}

			this.stateCode = StateCode.fromString(IETFUtils.valueToString(sts[0].getFirst().getValue()));
			this.dataCollectionPoint = DataCollectionPoint.fromString(IETFUtils.valueToString(ous[0].getFirst().getValue()));
		} catch (CertificateEncodingException e) {
			throw new PseudonymisationException(PseudonymisationException.ErrorCode.CERTIFICATE_UNKNOWN_DATACOLLECTIONPOINTE, e);
		}
	}

	public DataCollectionPoint getDataCollectionPoint() {
		return this.dataCollectionPoint;
	}

	public StateCode getStateCode() {
		return this.stateCode;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj instanceof CertificateIdentity) {
			final CertificateIdentity identity = (CertificateIdentity) obj;
			if (this.dataCollectionPoint.equals(identity.getDataCollectionPoint()) && this.stateCode.equals(identity.getStateCode())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Built from the same two fields that equals compares, so equal identities give the same hash.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.dataCollectionPoint).append(this.stateCode).toHashCode();
	}

	/**
	 * In der Prefix Variante
	 * 
	 * @return Name ohne Trenner am ende.
	 */
	public String getIdName() {
		return this.dataCollectionPoint.name() + IKBS_SEPERATOR + this.stateCode.name();
	}

	public String getStoPseudonymPrefix() {
		return this.dataCollectionPoint.name() + STOP_SEPARATOR + this.stateCode.name();
	}
}
