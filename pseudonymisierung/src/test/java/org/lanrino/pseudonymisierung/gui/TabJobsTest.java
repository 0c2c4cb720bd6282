/*
 * Points user.home at an empty temporary folder so ConfigModel.start finds no saved file, fills
 * the shared config the way the tabs would, builds ActionModels from it, and runs the certificate
 * generator, the CSV pseudonymiser and the depseudonymiser on their properties. The tests check
 * that key generation without a password names the missing property, that a pseudonymise then
 * depseudonymise round trip gives back the clear file, and that a wrong password is rejected with
 * READ_PKCS12.
 */
package org.lanrino.pseudonymisierung.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException.ErrorCode;
import org.lanrino.pseudonymisierung.gui.model.ActionModel;
import org.lanrino.pseudonymisierung.gui.model.ConfigModel;
import org.lanrino.pseudonymisierung.gui.model.DataCollectionPointModel;
import org.lanrino.pseudonymisierung.gui.model.MethodModel;
import org.lanrino.pseudonymisierung.gui.model.StateModel;
import org.lanrino.pseudonymisierung.impl.CsvDepseudonymisatorImpl;
import org.lanrino.pseudonymisierung.impl.CsvPseudonymisatorImpl;
import org.lanrino.pseudonymisierung.impl.X509CertificateGeneratorImpl;

/**
 * The jobs of the key, pseudonymisation and depseudonymisation tabs, through the models the tabs fill and the
 * classes their buttons call.
 */
public class TabJobsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String userHome;
	private ConfigModel config;

	@Before
	public void configuration() throws Exception {
		this.userHome = System.getProperty("user.home");
		// start reads its file from user.home, so an empty folder makes every test start from
		// defaults rather than from settings saved on the machine; restoreHome sets the old value
		// back.
		System.setProperty("user.home", this.folder.newFolder("home").getPath());
		this.config = new ConfigModel(new MethodModel(), new StateModel(), new DataCollectionPointModel());
		this.config.start();
		// These names, together with the start date below, make up the file names
		// LQS$$BW20260101.cer and .p12 checked later.
		this.config.setDataCollectionPointModel("LQS");
		this.config.setStateModel("BW");
		this.config.setRegistrationDir(this.folder.newFolder("keys"));
		this.config.setCertificateStartDate(new DateTime(2026, 1, 1, 0, 0));
	}

	@After
	public void restoreHome() {
		System.setProperty("user.home", this.userHome);
	}

	@Test
	public void keyTabWritesKeyPairAndNamesMissingPassword() throws Exception {
		// No password was set on the config, so generation fails, and the message names the key
		// certificate.password.
		final ActionModel keyTab = new ActionModel(this.config);
		try {
			new X509CertificateGeneratorImpl(keyTab.getProperties()).certificateGeneration();
			fail();
		} catch (final PseudonymisationException e) {
			assertEquals("Die Property mit dem Namen 'certificate.password' wird benötigt.", e.getMessage());
		}

		// The password is set on this tab only, and the key pair is written into the registration
		// directory taken from the config.
		keyTab.setCertificatePassword("geheim");
		new X509CertificateGeneratorImpl(keyTab.getProperties()).certificateGeneration();
		assertTrue(Files.exists(keyTab.getRegistrationDir().toPath().resolve("LQS$$BW20260101.cer")));
		assertTrue(Files.exists(keyTab.getRegistrationDir().toPath().resolve("LQS$$BW20260101.p12")));
	}

	@Test
	public void csvTabsPseudonymiseAndDepseudonymise() throws Exception {
		this.config.setCertificatePassword("geheim");
		// The key pair is created before either tab is built, so both tabs use the same keys and
		// password.
		new X509CertificateGeneratorImpl(this.config.getProperties()).certificateGeneration();
		this.config.setMethodModel("PCI");
		this.config.setRowStart("2");
		// The last assertion compares every line of the round trip with this list, header
		// included.
		final List<String> clear = Arrays.asList("IKNR;Name", "260100023;Klinik A");
		final Path input = Files.write(this.folder.newFile("eingang.csv").toPath(), clear, StandardCharsets.UTF_8);

		final ActionModel pseudoTab = new ActionModel(this.config);
		pseudoTab.setColumnInput("0");
		pseudoTab.setColumnOutput("-1");
		pseudoTab.setCsvInputFile(input);
		pseudoTab.setCsvOutputFile(this.folder.getRoot().toPath().resolve("pseudo.csv"));
		new CsvPseudonymisatorImpl(pseudoTab.getProperties()).encryptCsv(pseudoTab.getCsvInputFile(), pseudoTab.getCsvOutputFile());
		final List<String> pseudonymised = Files.readAllLines(pseudoTab.getCsvOutputFile(), StandardCharsets.UTF_8);
		// The first column must become the identity prefix, then "##", then a non-empty pseudonym
		// without a separator, while the second column is left untouched.
		assertTrue(pseudonymised.get(1), pseudonymised.get(1).matches("LQS\\$\\$BW##[^;]+;Klinik A"));

		final ActionModel depseudoTab = new ActionModel(this.config);
		depseudoTab.setColumnInput("0");
		depseudoTab.setColumnOutput("-1");
		// The depseudonymiser reads the pseudonymiser's output, so this step only passes if that
		// output round-trips.
		depseudoTab.setCsvInputFile(pseudoTab.getCsvOutputFile());
		depseudoTab.setCsvOutputFile(this.folder.getRoot().toPath().resolve("klar.csv"));
		new CsvDepseudonymisatorImpl(depseudoTab.getProperties()).decryptCsv(depseudoTab.getCsvInputFile(), depseudoTab.getCsvOutputFile());
		assertEquals(clear, Files.readAllLines(depseudoTab.getCsvOutputFile(), StandardCharsets.UTF_8));

		// Only the depseudonymisation tab gets the wrong password; building the depseudonymiser
		// alone has to fail, so the PKCS12 store is opened in its constructor.
		depseudoTab.setCertificatePassword("falsch");
		try {
			new CsvDepseudonymisatorImpl(depseudoTab.getProperties());
			fail();
		} catch (final PseudonymisationException e) {
			assertEquals(ErrorCode.READ_PKCS12, e.getErrorCode());
		}
	}
}
