package org.lanrino.pseudonymisierung.impl;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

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
		Path cer = keys.resolve("LQS$$BW20210101.cer");

		Properties properties = new Properties();
		properties.setProperty(Config.REGISTRATION_DIR.getPropertyKey(), registration.toString());
		properties.setProperty(Config.CERTIFICATE_FILE.getPropertyKey(), cer.toString());
		new RegistrationImpl(properties).register(properties);
		assertTrue(Files.exists(registration.resolve(cer.getFileName())));

		KeyFixture.expect(ErrorCode.CERTIFICATE_EXIST, () -> new RegistrationImpl(registration).register(cer));

		Path renamed = Files.copy(cer, keys.resolve("KV$$BW20210101.cer"));
		KeyFixture.expect(ErrorCode.CERTIFICATE_NAME_UNKNOWN, () -> new RegistrationImpl(registration).register(renamed));
	}
}
