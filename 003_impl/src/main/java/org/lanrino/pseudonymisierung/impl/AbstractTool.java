package org.lanrino.pseudonymisierung.impl;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException.ErrorCode;

/**
 * Gemeinsame Basis der Werkzeuge: Prüfung der Einstellungen.
 */
public abstract class AbstractTool {

	/**
	 * Prüft, dass jede der genannten Einstellungen gesetzt und nicht leer ist.
	 *
	 * @param properties Einstellungen
	 * @param configs    benötigte Einstellungen
	 * @throws PseudonymisationException {@link ErrorCode#PROPERTY} mit dem Namen der ersten fehlenden Einstellung
	 */
	protected void validateProperties(Properties properties, Config... configs) throws PseudonymisationException {
		for (Config config : configs) {
			if (StringUtils.isBlank(properties.getProperty(config.getPropertyKey()))) {
				throw new PseudonymisationException(ErrorCode.PROPERTY, new String[] { config.getPropertyKey() });
			}
		}
	}

	/**
	 * Prüft, dass mindestens eine der genannten Einstellungen gesetzt und nicht leer ist.
	 *
	 * @param properties Einstellungen
	 * @param configs    alternative Einstellungen
	 * @throws PseudonymisationException {@link ErrorCode#PROPERTY} mit den Namen aller Alternativen
	 */
	protected void validatePropertiesOr(Properties properties, Config... configs) throws PseudonymisationException {
		for (Config config : configs) {
			if (StringUtils.isNotBlank(properties.getProperty(config.getPropertyKey()))) {
				return;
			}
		}
		throw new PseudonymisationException(ErrorCode.PROPERTY, new String[] { StringUtils.join(configs, " oder ") });
	}
}
