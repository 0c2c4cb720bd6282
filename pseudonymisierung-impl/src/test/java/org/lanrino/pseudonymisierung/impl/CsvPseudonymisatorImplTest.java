/*
 * Runs CSV files through CsvPseudonymisatorImpl and back through CsvDepseudonymisatorImpl, driven
 * only by Properties built on a KeyFixture key pair. Column settings are zero-based indices given
 * as strings. The same Properties object is changed before the depseudonymisator is built. Results
 * are read back as UTF-8 lines, and rows holding a pseudonym are matched with regular expressions
 * because the encrypted part changes on each run.
 */
package org.lanrino.pseudonymisierung.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException.ErrorCode;

public class CsvPseudonymisatorImplTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void columnIsPseudonymisedFromStartRowAndReversed() throws Exception {
		Properties properties = KeyFixture.keyPair(folder.newFolder().toPath(), "LQS", "BW", "01.01.2020");
		set(properties, Config.ROW_START, "2");
		set(properties, Config.COLUMN_INPUT, "0");
		set(properties, Config.COLUMN_OUTPUT, "1");
		set(properties, Config.METHOD, "PCI");
		// With ROW_START 2 the header line is copied unchanged and data starts at the second line.
		// Output column 1 inserts the pseudonym next to the kept IKNR and pushes Name one place to
		// the right.
		Path input = csv("IKNR;Name", "260100023;Klinik A", "260100024;Klinik B");
		Path pseudonymised = folder.newFile().toPath();
		Path clear = folder.newFile().toPath();

		new CsvPseudonymisatorImpl(properties).encryptCsv(input, pseudonymised);
		List<String> rows = Files.readAllLines(pseudonymised, StandardCharsets.UTF_8);
		assertEquals("IKNR;Name", rows.get(0));
		assertTrue(rows.get(1), rows.get(1).matches("260100023;LQS\\$\\$BW##[^;]+;Klinik A"));

		set(properties, Config.COLUMN_INPUT, "1");
		set(properties, Config.COLUMN_OUTPUT, "-1");
		new CsvDepseudonymisatorImpl(properties).decryptCsv(pseudonymised, clear);
		assertEquals(Arrays.asList("IKNR;Name", "260100023;260100023;Klinik A", "260100024;260100024;Klinik B"),
				Files.readAllLines(clear, StandardCharsets.UTF_8));
	}

	@Test
	public void ikbsStoAndLanrColumnsWithMethodColumnRoundTrip() throws Exception {
		Properties properties = KeyFixture.keyPair(folder.newFolder().toPath(), "KV", "BW", "01.01.2020");
		set(properties, Config.ROW_START, "1");
		set(properties, Config.COLUMN_METHOD, "3");
		// Output -1 for all three identifier kinds makes each pseudonym replace its own input
		// value.
		for (Config config : new Config[] { Config.COLUMN_OUTPUT_IKBS, Config.COLUMN_OUTPUT_STO, Config.COLUMN_OUTPUT_LANR }) {
			set(properties, config, "-1");
		}
		set(properties, Config.COLUMN_INPUT_IKBS, "0");
		set(properties, Config.COLUMN_INPUT_STO, "1");
		set(properties, Config.COLUMN_INPUT_LANR, "2");
		Path input = csv("260100023;771234;123456789;PCI", "260100024;779999;987654321;DK");
		Path pseudonymised = folder.newFile().toPath();
		Path clear = folder.newFile().toPath();

		new CsvPseudonymisatorImpl(properties).encryptCsv(input, pseudonymised);
		String row = Files.readAllLines(pseudonymised, StandardCharsets.UTF_8).get(0);
		// The IKBS column gets the $$ prefix, the STO and LANR columns get the ** prefix, and the
		// method column is left as it is.
		assertTrue(row, row.matches("KV\\$\\$BW##[^;]+;KV\\*\\*BW##[^;]+;KV\\*\\*BW##[^;]+;PCI"));

		new CsvDepseudonymisatorImpl(properties).decryptCsv(pseudonymised, clear);
		// Every value was replaced in its own column, so decryption must give back the input lines
		// exactly.
		assertEquals(Files.readAllLines(input, StandardCharsets.UTF_8), Files.readAllLines(clear, StandardCharsets.UTF_8));
	}

	@Test
	public void configurationAndRowErrors() throws Exception {
		Properties properties = KeyFixture.keyPair(folder.newFolder().toPath(), "LQS", "BW", "01.01.2020");
		set(properties, Config.ROW_START, "1");
		set(properties, Config.COLUMN_INPUT, "2");
		// Setting COLUMN_INPUT alone is not enough. Construction fails with PROPERTY until
		// COLUMN_OUTPUT and then METHOD are also set.
		KeyFixture.expect(ErrorCode.PROPERTY, () -> new CsvPseudonymisatorImpl(properties));
		set(properties, Config.COLUMN_OUTPUT, "3");
		KeyFixture.expect(ErrorCode.PROPERTY, () -> new CsvPseudonymisatorImpl(properties));
		set(properties, Config.METHOD, "PCI");

		// The first row has three columns and the second only two, so reading input column 2 fails
		// on the second row.
		Path shortRow = csv("1;2;260100023", "1;2");
		PseudonymisationException e = KeyFixture.expect(ErrorCode.CSV_PROCESSING_ERROR,
				() -> new CsvPseudonymisatorImpl(properties).encryptCsv(shortRow, folder.newFile().toPath()));
		// The error comes in two layers. The outer CSV_PROCESSING_ERROR message names the failing
		// row, and its cause carries COLUM_SIZE_TO_BIG.
		assertTrue(e.getMessage(), e.getMessage().endsWith("Zeile '2' aufgetreten."));
		assertEquals(ErrorCode.COLUM_SIZE_TO_BIG, ((PseudonymisationException) e.getCause()).getErrorCode());

		// An input file that does not exist is expected to be reported as CSV_FILE_NOT_FOUND.
		KeyFixture.expect(ErrorCode.CSV_FILE_NOT_FOUND, () -> new CsvDepseudonymisatorImpl(properties)
				.decryptCsv(folder.getRoot().toPath().resolve("fehlt.csv"), folder.newFile().toPath()));
	}

	private static void set(Properties properties, Config config, String value) {
		properties.setProperty(config.getPropertyKey(), value);
	}

	/**
	 * Writes each given string as one line into a fresh temporary file and returns its path.
	 */
	private Path csv(String... rows) throws Exception {
		return Files.write(folder.newFile().toPath(), Arrays.asList(rows), StandardCharsets.UTF_8);
	}
}
