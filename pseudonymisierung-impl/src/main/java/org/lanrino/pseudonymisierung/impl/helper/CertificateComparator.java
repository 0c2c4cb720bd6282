/*
 * Orders X509 certificates by notBefore, newest first, so a sorted list starts with the most
 * recently valid certificate.
 */
package org.lanrino.pseudonymisierung.impl.helper;

import java.io.Serializable;
import java.security.cert.X509Certificate;
import java.util.Comparator;

public class CertificateComparator implements Comparator<X509Certificate>, Serializable {

	@Override
	public int compare(X509Certificate cert, X509Certificate other) {
		// Negating the ascending result reverses the order: a later notBefore yields -1 and sorts
		// first.
		return cert.getNotBefore().compareTo(other.getNotBefore()) * -1;
	}
}
