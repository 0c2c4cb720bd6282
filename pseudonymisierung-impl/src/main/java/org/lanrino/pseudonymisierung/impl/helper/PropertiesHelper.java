/*
 * Reads typed values from a Properties object, looked up by a Config entry's property key. A
 * missing or non-numeric value becomes a PseudonymisationException that carries that key as its
 * argument. The three methods differ in how they treat an absent value.
 */
package org.lanrino.pseudonymisierung.impl.helper;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException.ErrorCode;

public final class PropertiesHelper {

	private PropertiesHelper() {}

	public static String getPropertyWithException(Properties properties, Config property)
			throws PseudonymisationException {

		String propertyValue = properties.getProperty(property.getPropertyKey());
		// Only null counts as missing here, so an empty string is returned as is.
		if (propertyValue == null) {
			throw new PseudonymisationException(ErrorCode.PROPERTY, new String[] { property.getPropertyKey() });
		}
		return propertyValue;

	}

	public static Integer getPropertyAsInteger(Properties properties, Config property)
			throws PseudonymisationException {

		try {
			// A missing key passes null to Integer.valueOf, which throws NumberFormatException.
			// Absence is therefore reported as PROPERTY_INT, not as PROPERTY.
			return Integer.valueOf(properties.getProperty(property.getPropertyKey()));
		}
		catch (NumberFormatException e) {
			throw new PseudonymisationException(ErrorCode.PROPERTY_INT, e, new String[] { property.getPropertyKey() });
		}

	}

	public static Integer getPropertyAsIntegerOrNull(Properties properties, Config property)
			throws PseudonymisationException {

		try {

			String propertyValue = properties.getProperty(property.getPropertyKey());

			// Blank means null, empty or whitespace only, so "  " yields null instead of an error.
			// A value such as " 5" is not blank and is not trimmed, so it still fails parsing.
			if (StringUtils.isBlank(propertyValue)) {
				return null;
			}
			return Integer.valueOf(propertyValue);
		}
		catch (NumberFormatException e) {
			throw new PseudonymisationException(ErrorCode.PROPERTY_INT, e, new String[] { property.getPropertyKey() });
		}

	}
}
