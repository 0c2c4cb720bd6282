/*
 * Contract for registering from either in-memory Properties or a file path; both overloads report
 * failure through PseudonymisationException.
 */
package org.lanrino.pseudonymisierung.api;

import java.nio.file.Path;
import java.util.Properties;

import org.lanrino.pseudonymisierung.exception.PseudonymisationException;

public interface Registration {

	public void register(Properties properties) 	throws PseudonymisationException;

	public void register(Path registrationPath) throws PseudonymisationException;


}
