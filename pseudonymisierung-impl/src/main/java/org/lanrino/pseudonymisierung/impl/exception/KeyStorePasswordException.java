/*
 * Checked exception for a PKCS12 keystore that cannot be opened with the given password.
 * FileHelper.readPkcs12KeyStore throws it when loading fails with an UnrecoverableKeyException as
 * cause. Every constructor passes its arguments straight to Exception.
 */
package org.lanrino.pseudonymisierung.impl.exception;

/**
 * Exception wenn das Zertifikat mit dem angegebenen Passwort nicht gelesen werden kann.
 * 
 */
public class KeyStorePasswordException extends Exception {

	public KeyStorePasswordException() {
		super();
	}

	public KeyStorePasswordException(String message) {
		super(message);
	}

	public KeyStorePasswordException(String message, Throwable cause) {
		super(message, cause);
	}

	public KeyStorePasswordException(Throwable cause) {
		super(cause);
	}

	public KeyStorePasswordException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
