/*
 * Reads user, password, both CSV paths and the sender identity from the given properties, and
 * reads and checks both CSV files before anything is sent. Each file is then sent as its own POST
 * to the service URL, under /pseudonyme and then /zusatzdaten, with Basic authentication and the
 * sender in the absender parameter. The two response bodies are joined with a line break. If the
 * second upload fails, the first one has already been delivered.
 */
package org.lanrino.pseudonymisierung.zusatzdaten.client;

import static org.lanrino.pseudonymisierung.impl.helper.PropertiesHelper.getPropertyWithException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Iterator;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang3.StringUtils;
import org.lanrino.pseudonymisierung.beans.CertificateIdentity;
import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.enums.DataCollectionPoint;
import org.lanrino.pseudonymisierung.enums.StateCode;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException.ErrorCode;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Überträgt die pseudonymisierte CSV-Datei und die Zusatzdaten an den Webservice der BAS.
 */
@Component
public class AddDataClient {

	private final String serviceUrl;

	/**
	 * @param serviceUrl Adresse des Webservice der BAS, aus der Einstellung {@code bas.service.url}
	 */
	public AddDataClient(@Value("${bas.service.url}") final String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	/**
	 * Prüft beide CSV-Dateien und sendet sie im Namen des Absenders an die BAS.
	 *
	 * @param properties Einstellungen mit Benutzer, Passwort, beiden Dateien und der Identität des Absenders
	 * @return die Antworten der BAS
	 * @throws PseudonymisationException wenn eine Einstellung fehlt, eine Datei fehlerhaft ist oder die Übertragung scheitert
	 */
	public String sendAddData(final Properties properties) throws PseudonymisationException {
		// Every setting is read first, so a failing lookup stops before any file is opened or any
		// request is made.
		final String user = getPropertyWithException(properties, Config.USER_NAME);
		final String password = getPropertyWithException(properties, Config.USER_PASSWORD);
		final Path pseudonyms = Paths.get(getPropertyWithException(properties, Config.PSEU_CSV_INPUT_FILE));
		final Path addData = Paths.get(getPropertyWithException(properties, Config.ADD_DATA_CSV_INPUT_FILE));
		final CertificateIdentity sender = new CertificateIdentity(
				DataCollectionPoint.fromString(getPropertyWithException(properties, Config.CERTIFICATE_DATACOLLECTIONPOINT)),
				StateCode.fromString(getPropertyWithException(properties, Config.CERTIFICATE_STATE_CODE)));

		// Both files are checked before the first request, so a bad file in either one means
		// nothing is sent.
		final String pseudonymCsv = readCsv(pseudonyms, false);
		final String addDataCsv = readCsv(addData, true);

		// The header value is "user:password" in UTF-8, encoded as Base64; for example "a:b" gives
		// "Basic YTpi". The receiver splits at the first colon, so the user name must not contain
		// one.
		final String authorization = "Basic "
				+ Base64.getEncoder().encodeToString((user + ":" + password).getBytes(Config.UTF8_CHAR_SET));
		return send("pseudonyme", pseudonymCsv, sender, authorization) + "\n"
				+ send("zusatzdaten", addDataCsv, sender, authorization);
	}

	/**
	 * Liest die Datei und prüft jede Zeile; in den Zusatzdaten muss das erste Feld das Hauptpseudonym halten.
	 */
	private static String readCsv(final Path file, final boolean mainPseudonymRequired) throws PseudonymisationException {
		final String content;
		try {
			// The whole file is held in memory as UTF-8 and returned unchanged as the request
			// body; any read failure is reported as CSV_FILE_NOT_FOUND with the path.
			content = new String(Files.readAllBytes(file), Config.UTF8_CHAR_SET);
		} catch (final IOException e) {
			throw new PseudonymisationException(ErrorCode.CSV_FILE_NOT_FOUND, e, file.toString());
		}
		try (CSVParser parser = CSVParser.parse(content, Config.CSV_FORMAT)) {
			final Iterator<CSVRecord> records = parser.iterator();
			try {
				while (records.hasNext()) {
					final CSVRecord record = records.next();
					// Only the additional data needs a non-blank first field. The reported record
					// number comes from Commons CSV and counts from 1.
					if (mainPseudonymRequired && StringUtils.isBlank(record.get(0))) {
						throw new PseudonymisationException(ErrorCode.MISSING_MAIN_HOSPITAL, file.toString(),
								String.valueOf(record.getRecordNumber()));
					}
				}
			} catch (final UncheckedIOException e) {
				// getRecordNumber counts the records read so far, so after four good records the
				// failing one is reported as 5.
				throw new PseudonymisationException(ErrorCode.CSV_MALFORMED, e,
						String.valueOf(parser.getRecordNumber() + 1), file.toString());
			}
		} catch (final IOException e) {
			// Failures while opening or closing the parser carry no record number, hence the empty
			// argument.
			throw new PseudonymisationException(ErrorCode.CSV_MALFORMED, e, "", file.toString());
		}
		return content;
	}

	private String send(final String kind, final String csv, final CertificateIdentity sender, final String authorization)
			throws PseudonymisationException {
		try {
			// The sender's name is URL-encoded, so, for example, a '$' in it is sent as %24.
			final URL url = new URL(this.serviceUrl + "/" + kind + "?absender="
					+ URLEncoder.encode(sender.getIdName(), Config.UTF8_CHAR_SET.name()));
			final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			// setDoOutput must be set before getOutputStream; the body stream is closed before
			// getResponseCode, so the request is complete when the status is read.
			connection.setDoOutput(true);
			connection.setRequestProperty("Authorization", authorization);
			connection.setRequestProperty("Content-Type", "text/csv; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(csv.getBytes(Config.UTF8_CHAR_SET));
			}
			// Only 200 counts as success; any other code, including 201 or 204, fails. The
			// server's error body is preferred, and getErrorStream is null when there is none, in
			// which case the status message is used.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				final String reason = connection.getErrorStream() == null ? connection.getResponseMessage()
						: read(connection.getErrorStream());
				throw new PseudonymisationException(ErrorCode.TRANSFER_ERROR, connection.getResponseCode() + " " + reason);
			}
			return read(connection.getInputStream());
		} catch (final IOException e) {
			// Connection, write and read failures, and a MalformedURLException from a bad service
			// URL, all become TRANSFER_ERROR.
			throw new PseudonymisationException(ErrorCode.TRANSFER_ERROR, e, e.toString());
		}
	}

	private static String read(final InputStream in) throws IOException {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, Config.UTF8_CHAR_SET))) {
			// lines() splits at \n, \r or \r\n, so line ends come back as \n and a trailing line
			// break is dropped.
			return reader.lines().collect(Collectors.joining("\n"));
		}
	}
}
