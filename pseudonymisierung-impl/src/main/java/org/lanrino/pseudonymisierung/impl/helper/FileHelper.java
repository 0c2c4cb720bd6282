/*
 * Reads PEM certificates and PKCS12 keystores from disk and builds dated file names for a
 * certificate identity. The static block registers the Bouncy Castle provider before any method
 * runs. readCertificate needs this because it asks the converter for that provider by name.
 * Keystore load failures are split into password errors and other load errors.
 */
package org.lanrino.pseudonymisierung.impl.helper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMParser;
import org.lanrino.pseudonymisierung.beans.CertificateIdentity;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.lanrino.pseudonymisierung.impl.exception.KeyStoreLoadException;
import org.lanrino.pseudonymisierung.impl.exception.KeyStorePasswordException;

public class FileHelper {

	private static final String DATE_FORMAT = "yyyyMMdd";
	private static final String KEYSTORE_TYPE = "PKCS12";

	static {
		InitSecurity.initSecurity();
	}

	private FileHelper() {}

	public static Path generatFile(Date notBefore, Path path, CertificateIdentity identity,
			String fileExtension) {
		// A new SimpleDateFormat is built on each call because that class is not thread-safe. The
		// name is idName, then an eight-digit yyyyMMdd stamp of notBefore, then the extension.
		String date = new SimpleDateFormat(DATE_FORMAT, Locale.GERMANY).format(notBefore);
		return Paths.get(path.toString(), identity.getIdName() + date + fileExtension);
	}

	/**
	 * Liest einen Zertifikatstext in das x509-Certificate-Objekt ein.
	 * 
	 * @param certificate Pfad zum Zertifikat
	 * @return Ein x509Zertifikat Objekt
	 * @throws PseudonymisationException
	 */
	public static X509Certificate readCertificate(Path certificate) throws PseudonymisationException {

		// The file is read in the platform default charset, and only the first PEM object is
		// converted.
		try (PEMParser in = new PEMParser(Files.newBufferedReader(certificate, Charset.defaultCharset()))) {

			return new JcaX509CertificateConverter()
					.setProvider(InitSecurity.SECURITY_PROVIDER)
					.getCertificate((X509CertificateHolder) in.readObject());

		}
		catch (IOException | CertificateException | IllegalStateException e) {
			throw new PseudonymisationException(PseudonymisationException.ErrorCode.READ_CER, e);
		}
	}

	public static KeyStore readPkcs12KeyStore(Path pkcs12file, String password)
			throws KeyStoreLoadException, KeyStorePasswordException {

		try {

			KeyStore keystore = KeyStore.getInstance(KEYSTORE_TYPE);
			// try-with-resources closes the stream before the keystore is returned. password must
			// not be null, since toCharArray is called on it.
			try (InputStream in = Files.newInputStream(pkcs12file)) {
				keystore.load(in, password.toCharArray());
			}

			return keystore;

		}
		catch (KeyStoreException | NoSuchAlgorithmException | CertificateException e) {
			throw new KeyStoreLoadException(e);
		}
		catch (IOException e) {
			// For a wrong password, KeyStore.load reports an IOException whose cause is
			// UnrecoverableKeyException. Only that case maps to KeyStorePasswordException. Any
			// other IOException, such as a missing file, becomes KeyStoreLoadException.
			if (e.getCause() instanceof UnrecoverableKeyException) {
				throw new KeyStorePasswordException(e);
			}
			throw new KeyStoreLoadException(e);
		}
	}
}
