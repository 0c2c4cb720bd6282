/*
 * Contract for reading a CSV file at one path and writing the processed output to another.
 */
package org.lanrino.pseudonymisierung.api;

import java.nio.file.Path;

import org.lanrino.pseudonymisierung.exception.PseudonymisationException;

public interface CsvPseudonymisator {

	public void encryptCsv(Path inputFile, Path outputFile)
			throws PseudonymisationException;
}
