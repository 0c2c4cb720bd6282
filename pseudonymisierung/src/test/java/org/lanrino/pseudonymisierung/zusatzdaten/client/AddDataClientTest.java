/*
 * Runs AddDataClient.sendAddData against a BasStub HTTP server started on a free loopback port for
 * each test. The properties hold user, password, data collection point, state code and two CSV
 * files written to a temporary folder. A successful call sends both files and returns the two
 * server answers joined by a newline. A refusal or an unreachable server becomes TRANSFER_ERROR,
 * while bad files or a missing property fail with their own codes and nothing is stored. expect
 * makes one call and checks the thrown code.
 */
package org.lanrino.pseudonymisierung.zusatzdaten.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException.ErrorCode;
import org.lanrino.stubs.BasStub;

import com.sun.net.httpserver.HttpServer;

public class AddDataClientTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer bas;
	private Path received;
	private AddDataClient client;
	private Properties properties = new Properties();

	@Before
	public void startBas() throws Exception {
		this.received = this.folder.newFolder("bas").toPath();
		// Port 0 lets the server pick a free port, which is read back to build the client URL; the
		// server accepts only this user and password.
		this.bas = BasStub.start(0, "nutzer", "bas-pw", this.received);
		this.client = new AddDataClient("http://127.0.0.1:" + this.bas.getAddress().getPort() + "/bas");
		set(Config.USER_NAME, "nutzer");
		set(Config.USER_PASSWORD, "bas-pw");
		set(Config.CERTIFICATE_DATACOLLECTIONPOINT, "LQS");
		set(Config.CERTIFICATE_STATE_CODE, "BW");
		set(Config.PSEU_CSV_INPUT_FILE, csv("pseudo.csv", "IKNR;Name", "LQS$$BW##AbC=;Klinik A", "LQS$$BW##XyZ=;Klinik B"));
		set(Config.ADD_DATA_CSV_INPUT_FILE, csv("zusatz.csv", "LQS$$BW##AbC=;Betten;120"));
	}

	@After
	public void stopBas() {
		this.bas.stop(0);
	}

	@Test
	public void sendsBothFilesAndShowsTheAnswer() throws Exception {
		// LQS$$BW matches the data collection point and state code set above, and the 3 includes
		// the header line.
		assertEquals("Die BAS hat 3 Datensätze (pseudonyme) von LQS$$BW übernommen.\n"
				+ "Die BAS hat 1 Datensätze (zusatzdaten) von LQS$$BW übernommen.", this.client.sendAddData(this.properties));
		// The server numbers files in order of arrival, so finding the pseudonym file as number 1,
		// unchanged, shows it was sent first and as written.
		assertEquals(Files.readAllLines(Paths.get(this.properties.getProperty(Config.PSEU_CSV_INPUT_FILE.getPropertyKey()))),
				Files.readAllLines(this.received.resolve("pseudonyme-1.csv")));
	}

	@Test
	public void refusalAndUnreachableServiceAreTransferErrors() throws Exception {
		set(Config.USER_PASSWORD, "falsch");
		// A wrong password makes the server answer 401, and its status and text appear quoted in
		// the message.
		assertEquals("Bei der Übertragung der Daten an die BAS ist ein Fehler aufgetreten: '401 Benutzer oder Passwort falsch'.",
				expect(ErrorCode.TRANSFER_ERROR).getMessage());
		// Once the server is stopped, the right password still gives TRANSFER_ERROR, because the
		// connection itself fails.
		this.bas.stop(0);
		set(Config.USER_PASSWORD, "bas-pw");
		expect(ErrorCode.TRANSFER_ERROR);
	}

	@Test
	public void filesAreCheckedBeforeSending() throws Exception {
		set(Config.ADD_DATA_CSV_INPUT_FILE, csv("ohne.csv", "LQS$$BW##AbC=;Betten;120", ";Betten;80"));
		assertEquals("In der CSV-Datei '" + this.folder.getRoot() + "/ohne.csv' in der Zeile '2' fehlt ein Hauptpseudonym.",
				expect(ErrorCode.MISSING_MAIN_HOSPITAL).getMessage());
		set(Config.ADD_DATA_CSV_INPUT_FILE, csv("kaputt.csv", "a;b", "\"c\"d;e"));
		assertEquals("Zeile '2' in CSV-Datei '" + this.folder.getRoot() + "/kaputt.csv' ist nicht korrekt formatiert.",
				expect(ErrorCode.CSV_MALFORMED).getMessage());
		set(Config.ADD_DATA_CSV_INPUT_FILE, this.folder.getRoot() + "/fehlt.csv");
		expect(ErrorCode.CSV_FILE_NOT_FOUND);
		// The add-data file still points at a missing file, so getting PROPERTY shows that the
		// missing user name is reported first.
		this.properties.remove(Config.USER_NAME.getPropertyKey());
		expect(ErrorCode.PROPERTY);
		// None of the rejected calls left a file on the server.
		assertEquals(0, this.received.toFile().list().length);
	}

	private PseudonymisationException expect(final ErrorCode errorCode) {
		try {
			this.client.sendAddData(this.properties);
		} catch (final PseudonymisationException e) {
			// The exception message is used as the assertion text, so a wrong code shows the real
			// error.
			assertEquals(e.getMessage(), errorCode, e.getErrorCode());
			return e;
		}
		// fail throws, so the null return is never reached.
		fail("expected " + errorCode);
		return null;
	}

	private void set(final Config config, final String value) {
		this.properties.setProperty(config.getPropertyKey(), value);
	}

	private String csv(final String name, final String... rows) throws Exception {
		// The rows are written as UTF-8 lines, and the file path is returned as text, the form the
		// properties hold.
		return Files.write(this.folder.getRoot().toPath().resolve(name), Arrays.asList(rows), StandardCharsets.UTF_8).toString();
	}
}
