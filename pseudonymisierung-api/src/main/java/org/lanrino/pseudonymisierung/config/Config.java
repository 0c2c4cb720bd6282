package org.lanrino.pseudonymisierung.config;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.commons.csv.CSVFormat;

/**
 * Konfigurations Properties kontanten Klasse.
 */
public enum Config {

	/**
	 * Password des Zertifikates.
	 */
	CERTIFICATE_PASSWORD("certificate.password", "s"),

	/**
	 * Startzeile ab der die eigentlichen Daten in der CSV stehen.
	 */
	ROW_START("row.start", "j"),
	
	/**
	 * Deprecated. The IKBS and STO entries below give each format its own column key.
	 */
	@Deprecated
	COLUMN_OUTPUT("column.output", "t"), 
	
	@Deprecated
	COLUMN_INPUT("column.input", "k"), 
	
	COLUMN_OUTPUT_IKBS("column.output.ikbs", "tib"),
	
	COLUMN_INPUT_IKBS("column.input.ikbs", "kib"),
	
	COLUMN_OUTPUT_STO("column.output.sto", "ts"),
	
	COLUMN_INPUT_STO("column.input.sto", "ks"),
	
	COLUMN_OUTPUT_LANR("column.output.lanr", "tl"),
	
	COLUMN_INPUT_LANR("column.input.lanr", "kl"),
	
	/**
	 * Spaltenbezeichnung mit dem Pseudonymverfargen.
	 */
	COLUMN_METHOD("column.method", "v"),

	/**
	 * Pseudonymverfargen mit dem pseudonymsiert wird, 
	 */
	METHOD("pseu.method", "w"),


	/**
	 * Die Infotexte in der Zertifikatsvalue, welche die CertificateIdentity beschreiben
	 */
	CERTIFICATE_DATACOLLECTIONPOINT("certificate.datacollectionpoint", "a"), 
	
	CERTIFICATE_STATE_CODE("certificate.stateCode", "l"), 

	/**
	 * In welchem Verzeichnis befindet sich die Übermittlung Datei?
	 */
	REGISTRATION_DIR("registration.dir", "c"),

	
	CERTIFICATE_FILE("certificate.file", "f"),
	
	CERTIFICATE_STARTDATE("certificate.startdate", "b"),
	
	CERTIFICATE_ENDDATE("certificate.enddate", "e"),
	
	/**
	 * Die zu verschlüsselnde Datei.
	 */
	PSEU_CSV_INPUT_FILE("pseu.csv.input.file", "i"),

	PSEU_CSV_OUTPUT_FILE("pseu.csv.output.file", "r"),

	/**
	 * The only entry whose console parameter is empty.
	 */
	CERTIFICATE_DIR("certificate.dir", ""),

	ADD_DATA_CSV_INPUT_FILE("add.data.csv.input.file", "m"),

	/**
	 * Benutzer und Passwort am Webservice der BAS.
	 */
	USER_NAME("ws.user.name", "u"),

	USER_PASSWORD("ws.user.password", "o");

	
	public static final Charset UTF8_CHAR_SET = StandardCharsets.UTF_8;

	/**
	 * Semicolon-delimited RFC 4180 format. Blank lines are skipped rather than read as empty
	 * records.
	 */
	public static final CSVFormat CSV_FORMAT = CSVFormat.RFC4180.withDelimiter(';')
		.withIgnoreEmptyLines();

	/**
	 * Two-digit day, two-digit month and four-digit year, each separated by a dot.
	 */
	public static final String DATE_FORMAT = "dd.MM.yyyy";

	public static final int NUMBER_OF_SPLIT = 2;

	public static final String SEPARATOR = "##";
	
	/**
	 * Each entry pairs a properties-file key with a short console option name.
	 */
	private final String propertyKey;

	private final String consolenParam;


	private Config(String propertyKey, String consolenParam) {
		this.propertyKey = propertyKey;
		this.consolenParam = consolenParam;
	}

	public String getPropertyKey() {
		return this.propertyKey;
	}

	/**
	 * Returns the property key, not the constant name, so concatenation and logging show the key.
	 * Use name() to get the constant.
	 */
	@Override
	public String toString() {
		return this.propertyKey;
	}

	public String getConsolenParam() {
		return consolenParam;
	}

}
