/*
 * Enumerates the pseudonymisation methods, with UNDEFINED as a constant of its own.
 */
package org.lanrino.pseudonymisierung.enums;

import org.lanrino.pseudonymisierung.exception.PseudonymisationException;

public enum Method {

	CHE, DK, HCH, HTXM, LLTX, LUTX, NET, NLS, NWI, PCI, ZK, UNDEFINED;
	
	/**
	 * Trimmed, case-insensitive match on constant names, so "nwi" gives NWI; unmatched text raises
	 * UNKNOWN_METHOD.
	 */
	public static Method fromString(String methodString) throws PseudonymisationException {
		for (final Method method : Method.values()) {
			if (methodString.trim().equalsIgnoreCase(method.toString())) {
				return method;
			}
		}
		throw new PseudonymisationException(PseudonymisationException.ErrorCode.UNKNOWN_METHOD, methodString);
	}
}
