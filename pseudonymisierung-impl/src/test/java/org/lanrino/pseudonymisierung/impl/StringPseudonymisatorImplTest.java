/*
 * Checks StringPseudonymisatorImpl and StringDepseudonymisatorImpl on single strings and on lists.
 * They are built either from KeyFixture Properties or from a directory plus an identity. The tests
 * cover a method given per call, a method taken from the properties, and pseudonyms that are
 * foreign or malformed.
 */
package org.lanrino.pseudonymisierung.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lanrino.pseudonymisierung.beans.CertificateIdentity;
import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.enums.DataCollectionPoint;
import org.lanrino.pseudonymisierung.enums.Method;
import org.lanrino.pseudonymisierung.enums.StateCode;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException.ErrorCode;

public class StringPseudonymisatorImplTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void pseudonymIsPrefixedAndDecryptsBack() throws Exception {
		Path dir = folder.getRoot().toPath();
		Properties properties = KeyFixture.keyPair(dir, "LQS", "BW", "01.01.2020");

		// The input is padded with spaces, and decryption is expected to return it trimmed to
		// 260100023.
		String pseudonym = new StringPseudonymisatorImpl(properties).encrypt(" 260100023 ", Method.PCI);
		assertTrue(pseudonym, pseudonym.startsWith("LQS$$BW##"));
		StringDepseudonymisatorImpl depseudonymisator = new StringDepseudonymisatorImpl(properties);
		assertEquals("260100023", depseudonymisator.decrypt(pseudonym));

		// A lower-case method setting is accepted, and the one-argument list encrypt then uses it
		// for every entry.
		properties.setProperty(Config.METHOD.getPropertyKey(), "dk");
		StringPseudonymisatorImpl withMethod = new StringPseudonymisatorImpl(properties);
		assertEquals(Arrays.asList("1", "2"), depseudonymisator.decrypt(withMethod.encrypt(Arrays.asList("1", "2"))));
	}

	@Test
	public void pseudonymWithoutMethodIsProperty() throws Exception {
		Properties properties = KeyFixture.keyPair(folder.getRoot().toPath(), "LQS", "BW", "01.01.2020");
		// Without METHOD in the properties, the one-argument encrypt fails with PROPERTY. A method
		// name that is not known fails with UNKNOWN_METHOD instead.
		KeyFixture.expect(ErrorCode.PROPERTY, () -> new StringPseudonymisatorImpl(properties).encrypt("1"));
		KeyFixture.expect(ErrorCode.UNKNOWN_METHOD, () -> new StringPseudonymisatorImpl(properties).encrypt("1", "XYZ"));
	}

	@Test
	public void foreignOrMalformedPseudonymIsRejected() throws Exception {
		Path dir = folder.getRoot().toPath();
		Properties properties = KeyFixture.keyPair(dir, "LQS", "BW", "01.01.2020");
		// The KV/BW pair in the same directory lets a second pseudonymisator make a pseudonym
		// under another id. The LQS depseudonymisator is expected to reject it and name the
		// foreign id in its message.
		KeyFixture.keyPair(dir, "KV", "BW", "01.01.2020");
		String foreign = new StringPseudonymisatorImpl(dir, new CertificateIdentity(DataCollectionPoint.KV, StateCode.BW))
				.encrypt("260100023", Method.PCI);
		StringDepseudonymisatorImpl depseudonymisator = new StringDepseudonymisatorImpl(properties);

		assertTrue(KeyFixture.expect(ErrorCode.PSEUDONYMIZATION_IL_PSEUDONYM, () -> depseudonymisator.decrypt(foreign))
				.getMessage().endsWith("Die Zertifikats-Id der fremden DAS lautet 'KV$$BW'."));
		// Without the ## separator no certificate id can be read. When the separator is present
		// but the part after it cannot be decrypted, the call fails with DEPSEUDONYMIZATION_EXIST.
		KeyFixture.expect(ErrorCode.PSEUDONYMIZATION_NR_CERTIFICATEID, () -> depseudonymisator.decrypt("LQS$$BW"));
		KeyFixture.expect(ErrorCode.DEPSEUDONYMIZATION_EXIST, () -> depseudonymisator.decrypt("LQS$$BW##%%%"));
	}
}
