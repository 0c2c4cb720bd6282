/*
 * Checks that the certificate generator writes a .cer and a .p12 file named by data collection
 * point, state code and start day, whether it is built through KeyFixture, from enum values with a
 * Calendar, or from strings with a Date. It also checks that every written certificate has a
 * positive serial number, and that missing or unreadable settings fail with the expected error
 * code.
 */
package org.lanrino.pseudonymisierung.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.enums.DataCollectionPoint;
import org.lanrino.pseudonymisierung.enums.StateCode;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException.ErrorCode;
import org.lanrino.pseudonymisierung.impl.helper.FileHelper;

public class X509CertificateGeneratorImplTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesCerAndP12NamedByIdentityAndStartDay() throws Exception {
		Path dir = folder.getRoot().toPath();
		// The start date is given day first, so "01.03.2021" turns into the suffix 20210301 of the
		// file names asserted below.
		KeyFixture.keyPair(dir, "LQS", "BW", "01.03.2021");
		assertTrue(Files.exists(dir.resolve("LQS$$BW20210301.cer")));
		assertTrue(Files.exists(dir.resolve("LQS$$BW20210301.p12")));

		// The generator is also built from enum values and from plain strings, and the start day
		// is taken from a Calendar and from a Date; both ways must give the same naming.
		new X509CertificateGeneratorImpl(DataCollectionPoint.KV, StateCode.HH, dir, "pw")
				.certificateGeneration(new GregorianCalendar(2022, Calendar.JUNE, 15));
		assertTrue(Files.exists(dir.resolve("KV$$HH20220615.cer")));
		new X509CertificateGeneratorImpl("SV", "BE", dir, "pw")
				.certificateGeneration(new GregorianCalendar(2023, Calendar.JANUARY, 2).getTime());
		assertTrue(Files.exists(dir.resolve("SV$$BE20230102.p12")));

		// X.509 serial numbers are positive; a random signed long would be negative half the time
		for (int day = 1; day <= 8; day++) {
			// Eight more key pairs, for "01.01.2024" to "08.01.2024", add to the certificates
			// already written, so a sign error in serial generation would very likely show up.
			KeyFixture.keyPair(dir, "KV", "BW", "0" + day + ".01.2024");
		}
		try (DirectoryStream<Path> cers = Files.newDirectoryStream(dir, "*.cer")) {
			for (Path cer : cers) {
				// A signum of 1 means strictly positive, and the path is the failure message, so a
				// failing assertion names the certificate.
				assertEquals(cer.toString(), 1, FileHelper.readCertificate(cer).getSerialNumber().signum());
			}
		}
	}

	@Test
	public void missingStartDateOrPasswordIsProperty() throws Exception {
		Properties properties = KeyFixture.properties(folder.getRoot().toPath(), "LQS", "BW");
		// The start date is only set further down, so this first expectation covers its absence.
		KeyFixture.expect(ErrorCode.PROPERTY, () -> new X509CertificateGeneratorImpl(properties).certificateGeneration());

		properties.setProperty(Config.CERTIFICATE_STARTDATE.getPropertyKey(), "01.01.2020");
		properties.remove(Config.CERTIFICATE_PASSWORD.getPropertyKey());
		// Here only the constructor runs, so a missing password must already be reported while the
		// generator is built, before any generation.
		KeyFixture.expect(ErrorCode.PROPERTY, () -> new X509CertificateGeneratorImpl(properties));
	}

	@Test
	public void unreadableStartDateIsCertificateStartdate() throws Exception {
		Properties properties = KeyFixture.properties(folder.getRoot().toPath(), "LQS", "BW");
		// This is the ISO form instead of the day-first form, so a start date that is present but
		// unreadable gets its own code and is not reported as PROPERTY.
		properties.setProperty(Config.CERTIFICATE_STARTDATE.getPropertyKey(), "2020-01-01");
		KeyFixture.expect(ErrorCode.CERTIFICATE_STARTDATE,
				() -> new X509CertificateGeneratorImpl(properties).certificateGeneration());
	}
}
