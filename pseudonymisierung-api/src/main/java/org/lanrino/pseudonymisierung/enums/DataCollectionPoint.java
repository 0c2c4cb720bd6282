/*
 * Enumerates the data collection points that make up one half of a CertificateIdentity.
 */
package org.lanrino.pseudonymisierung.enums;

import org.lanrino.pseudonymisierung.exception.PseudonymisationException;

public enum DataCollectionPoint {

	BAS, LQS, KV, SV;
	
	/**
	 * Compares the trimmed text with each constant name, ignoring case, so " kv " gives KV.
	 * Unmatched text raises UNKNOWN_DATACOLLECTIONPOINT carrying the original text.
	 */
	public static DataCollectionPoint fromString(String dataCollectionPointString) throws PseudonymisationException {
		for (final DataCollectionPoint dataCollectionPoint : DataCollectionPoint.values()) {
			if (dataCollectionPointString.trim().equalsIgnoreCase(dataCollectionPoint.toString())) {
				return dataCollectionPoint;
			}
		}
		throw new PseudonymisationException(PseudonymisationException.ErrorCode.UNKNOWN_DATACOLLECTIONPOINT, dataCollectionPointString);
	}
}
