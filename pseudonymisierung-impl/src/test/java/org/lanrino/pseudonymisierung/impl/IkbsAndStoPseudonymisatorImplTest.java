/*
 * Checks the pseudonyms that IkbsAndStoPseudonymisatorImpl makes for the three identifier kinds,
 * and their reversal by IkbsAndStoDepseudonymisatorImpl. One KV/BW key pair is generated once for
 * the class, in a class-wide temporary folder. The pseudonymisator gets only the identity and the
 * public key, and the depseudonymisator gets only the private key. All tests share these static
 * objects.
 */
package org.lanrino.pseudonymisierung.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lanrino.pseudonymisierung.beans.CertificateIdentity;
import org.lanrino.pseudonymisierung.beans.PseudonymTO;
import org.lanrino.pseudonymisierung.enums.DataCollectionPoint;
import org.lanrino.pseudonymisierung.enums.Method;
import org.lanrino.pseudonymisierung.enums.StateCode;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException.ErrorCode;

public class IkbsAndStoPseudonymisatorImplTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static CertificateStoreImpl kvStore;
	private static IkbsAndStoPseudonymisatorImpl kv;

	@BeforeClass
	public static void keys() throws Exception {
		kvStore = new CertificateStoreImpl(KeyFixture.keyPair(folder.getRoot().toPath(), "KV", "BW", "01.01.2020"));
		kv = new IkbsAndStoPseudonymisatorImpl(kvStore.getCertificateIdentity(), kvStore.getPublicCertificate().getPublicKey());
	}

	@Test
	public void ikbsStoAndLanrPseudonymsDepseudonymiseWithTheirMethod() throws Exception {
		// IKBS pseudonyms carry the $$ prefix, while STO and LANR both carry the ** prefix. Each
		// call names its method, and the depseudonymised result is expected to carry that method
		// back.
		String ikbs = kv.createIkbsPseudonym("260100023", Method.PCI);
		String sto = kv.createStoPseudonym("771234", Method.HCH);
		String lanr = kv.createLanrPseudonym("123456789", Method.NWI);
		assertTrue(ikbs, ikbs.startsWith("KV$$BW##"));
		assertTrue(sto, sto.startsWith("KV**BW##"));
		assertTrue(lanr, lanr.startsWith("KV**BW##"));

		IkbsAndStoDepseudonymisatorImpl depseudonymisator = new IkbsAndStoDepseudonymisatorImpl(kvStore.getPrivateKey());
		// Results come back in input order, each holding the clear identifier and the method it
		// was made with.
		List<PseudonymTO> clear = depseudonymisator.depseudonymiseList(Arrays.asList(ikbs, sto, lanr));
		assertEquals("260100023", clear.get(0).getLeIdentifer());
		assertEquals(Method.PCI, clear.get(0).getPseudonymisierungsVerfahren());
		assertEquals("771234", clear.get(1).getLeIdentifer());
		assertEquals(Method.HCH, clear.get(1).getPseudonymisierungsVerfahren());
		assertEquals("123456789", clear.get(2).getLeIdentifer());
		assertEquals(Method.NWI, clear.get(2).getPseudonymisierungsVerfahren());

		// The list variant returns one pseudonym per input value.
		assertEquals(2, kv.createStoPseudonyms(Arrays.asList("770000", "779999"), Method.DK).size());
		// A string without a separator yields no certificate id, so it is expected to fail with
		// PSEUDONYMIZATION_NR_CERTIFICATEID.
		KeyFixture.expect(ErrorCode.PSEUDONYMIZATION_NR_CERTIFICATEID, () -> depseudonymisator.depseudonymise("ohne Trenner"));
	}

	@Test
	public void formatRulesAreEnforced() throws Exception {
		// Each rejected value differs from one accepted above: an eight-digit IKBS against a
		// nine-digit one, a letter in one list entry (which fails the whole call), an STO starting
		// 78 instead of 77, and a ten-digit LANR against a nine-digit one.
		KeyFixture.expect(ErrorCode.WRONG_IKBS_FORMAT, () -> kv.createIkbsPseudonym("12345678", Method.PCI));
		KeyFixture.expect(ErrorCode.WRONG_IKBS_FORMAT, () -> kv.createIkbsPseudonyms(Arrays.asList("123456789", "12345678a"), Method.PCI));
		KeyFixture.expect(ErrorCode.WRONG_STOID_FORMAT, () -> kv.createStoPseudonym("781234", Method.PCI));
		KeyFixture.expect(ErrorCode.WRONG_LANR_FORMAT, () -> kv.createLanrPseudonym("1234567890", Method.PCI));
	}

	@Test
	public void lanrOnlyForKv() throws Exception {
		// This pseudonymisator pairs an LQS identity with the KV public key. The LANR call is
		// expected to fail with LANR_KV_DATACOLLECTIONPOINT_MANDATORY.
		IkbsAndStoPseudonymisatorImpl lqs = new IkbsAndStoPseudonymisatorImpl(
				new CertificateIdentity(DataCollectionPoint.LQS, StateCode.BW), kvStore.getPublicCertificate().getPublicKey());
		KeyFixture.expect(ErrorCode.LANR_KV_DATACOLLECTIONPOINT_MANDATORY, () -> lqs.createLanrPseudonym("123456789", Method.PCI));
	}
}
