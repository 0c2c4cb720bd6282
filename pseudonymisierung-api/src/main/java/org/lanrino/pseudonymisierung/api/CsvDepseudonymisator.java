/*
 * Contract for reading a CSV file at one path and writing the processed result to another.
 */
package org.lanrino.pseudonymisierung.api;

import java.nio.file.Path;

import org.lanrino.pseudonymisierung.exception.PseudonymisationException;

public interface CsvDepseudonymisator {

	public void decryptCsv(Path inputFile, Path outputFile)
			throws PseudonymisationException;
}
