/*
 * Decrypts selected columns of a CSV file and writes every row to a new file. The superclass
 * constructor first builds a certificate store from the same properties and loads the private and
 * public key valid at the current time; the constructor then checks the CSV settings, captures the
 * column indexes and row start in a runtime context, and creates a string depseudonymisator.
 * decryptCsv streams the input record by record and copies rows before the start index as they
 * are. For the other rows, depseudonymizeRow checks the configured column indexes against the row
 * size, decrypts each configured column and places the plain value into a copy of the row.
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
import org.lanrino.pseudonymisierung.api.CsvDepseudonymisator;
import org.lanrino.pseudonymisierung.api.StringDepseudonymisator;
import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.lanrino.pseudonymisierung.impl.bo.PseudonymisationRuntimeContextBO;
import org.lanrino.pseudonymisierung.impl.helper.CsvHelper;

/**
 * Tool für die Entschlüsselung von CSV Dateien.
 *
 */
public class CsvDepseudonymisatorImpl extends AbstractDepseudonymisationTool implements CsvDepseudonymisator {

    /**
     * Implementierung für String Entschlüsselung.
     */
    private final StringDepseudonymisator depseudonymisator;
    /**
     * Einstellungen für die Pseudonymisierung.
     */
    private final PseudonymisationRuntimeContextBO pseudonymisationRuntimeContextBO;

    /**
     * Tool für die Entschlüsselung von CSV Dateien.
     *
     * @param p Einstellungen
     * @throws PseudonymisationException Fehler bei der Generierung
     */
    public CsvDepseudonymisatorImpl(Properties p) throws PseudonymisationException {
        // Must run first and already fails if no key or certificate is valid now, or if no
        // password is set, because the superclass asks the store for the current private key.
        super(p);
        // Only ROW_START is checked here in addition to the settings the certificate store itself
        // requires.
        validateProperties(p, Config.REGISTRATION_DIR, Config.CERTIFICATE_STATE_CODE,
                Config.CERTIFICATE_DATACOLLECTIONPOINT, Config.ROW_START);
        // Spezialfall keine CSV-Column gesetzt
        if (StringUtils.isNotBlank(p.getProperty(Config.COLUMN_INPUT.getPropertyKey()))) {
            // Each input/output column pair is optional: an output column is required only once
            // its input column is set, and a blank input column leaves that kind of value
            // untouched in every row.
            validateProperties(p, Config.COLUMN_INPUT, Config.COLUMN_OUTPUT);
        }
        // Spezialfall keine CSV-Ikbs gesetzt
        if (StringUtils.isNotBlank(p.getProperty(Config.COLUMN_INPUT_IKBS.getPropertyKey()))) {
            validateProperties(p, Config.COLUMN_INPUT_IKBS, Config.COLUMN_OUTPUT_IKBS);
        }
        // Spezialfall keine CSV-Sto gesetzt
        if (StringUtils.isNotBlank(p.getProperty(Config.COLUMN_INPUT_STO.getPropertyKey()))) {
            validateProperties(p, Config.COLUMN_INPUT_STO, Config.COLUMN_OUTPUT_STO);
        }
        // Spezialfall keine CSV-Lanr gesetzt
        if (StringUtils.isNotBlank(p.getProperty(Config.COLUMN_INPUT_LANR.getPropertyKey()))) {
            validateProperties(p, Config.COLUMN_INPUT_LANR, Config.COLUMN_OUTPUT_LANR);
        }
        // Prüft und merkt sich alle Einstellungen für die Pseudonymisierung
        pseudonymisationRuntimeContextBO = PseudonymisationRuntimeContextBO.ofProperties(p);
        // Depseudonymisator
        depseudonymisator = new StringDepseudonymisatorImpl(p);
    }

    /**
     * Entschlüsselt die CSV Datei mit den bekannten Einstellungen.
     *
     * @param csvInput  Pfad zur verschlüsselten Eingabedatei.
     * @param csvOuput  Pfad zur entschlüsselten Ausgabedatei.
     * @throws PseudonymisationException Fehler bei der Entschlüsselung.
     */
    public void decryptCsv(final Path csvInput,
                           final Path csvOuput) throws PseudonymisationException {
        // The outer try closes the parser and reports a missing input file with the input path.
        try (CSVParser parser = CSVParser.parse(csvInput.toFile(), Config.UTF8_CHAR_SET, Config.CSV_FORMAT)) {
            // CREATE and TRUNCATE_EXISTING overwrite an existing output file; any not-found error
            // inside this inner block, such as a missing parent directory, is reported with the
            // output path instead of the input path.
            try (CSVPrinter csvFilePrinter = new CSVPrinter(
                    Files.newBufferedWriter(csvOuput, Config.UTF8_CHAR_SET, StandardOpenOption.WRITE,
                            StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING),
                    Config.CSV_FORMAT)) {
                // Iterator für CSV Einträge
                for (CSVRecord csvRecord : parser) {
                    // Record numbers from the parser count from 1, so with a start index of 2 the
                    // first record, typically a header, is copied unchanged and decryption begins
                    // at the second record.
                    if (csvRecord.getRecordNumber() >= pseudonymisationRuntimeContextBO.getRowStartIndex()) {
                        try {
                            List<String> depseudonymisedRow = depseudonymizeRow(csvRecord);
                            csvFilePrinter.printRecord(depseudonymisedRow);
                        } catch (PseudonymisationException pe) {
                            // Adds the input path and record number to the error so the failing
                            // row can be found; rows printed before it remain in the output, since
                            // the printer is closed and flushed when the try block exits.
                            throw new PseudonymisationException(
                                    PseudonymisationException.ErrorCode.CSV_PROCESSING_ERROR, pe,
                                    new String[]{csvInput.toString(), String.valueOf(csvRecord.getRecordNumber())});
                        }
                    } else {
                        // The record is printed as an iterable of its values, so skipped rows keep
                        // their content but are written again in the configured CSV format.
                        csvFilePrinter.printRecord(csvRecord);
                    }
                }
            } catch (NoSuchFileException | FileNotFoundException e) {
                throw new PseudonymisationException(PseudonymisationException.ErrorCode.CSV_FILE_NOT_FOUND, e,
                        new String[]{csvOuput.toString()});
            }
        } catch (NoSuchFileException | FileNotFoundException e) {
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.CSV_FILE_NOT_FOUND, e,
                    new String[]{csvInput.toString()});
        } catch (IOException e) {
            // Any other I/O error, including one while closing the files, carries no path.
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.UNKNOWN, e);
        }
    }

    /**
     * Entschlüsselt die konfigurierten Spalten (IKNR/BSNR, IKBS, STO, LANR) einer Zeile.
     *
     * @param csvRecord Zeile mit den zu entschlüsselnden Daten
     * @return Neue Zeile mit den entschlüsselten Werten
     * @throws PseudonymisationException Fehler bei der Entschlüsselung
     */
    private List<String> depseudonymizeRow(final CSVRecord csvRecord) throws PseudonymisationException {
        // A null index means that column kind is not configured and is skipped below.
        Integer colIndexInputColumn = pseudonymisationRuntimeContextBO.getInputColumnIndex();
        Integer colIndexInputColumnIkbs = pseudonymisationRuntimeContextBO.getInputColumnIndexIkbs();
        Integer colIndexInputColumnStoid = pseudonymisationRuntimeContextBO.getInputColumnIndexSto();
        Integer colIndexInputColumnLanr = pseudonymisationRuntimeContextBO.getInputColumnIndexLanr();

        // All bounds are checked before any value is decrypted, so a short row fails as a whole;
        // an index equal to the size is already out of range, e.g. a row with 3 fields and index
        // 3.
        if (colIndexInputColumn != null && colIndexInputColumn >= csvRecord.size()) {
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.COLUM_SIZE_TO_BIG,
                    new String[]{String.valueOf(csvRecord.size()), "IKNR/BSNR", String.valueOf(colIndexInputColumn)});
        }
        if (colIndexInputColumnIkbs != null && colIndexInputColumnIkbs >= csvRecord.size()) {
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.COLUM_SIZE_TO_BIG,
                    new String[]{String.valueOf(csvRecord.size()), "IKNR/BSNR",
                            String.valueOf(colIndexInputColumnIkbs)});
        }
        if (colIndexInputColumnStoid != null && colIndexInputColumnStoid >= csvRecord.size()) {
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.COLUM_SIZE_TO_BIG,
                    new String[]{String.valueOf(csvRecord.size()), "STOID",
                            String.valueOf(colIndexInputColumnStoid)});
        }
        if (colIndexInputColumnLanr != null && colIndexInputColumnLanr >= csvRecord.size()) {
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.COLUM_SIZE_TO_BIG,
                    new String[]{String.valueOf(csvRecord.size()), "LANR",
                            String.valueOf(colIndexInputColumnLanr)});
        }
        // Values are read from csvRecord but written into this copy, so placing one decrypted
        // value cannot change the input of a later column.
        List<String> row = new ArrayList<>();
        csvRecord.forEach(row::add);
        // IKNR/BSNR decrypten
        if (pseudonymisationRuntimeContextBO.getInputColumnIndex() != null) {
            String currentEntry = csvRecord.get(pseudonymisationRuntimeContextBO.getInputColumnIndex());
            int colIndexInput = pseudonymisationRuntimeContextBO.getInputColumnIndex();
            int colIndexOutput = pseudonymisationRuntimeContextBO.getOutputColumnIndex();
            // Decryption uses the string depseudonymisator built from the same properties, so a
            // failure for one cell aborts the whole row and, via decryptCsv, the file.
            String output = depseudonymisator.decrypt(currentEntry);
            // Both the output and the input index are passed, so the helper decides where the
            // plain value lands in the copied row.
            CsvHelper.setOrAppendToRow(output, row, colIndexOutput, colIndexInput);
        }
        // IKBS decrypten
        if (pseudonymisationRuntimeContextBO.getInputColumnIndexIkbs() != null) {
            String currentEntry = csvRecord.get(pseudonymisationRuntimeContextBO.getInputColumnIndexIkbs());
            int colIndexInput = pseudonymisationRuntimeContextBO.getInputColumnIndexIkbs();
            int colIndexOutput = pseudonymisationRuntimeContextBO.getOutputColumnIndexIkbs();
            String output = depseudonymisator.decrypt(currentEntry);
            CsvHelper.setOrAppendToRow(output, row, colIndexOutput, colIndexInput);
        }
        // STO decrypten
        if (pseudonymisationRuntimeContextBO.getInputColumnIndexSto() != null) {
            String currentEntry = csvRecord.get(pseudonymisationRuntimeContextBO.getInputColumnIndexSto());
            int colIndexInput = pseudonymisationRuntimeContextBO.getInputColumnIndexSto();
            int colIndexOutput = pseudonymisationRuntimeContextBO.getOutputColumnIndexSto();
            String output = depseudonymisator.decrypt(currentEntry);
            CsvHelper.setOrAppendToRow(output, row, colIndexOutput, colIndexInput);
        }
        // LANR decrypten
        if (pseudonymisationRuntimeContextBO.getInputColumnIndexLanr() != null) {
            String currentEntry = csvRecord.get(pseudonymisationRuntimeContextBO.getInputColumnIndexLanr());
            int colIndexInput = pseudonymisationRuntimeContextBO.getInputColumnIndexLanr();
            int colIndexOutput = pseudonymisationRuntimeContextBO.getOutputColumnIndexLanr();
            String output = depseudonymisator.decrypt(currentEntry);
            CsvHelper.setOrAppendToRow(output, row, colIndexOutput, colIndexInput);
        }
        // The row keeps every original value except where the helper placed decrypted ones.
        return row;
    }

}
