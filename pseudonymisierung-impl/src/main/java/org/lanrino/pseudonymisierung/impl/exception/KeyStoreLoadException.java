package org.lanrino.pseudonymisierung.impl.exception;

/**
 * Exception wenn der Keystore aus einem anderen Grund als einem falschen Passwort nicht geladen werden kann.
 * 
 */
public class KeyStoreLoadException extends Exception {

	public KeyStoreLoadException(Throwable cause) {
		super(cause);
	}
}
