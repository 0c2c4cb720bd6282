/*
 * Registers the Bouncy Castle JCA provider under the name BC. The null check keeps repeated calls
 * from adding it twice.
 */
package org.lanrino.pseudonymisierung.impl.helper;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class InitSecurity {

	public static final String SECURITY_PROVIDER = "BC";

	private InitSecurity() {}

	public static void initSecurity() {
		if (Security.getProvider(SECURITY_PROVIDER) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}
}
