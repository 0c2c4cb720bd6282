/*
 * Tests take the Properties returned here and may add or remove keys before handing them to an
 * implementation class. keyPair writes real key files into the given directory. expect runs a
 * call, checks the error code of the PseudonymisationException it throws, and returns that
 * exception so the test can inspect its message or cause.
 */
package org.lanrino.pseudonymisierung.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.file.Path;
import java.util.Properties;

import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException.ErrorCode;

/**
 * Properties as the program passes them, and key pairs made with the project's own generator.
 */
final class KeyFixture {

	static final String PASSWORD = "geheim";

	private KeyFixture() {
	}

	/**
	 * Sets only the directory, the identity and the password. Every keystore made through these
	 * properties is therefore opened with PASSWORD.
	 */
	static Properties properties(Path registrationDir, String dataCollectionPoint, String stateCode) {
		Properties properties = new Properties();
		properties.setProperty(Config.REGISTRATION_DIR.getPropertyKey(), registrationDir.toString());
		properties.setProperty(Config.CERTIFICATE_DATACOLLECTIONPOINT.getPropertyKey(), dataCollectionPoint);
		properties.setProperty(Config.CERTIFICATE_STATE_CODE.getPropertyKey(), stateCode);
		properties.setProperty(Config.CERTIFICATE_PASSWORD.getPropertyKey(), PASSWORD);
		return properties;
	}

	/** Generates a key pair valid from the given day (dd.MM.yyyy) and returns the properties that find it. */
	static Properties keyPair(Path registrationDir, String dataCollectionPoint, String stateCode, String startDate)
			throws PseudonymisationException {
		Properties properties = properties(registrationDir, dataCollectionPoint, stateCode);
		// The start date is the only setting added before generation, and the returned object
		// still carries it.
		properties.setProperty(Config.CERTIFICATE_STARTDATE.getPropertyKey(), startDate);
		new X509CertificateGeneratorImpl(properties).certificateGeneration();
		return properties;
	}

	interface Call {
		void run() throws Exception;
	}

	/**
	 * Any other exception type passes straight through to the test. On a wrong error code, the
	 * assertion message is the exception's own message.
	 */
	static PseudonymisationException expect(ErrorCode errorCode, Call call) throws Exception {
		try {
			call.run();
		} catch (PseudonymisationException e) {
			assertEquals(e.getMessage(), errorCode, e.getErrorCode());
			return e;
		}
		// This is reached only when the call returns normally. fail throws, so the return after it
		// is never reached.
		fail("expected " + errorCode);
		return null;
	}
}
