/*
 * Checks how CertificateStoreImpl picks keys and certificates from a registration directory that
 * KeyFixture fills with real generated key pairs. Each test gets its own temporary folder, so
 * files written by one test never reach another. The year helper ties the two lookups together. It
 * fetches the certificate for an instant and checks that the private key for the same instant has
 * the same RSA modulus. It then returns the certificate's start year, so each assertion checks
 * both which pair was chosen and that its two halves belong together.
 */
package org.lanrino.pseudonymisierung.impl;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lanrino.pseudonymisierung.beans.CertificateIdentity;
import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.enums.DataCollectionPoint;
import org.lanrino.pseudonymisierung.enums.StateCode;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException.ErrorCode;
import org.lanrino.pseudonymisierung.impl.helper.FileHelper;

public class CertificateStoreImplTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void givesNewestKeyValidAtTheInstant() throws Exception {
		Path dir = folder.getRoot().toPath();
		// The directory holds three pairs: LQS/BW from 2020 and from 2022, and KV/BW from 2023.
		// The store is built from the 2020 properties, so it serves LQS/BW and must ignore the
		// newer KV pair. In June 2021 only the 2020 certificate has started. In June 2024 the 2022
		// certificate is the newest one that has started.
		Properties properties = KeyFixture.keyPair(dir, "LQS", "BW", "01.01.2020");
		KeyFixture.keyPair(dir, "LQS", "BW", "01.01.2022");
		KeyFixture.keyPair(dir, "KV", "BW", "01.01.2023");

		CertificateStoreImpl store = new CertificateStoreImpl(properties);
		Calendar in2021 = new GregorianCalendar(2021, Calendar.JUNE, 1);
		Calendar in2024 = new GregorianCalendar(2024, Calendar.JUNE, 1);
		assertEquals(2020, year(store, in2021));
		assertEquals(2022, year(store, in2024));

		// An instant before every start date matches no pair, so it is expected to fail with
		// CERTIFICATE_DATES_NOT_VALID.
		KeyFixture.expect(ErrorCode.CERTIFICATE_DATES_NOT_VALID,
				() -> store.getPrivateKey(new GregorianCalendar(2019, Calendar.JUNE, 1)));

		// This store is built from a directory and an identity but no password. It can still look
		// up certificates, but asking it for a private key is expected to fail with PROPERTY.
		CertificateStoreImpl publicOnly = new CertificateStoreImpl(dir,
				new CertificateIdentity(DataCollectionPoint.LQS, StateCode.BW));
		KeyFixture.expect(ErrorCode.PROPERTY, () -> publicOnly.getPrivateKey(in2024));
	}

	@Test
	public void wrongPasswordIsReadPkcs12() throws Exception {
		Path dir = folder.getRoot().toPath();
		KeyFixture.keyPair(dir, "LQS", "BW", "01.01.2020");
		// The fixture protects the keystore with PASSWORD, so opening it with any other password
		// is expected to fail with READ_PKCS12 while the store is being built.
		KeyFixture.expect(ErrorCode.READ_PKCS12, () -> new CertificateStoreImpl(dir,
				new CertificateIdentity(DataCollectionPoint.LQS, StateCode.BW), "falsch"));
	}

	@Test
	public void missingRegistrationDirIsReported() throws Exception {
		// The registration path points at a folder that is never created, so building the store is
		// expected to fail with REG_DIR_NOT_EXIST. Once the key is removed entirely, the expected
		// error becomes PROPERTY instead.
		Properties properties = KeyFixture.properties(folder.getRoot().toPath().resolve("fehlt"), "LQS", "BW");
		KeyFixture.expect(ErrorCode.REG_DIR_NOT_EXIST, () -> new CertificateStoreImpl(properties));
		properties.remove(Config.REGISTRATION_DIR.getPropertyKey());
		KeyFixture.expect(ErrorCode.PROPERTY, () -> new CertificateStoreImpl(properties));
	}

	@Test
	public void skipsKeystoreWithoutUsableKeyEntry() throws Exception {
		Path dir = folder.getRoot().toPath();
		Properties properties = KeyFixture.keyPair(dir, "LQS", "BW", "01.01.2020");
		Path other = folder.newFolder("other").toPath();
		// The 2022 pair is generated in a separate folder only to get a valid key and certificate
		// chain. Both are then rewritten into two files in the tested directory, named for 2022
		// and 2023.
		KeyFixture.keyPair(other, "LQS", "BW", "01.01.2022");
		KeyStore source = FileHelper.readPkcs12KeyStore(other.resolve("LQS$$BW20220101.p12"), KeyFixture.PASSWORD);
		Key key = source.getKey("Pseudonymisierung", KeyFixture.PASSWORD.toCharArray());
		Certificate[] chain = source.getCertificateChain("Pseudonymisierung");
		// one file holds the key under another alias, one under another password than the file's
		writeKeyStore(dir.resolve("LQS$$BW20220101.p12"), "anders", key, KeyFixture.PASSWORD, chain);
		writeKeyStore(dir.resolve("LQS$$BW20230101.p12"), "Pseudonymisierung", key, "anderes", chain);

		CertificateStoreImpl store = new CertificateStoreImpl(properties);
		// Neither newer file yields a usable key entry. For June 2024 the store is therefore
		// expected to fall back to the 2020 pair rather than fail.
		assertEquals(2020, year(store, new GregorianCalendar(2024, Calendar.JUNE, 1)));
	}

	/**
	 * The store password is always KeyFixture.PASSWORD, while the alias and the key password are
	 * chosen by the caller. Calling load with a null stream starts an empty keystore.
	 */
	private static void writeKeyStore(Path file, String alias, Key key, String keyPassword, Certificate[] chain)
			throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, KeyFixture.PASSWORD.toCharArray());
		store.setKeyEntry(alias, key, keyPassword.toCharArray(), chain);
		try (OutputStream out = Files.newOutputStream(file)) {
			store.store(out, KeyFixture.PASSWORD.toCharArray());
		}
	}

	/** The year of the certificate found for the instant, after checking that the private key found belongs to it. */
	private static int year(CertificateStoreImpl store, Calendar instant) throws Exception {
		X509Certificate certificate = store.getPublicCertificate(instant);
		// Equal moduli show that the private key matches the certificate's public key. The casts
		// assume both keys are RSA. Note that getPrivateKey takes a Date here, while
		// getPublicCertificate takes the Calendar itself.
		assertEquals(((RSAPublicKey) certificate.getPublicKey()).getModulus(),
				((RSAPrivateKey) store.getPrivateKey(instant.getTime())).getModulus());
		Calendar notBefore = Calendar.getInstance();
		notBefore.setTime(certificate.getNotBefore());
		return notBefore.get(Calendar.YEAR);
	}
}
