/*
 * Copies a CSV file record by record, writing records before the configured start row unchanged
 * and, from that row on, each record with pseudonyms placed for every configured input/output
 * column pair. The constructor always validates the base properties, validates each optional
 * column pair only when its input key is non-blank, and then builds one runtime context and two
 * pseudonymisers. The general one is built from the properties. The IKBS/STO/LANR one is built
 * from the context's certificate identity and the superclass's plain public key. encryptCsv drives
 * the loop, pseudonymizeRow bounds-checks and fills one row, and getPseudonymisierungsVerfahren
 * picks the per-row or global method for each value.
 */
package org.lanrino.pseudonymisierung.impl;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang3.StringUtils;
import org.lanrino.pseudonymisierung.api.CsvPseudonymisator;
import org.lanrino.pseudonymisierung.api.IkbsAndStoPseudonymisator;
import org.lanrino.pseudonymisierung.api.StringPseudonymisator;
import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.enums.Method;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException.ErrorCode;
import org.lanrino.pseudonymisierung.impl.bo.PseudonymisationRuntimeContextBO;
import org.lanrino.pseudonymisierung.impl.helper.CsvHelper;
import org.lanrino.pseudonymisierung.impl.helper.InitSecurity;

/**
 * Diese Klasse realisiert die Pseudonymisierung von IK-Nummern oder BS-Nummern aus
 * gegebenen csv-Dateien.
 */
public class CsvPseudonymisatorImpl extends AbstractPseudonymisationTool implements CsvPseudonymisator {
	
	/**
	 * Built once in the constructor; supplies the start row, the column indices (null for pairs
	 * that are not configured) and the global method used for every row.
	 */
	private final PseudonymisationRuntimeContextBO pseudonymisationRuntimeContextBO;
	/**
	 * Serves only the general COLUMN_INPUT/COLUMN_OUTPUT pair.
	 */
	private final StringPseudonymisator pseudonymisator;
	/**
	 * Serves the IKBS, STO and LANR pairs, which check the input format before encrypting.
	 */
	private final IkbsAndStoPseudonymisator ikbsAndStoPseudonymisator;

	static {
		// Runs once when the class is loaded, before any instance can be built.
		InitSecurity.initSecurity();
	}

	/**
	 * Erzeugt eine Instanz von {@code CsvPseudonymisatorImpl}.
	 * 
	 * @param properties
	 *            Eigenschaften, Konfigurationsdaten fuer die Pseudonymisierung.
	 * @throws PseudonymisationException
	 *             Wird bei Konfigurationsfehlern ausgelöst.
	 */
	public CsvPseudonymisatorImpl(Properties properties) throws PseudonymisationException {
		super(properties);
		
		// These four keys are checked for every configuration, whichever columns are used.
		validateProperties(properties, Config.REGISTRATION_DIR, Config.CERTIFICATE_STATE_CODE,
				Config.CERTIFICATE_DATACOLLECTIONPOINT, 
				Config.ROW_START);
		
		// A pair is checked only when its input key is non-blank, so an output key given without
		// its input key is not validated here.
		if (StringUtils.isNotBlank(properties.getProperty(Config.COLUMN_INPUT.getPropertyKey()))) {
			validateProperties(properties, Config.COLUMN_INPUT, Config.COLUMN_OUTPUT);
		}
		if (StringUtils.isNotBlank(properties.getProperty(Config.COLUMN_INPUT_IKBS.getPropertyKey()))) {
			validateProperties(properties, Config.COLUMN_INPUT_IKBS, Config.COLUMN_OUTPUT_IKBS);
		}
		if (StringUtils.isNotBlank(properties.getProperty(Config.COLUMN_INPUT_STO.getPropertyKey()))) {
			validateProperties(properties, Config.COLUMN_INPUT_STO, Config.COLUMN_OUTPUT_STO);
		}
		if (StringUtils.isNotBlank(properties.getProperty(Config.COLUMN_INPUT_LANR.getPropertyKey()))) {
			validateProperties(properties, Config.COLUMN_INPUT_LANR, Config.COLUMN_OUTPUT_LANR);
		}
		// The per-row method column and the global method are the two alternatives that
		// getPseudonymisierungsVerfahren chooses between.
		validatePropertiesOr(properties, Config.COLUMN_METHOD, Config.METHOD);

		// Built only after validation, so the context reads properties that have already been
		// checked.
		pseudonymisationRuntimeContextBO = PseudonymisationRuntimeContextBO.ofProperties(properties);
		pseudonymisator = new StringPseudonymisatorImpl(properties);
		ikbsAndStoPseudonymisator = new IkbsAndStoPseudonymisatorImpl(
				pseudonymisationRuntimeContextBO.getCertificateIdentity(), getPublicKeyPlain());
	}

	public void encryptCsv(Path csvInput, Path csvOuput) throws PseudonymisationException {
		// If the input is missing, the outer catch reports CSV_FILE_NOT_FOUND with the input path.
		// Any other IOException, including one from the inner block, becomes UNKNOWN.
		try (CSVParser parser = CSVParser.parse(csvInput.toFile(), Config.UTF8_CHAR_SET, Config.CSV_FORMAT);) {
			// CREATE plus TRUNCATE_EXISTING overwrites an existing output file. A missing output
			// location is reported with the output path by the inner catch.
			try (CSVPrinter csvFilePrinter = new CSVPrinter(
					Files.newBufferedWriter(csvOuput, Config.UTF8_CHAR_SET, 
							StandardOpenOption.WRITE, 
							StandardOpenOption.CREATE, 
							StandardOpenOption.TRUNCATE_EXISTING),
					Config.CSV_FORMAT);) {
				// Commons CSV numbers records from 1, so a start index of 2 copies the first
				// record (for example a header) unchanged and pseudonymises from the second on.
				for (CSVRecord csvRecord : parser) {
					// Zeilen vor der Startzeile werden unveraendert ausgegeben
					if (csvRecord.getRecordNumber() >= pseudonymisationRuntimeContextBO.getRowStartIndex()) {
						// The row's error is wrapped so that the message carries the input path
						// and the failing record number; processing stops at that record.
						try {
							List<String> pseudonymisedRow = pseudonymizeRow(csvRecord);
							csvFilePrinter.printRecord(pseudonymisedRow);
						}
						catch(PseudonymisationException pe) {
							throw new PseudonymisationException(ErrorCode.CSV_PROCESSING_ERROR, pe, new String[]{csvInput.toString(), String.valueOf(csvRecord.getRecordNumber())});
						}
					} else {
						// Records before the start row get no column bounds check, so they pass
						// through even if they are shorter than the configured columns.
						csvFilePrinter.printRecord(csvRecord);
					}
				}
			} catch (NoSuchFileException | FileNotFoundException e) {
				throw new PseudonymisationException(ErrorCode.CSV_FILE_NOT_FOUND, e, new String[]{csvOuput.toString()});
			}
		} catch (NoSuchFileException | FileNotFoundException e) {
			throw new PseudonymisationException(ErrorCode.CSV_FILE_NOT_FOUND, e, new String[]{csvInput.toString()});
		} catch (IOException e) {
			throw new PseudonymisationException(ErrorCode.UNKNOWN, e);
		}
	}
	
	/**
	 * Begins with a copy of every value, so unconfigured columns pass through. Each pair reads its
	 * input from the original record rather than from the row being changed, so a pair writing
	 * into a column does not alter what a later pair reads.
	 */
	private List<String> pseudonymizeRow (CSVRecord csvRecord) throws PseudonymisationException {
		// Runs before any csvRecord.get, so a row that is too short fails with COLUM_SIZE_TO_BIG
		// instead of an index error from the parser.
		validateCsvRecordIndexLimits(csvRecord, pseudonymisationRuntimeContextBO);
		List<String> row = new ArrayList<>();
		csvRecord.forEach(row::add);
		
		// IKNR/BSNR ueber den allgemeinen Pseudonymisator
		if (pseudonymisationRuntimeContextBO.getInputColumnIndex() != null) {
			String ikbs = csvRecord.get(pseudonymisationRuntimeContextBO.getInputColumnIndex());
			int inputColumnIndex = pseudonymisationRuntimeContextBO.getInputColumnIndex();
			int outputColumnIndex = pseudonymisationRuntimeContextBO.getOutputColumnIndex();
			// The method is resolved again for each pair, so a per-row method column is parsed
			// once per configured pair.
			String encrypted = pseudonymisator.encrypt(ikbs, getPseudonymisierungsVerfahren(pseudonymisationRuntimeContextBO, csvRecord));
			CsvHelper.setOrAppendToRow(encrypted, row, outputColumnIndex, inputColumnIndex);
		}
		
		// IKNR/BSNR
		if (pseudonymisationRuntimeContextBO.getInputColumnIndexIkbs() != null) {
			String ikbs = csvRecord.get(pseudonymisationRuntimeContextBO.getInputColumnIndexIkbs());
			int inputColumnIndex = pseudonymisationRuntimeContextBO.getInputColumnIndexIkbs();
			int outputColumnIndex = pseudonymisationRuntimeContextBO.getOutputColumnIndexIkbs();
			// Format checking for IK/BS numbers happens inside createIkbsPseudonym; the general
			// pair above applies none of its own here.
			String encrypted = ikbsAndStoPseudonymisator.createIkbsPseudonym(
					ikbs, getPseudonymisierungsVerfahren(pseudonymisationRuntimeContextBO, csvRecord));
			CsvHelper.setOrAppendToRow(encrypted, row, outputColumnIndex, inputColumnIndex);
		}
		
		// Standort-ID
		if (pseudonymisationRuntimeContextBO.getInputColumnIndexSto() != null) {
			String stoId = csvRecord.get(pseudonymisationRuntimeContextBO.getInputColumnIndexSto());
			int inputColumnIndex = pseudonymisationRuntimeContextBO.getInputColumnIndexSto();
			int outputColumnIndex = pseudonymisationRuntimeContextBO.getOutputColumnIndexSto();
			// Site IDs must match the site-ID format checked in createStoPseudonym, or the row
			// fails.
			String encrypted = ikbsAndStoPseudonymisator.createStoPseudonym(
					stoId, getPseudonymisierungsVerfahren(pseudonymisationRuntimeContextBO, csvRecord));
			CsvHelper.setOrAppendToRow(encrypted, row, outputColumnIndex, inputColumnIndex);
		}
		
		// LANR
		if (pseudonymisationRuntimeContextBO.getInputColumnIndexLanr() != null) {
			String lanr = csvRecord.get(pseudonymisationRuntimeContextBO.getInputColumnIndexLanr());
			int inputColumnIndex = pseudonymisationRuntimeContextBO.getInputColumnIndexLanr();
			int outputColumnIndex = pseudonymisationRuntimeContextBO.getOutputColumnIndexLanr();
			// Also fails for a well-formed LANR when the certificate's data collection point is
			// not KV.
			String encrypted = ikbsAndStoPseudonymisator.createLanrPseudonym(
					lanr, getPseudonymisierungsVerfahren(pseudonymisationRuntimeContextBO, csvRecord));
			CsvHelper.setOrAppendToRow(encrypted, row, outputColumnIndex, inputColumnIndex);
		}
		return row;
	}
	
	/*
	 * Liefert das globale oder zeilenbasierte Pseudonymisierungsverfahren
	 */
	private Method getPseudonymisierungsVerfahren (PseudonymisationRuntimeContextBO pseudonymisationRuntimeContextBO, CSVRecord csvRecord) throws PseudonymisationException {
		// A null or negative index falls back to the global method. For example, with index 3 the
		// value in column 3 of this row is parsed by Method.fromString; with -1 the global method
		// is used.
		if (pseudonymisationRuntimeContextBO.getColumnIndexRowPseudonymisierungsVerfahren() != null && pseudonymisationRuntimeContextBO.getColumnIndexRowPseudonymisierungsVerfahren() >= 0) {
			return Method.fromString (csvRecord.get(pseudonymisationRuntimeContextBO.getColumnIndexRowPseudonymisierungsVerfahren()));
		}
		else {
			return pseudonymisationRuntimeContextBO.getPseudonymisierungsVerfahrenGlobal();
		}
		
	}
	
	/**
	 * Checks only the method column and the input columns; output indices are not checked here.
	 * For example, a record with 5 values and a LANR index of 5 throws with the values "5",
	 * "LANR", "5".
	 */
	private void validateCsvRecordIndexLimits (CSVRecord csvRecord, PseudonymisationRuntimeContextBO pseudonymisationRuntimeContextBO) throws PseudonymisationException {
		Integer colIndexPv = pseudonymisationRuntimeContextBO.getColumnIndexRowPseudonymisierungsVerfahren();
		Integer colIndexInputColumn = pseudonymisationRuntimeContextBO.getInputColumnIndex();
		Integer colIndexInputColumnIkbs = pseudonymisationRuntimeContextBO.getInputColumnIndexIkbs();
		Integer colIndexInputColumnStoid = pseudonymisationRuntimeContextBO.getInputColumnIndexSto();
		Integer colIndexInputColumnLanr = pseudonymisationRuntimeContextBO.getInputColumnIndexLanr();
		// A negative method index passes this check, matching the fallback to the global method.
		if (colIndexPv != null && colIndexPv >= csvRecord.size())
			throw new PseudonymisationException (ErrorCode.COLUM_SIZE_TO_BIG, new String[]{String.valueOf(csvRecord.size()), "Verfahren", String.valueOf(colIndexPv)});

		if (colIndexInputColumn != null && colIndexInputColumn >= csvRecord.size())
			throw new PseudonymisationException (ErrorCode.COLUM_SIZE_TO_BIG, new String[]{String.valueOf(csvRecord.size()), "IKNR/BSNR", String.valueOf(colIndexInputColumn)});

		// Both IK/BS pairs report the same label, so the index in the message is what tells them
		// apart.
		if (colIndexInputColumnIkbs != null && colIndexInputColumnIkbs >= csvRecord.size())
			throw new PseudonymisationException (ErrorCode.COLUM_SIZE_TO_BIG, new String[]{String.valueOf(csvRecord.size()), "IKNR/BSNR", String.valueOf(colIndexInputColumnIkbs)});

		if (colIndexInputColumnStoid != null && colIndexInputColumnStoid >= csvRecord.size())
			throw new PseudonymisationException (ErrorCode.COLUM_SIZE_TO_BIG, new String[]{String.valueOf(csvRecord.size()), "STOID", String.valueOf(colIndexInputColumnStoid)});

		if (colIndexInputColumnLanr != null && colIndexInputColumnLanr >= csvRecord.size())
			throw new PseudonymisationException (ErrorCode.COLUM_SIZE_TO_BIG, new String[]{String.valueOf(csvRecord.size()), "LANR", String.valueOf(colIndexInputColumnLanr)});
	}	
}
