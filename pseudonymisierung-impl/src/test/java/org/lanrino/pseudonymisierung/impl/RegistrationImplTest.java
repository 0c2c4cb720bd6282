/*
 * Checks that RegistrationImpl copies a certificate file into a registration directory, driven
 * either by Properties or by a directory path. The first test uses a certificate generated by
 * KeyFixture. The second builds a self-signed certificate by hand, so that its subject can lack an
 * OU entry.
 */
package org.lanrino.pseudonymisierung.impl;

import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;
import java.util.Properties;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException.ErrorCode;

public class RegistrationImplTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void copiesCertificateOnceAndChecksItsName() throws Exception {
		Path keys = folder.newFolder("keys").toPath();
		Path registration = folder.newFolder("registration").toPath();
		KeyFixture.keyPair(keys, "LQS", "BW", "01.01.2021");
		// The path relies on the generator naming the certificate file after the identity and the
		// start date.
		Path cer = keys.resolve("LQS$$BW20210101.cer");

		Properties properties = new Properties();
		properties.setProperty(Config.REGISTRATION_DIR.getPropertyKey(), registration.toString());
		properties.setProperty(Config.CERTIFICATE_FILE.getPropertyKey(), cer.toString());
		new RegistrationImpl(properties).register(properties);
		assertTrue(Files.exists(registration.resolve(cer.getFileName())));

		// Registering the same file into the same directory a second time is expected to fail with
		// CERTIFICATE_EXIST.
		KeyFixture.expect(ErrorCode.CERTIFICATE_EXIST, () -> new RegistrationImpl(registration).register(cer));

		// The copy keeps the LQS certificate inside but carries a KV name. Registering it is
		// expected to fail with CERTIFICATE_NAME_UNKNOWN.
		Path renamed = Files.copy(cer, keys.resolve("KV$$BW20210101.cer"));
		KeyFixture.expect(ErrorCode.CERTIFICATE_NAME_UNKNOWN, () -> new RegistrationImpl(registration).register(renamed));
	}

	@Test
	public void certificateWithoutUnitIsUnknownDataCollectionPoint() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		// The subject holds C and ST but no OU. The X509Certificate constructor of
		// CertificateIdentity reads the data collection point from OU and throws the same expected
		// error code when there is not exactly one OU entry.
		X500Name name = new X500Name("C=DE, ST=BW");
		X509CertificateHolder certificate = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(0),
				new Date(), name, pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate()));
		// The file name has the form of a valid LQS/BW name, so the expected error points at the
		// certificate's content rather than its name.
		Path cer = folder.getRoot().toPath().resolve("LQS$$BW20210101.cer");
		try (JcaPEMWriter writer = new JcaPEMWriter(Files.newBufferedWriter(cer))) {
			writer.writeObject(certificate);
		}
		Path registration = folder.newFolder("registration").toPath();
		KeyFixture.expect(ErrorCode.CERTIFICATE_UNKNOWN_DATACOLLECTIONPOINTE,
				() -> new RegistrationImpl(registration).register(cer));
	}
}
