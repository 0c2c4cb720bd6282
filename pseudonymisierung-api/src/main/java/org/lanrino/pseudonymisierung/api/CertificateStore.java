package org.lanrino.pseudonymisierung.api;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;

import org.lanrino.pseudonymisierung.beans.CertificateIdentity;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;

/**
 * Source of the key and certificate used for pseudonymisation. The documented lookups report a
 * missing key or certificate by throwing PseudonymisationException.
 */
public interface CertificateStore {

	/**
	 * Liefert einen gueltigen privaten Schluessel für den aktuellen Lizenzzeitpunkt.</br>
	 * Ist kein privater Schluessel vorhanden wird eine <class>PseudonymisationException</class> geworfen.
	 * @return PrivateKey
	 * @throws PseudonymisationException
	 */
	public PrivateKey getPrivateKey() throws PseudonymisationException;

	/**
	 * Liefert einen gueltigen privaten Schluessel für den uebergebenen Lizenzzeitpunkt
	 * @param licenceDate Lizenzzeitpunkt fuer den der Zertifikatsschluessel gesucht wird.
	 * @return PrivateKey
	 * @throws PseudonymisationException Wenn kein privater Schluessel verfuegbar ist.
	 */
	public PrivateKey getPrivateKey(Date licenceDate) throws PseudonymisationException;

	/**
	 * Liefert das gueltige oeffentliche Zertifikat für den aktuellen Lizenzzeitpunkt.</br>
	 * Ist kein oeffentliches Zertifikat vorhanden wird eine <class>PseudonymisationException</class> geworfen.
	 * @return X509Certificate
	 * @throws PseudonymisationException
	 */
	public X509Certificate getPublicCertificate() throws PseudonymisationException;

	/**
	 * Liefert das gueltige oeffentliche Zertifikat für den uebergebenen Lizenzzeitpunkt.</br>
	 * Ist kein oeffentliches Zertifikat vorhanden wird eine <class>PseudonymisationException</class> geworfen.
	 * @param licenceDate Lizenzzeitpunkt fuer den ein Zertifikat gesucht wird.
	 * @return X509Certificate
	 * @throws PseudonymisationException
	 */
	public X509Certificate getPublicCertificate(Date licenceDate) throws PseudonymisationException;

	/**
	 * Lookup for the point in time held by certifyTime. It may throw PseudonymisationException
	 * like the Date variant.
	 */
	public X509Certificate getPublicCertificate(Calendar certifyTime) throws PseudonymisationException;

	public PrivateKey getPrivateKey(Calendar calendar) throws PseudonymisationException;

	/**
	 * Returns a CertificateIdentity, which pairs a DataCollectionPoint with a StateCode.
	 */
	public CertificateIdentity getCertificateIdentity() throws PseudonymisationException;

}
