package org.lanrino.pseudonymisierung.impl;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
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

	/**
	 * Liefert den ersten Wert des Attributs im Namen.
	 *
	 * @param name      Name des Zertifikats
	 * @param attribute Attribut, etwa OU oder ST
	 * @return erster Wert, oder "" wenn der Name das Attribut nicht hat
	 */
	protected static String firstValue(X500Name name, ASN1ObjectIdentifier attribute) {
		RDN[] rdns = name.getRDNs(attribute);
		return rdns.length == 0 ? "" : rdns[0].getFirst().getValue().toString();
	}
}
