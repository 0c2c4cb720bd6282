/*
 * Generates a self-signed RSA certificate for one data collection point and state, then writes it
 * as a PEM .cer file and a password-protected PKCS12 .p12 file into a registration directory. Each
 * constructor fixes the identity, target directory and password; the certificateGeneration
 * variants only work out the validity window and pass it to generateCertificateInternal. That
 * method runs the same chain every time: create a fresh key pair, build and self-check the signed
 * certificate, write the .cer, then the .p12. The no-argument variant also reads its dates from
 * the Properties kept by the Properties constructor.
 */
package org.lanrino.pseudonymisierung.impl;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.lanrino.pseudonymisierung.api.X509CertificateGenerator;
import org.lanrino.pseudonymisierung.beans.CertificateIdentity;
import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.enums.DataCollectionPoint;
import org.lanrino.pseudonymisierung.enums.StateCode;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException.ErrorCode;
import org.lanrino.pseudonymisierung.impl.helper.ConcurrentDateFormatAccess;
import org.lanrino.pseudonymisierung.impl.helper.FileHelper;
import org.lanrino.pseudonymisierung.impl.helper.InitSecurity;
import org.lanrino.pseudonymisierung.impl.helper.PropertiesHelper;
import org.joda.time.DateTime;

/**
 * Tool um ein selbstsigniertes Zertifikat (*.cer) samt PKCS12-Keystore (*.p12)
 * zu generieren.
 */
public class X509CertificateGeneratorImpl extends AbstractTool implements X509CertificateGenerator {

	/**
	 * Static and shared by every instance; it converts the start and end date strings from the
	 * properties into Date values.
	 */
	private static final ConcurrentDateFormatAccess DATE_FORMAT = new ConcurrentDateFormatAccess();

	/**
	 * Set only by the Properties constructor and null for the others; it is read again later, in
	 * the no-argument certificateGeneration, to get the dates.
	 */
	private final Properties properties;
	private final CertificateIdentity certificateIdentity;
	private final Path registrationDir;
	/**
	 * One passphrase guards both the private key entry and the PKCS12 store as a whole.
	 */
	private final String password;

	static {
		// Bouncy Castle Provider initialisieren
		InitSecurity.initSecurity();
	}

	/**
	 * Konstruktor.
	 * 
	 * @param properties Properties
	 * @throws PseudonymisationException wenn Eigenschaften invalide
	 */
	public X509CertificateGeneratorImpl(Properties properties) throws PseudonymisationException {
		this.properties = properties;
		// The data collection point, state code and registration directory keys are checked as a
		// group before any of them is read.
		validateProperties(properties, Config.CERTIFICATE_DATACOLLECTIONPOINT, Config.CERTIFICATE_STATE_CODE,
				Config.REGISTRATION_DIR);
		// The raw strings become enum values here, so an unknown value fails while the object is
		// being built, not later when the certificate is generated.
		DataCollectionPoint dataCollectionPoint = DataCollectionPoint
				.fromString(PropertiesHelper.getPropertyWithException(properties, Config.CERTIFICATE_DATACOLLECTIONPOINT));
		StateCode stateCode = StateCode
				.fromString(PropertiesHelper.getPropertyWithException(properties, Config.CERTIFICATE_STATE_CODE));
		this.certificateIdentity = new CertificateIdentity(dataCollectionPoint, stateCode);
		this.registrationDir = Paths.get(PropertiesHelper.getPropertyWithException(properties, Config.REGISTRATION_DIR));
		// The passphrase key is not part of the validated group above, but
		// getPropertyWithException still requires it to be present.
		this.password = PropertiesHelper.getPropertyWithException(properties, Config.CERTIFICATE_PASSWORD);
	}

	/**
	 * Konstruktor. Ermöglicht Konstruktion ohne Properties.
	 * 
	 * @param certificateIdentity   Einrichtungsinformationen
	 * @param registrationDir       hinterlegtes {@link Path} für *.cer / *.p12
	 *                              Zertifikat
	 * @param certificatePassphrase Passphrase für Berechtigung Zertifikat
	 */
	public X509CertificateGeneratorImpl(CertificateIdentity certificateIdentity, Path registrationDir,
			String certificatePassphrase) {
		this.properties = null;
		this.certificateIdentity = certificateIdentity;
		this.password = certificatePassphrase;
		this.registrationDir = registrationDir;
	}

	/**
	 * Konstruktor. Ermöglicht Konstruktion ohne Properties.
	 *
	 * @param dataCollectionPoint   weitere Informationen für Zertifikat
	 * @param stateCode             weitere Informationen für Zertifikat
	 * @param registrationDir       hinterlegtes {@link Path} für *.cer / *.p12
	 *                              Zertifikat
	 * @param certificatePassphrase Passphrase für Berechtigung Zertifikat
	 * @throws PseudonymisationException wenn Validierung der Eigenschaften
	 *                                   fehlschlägt
	 */
	public X509CertificateGeneratorImpl(DataCollectionPoint dataCollectionPoint, StateCode stateCode, Path registrationDir,
			String certificatePassphrase) throws PseudonymisationException {
		// Delegates to the identity-based constructor, so all non-Properties routes leave
		// properties null.
		this(new CertificateIdentity(dataCollectionPoint, stateCode), registrationDir, certificatePassphrase);
	}

	/**
	 * Konstruktor. Ermöglicht Konstruktion ohne Properties.
	 *
	 * @param dataCollectionPoint   weitere Informationen für Zertifikat
	 * @param stateCode             weitere Informationen für Zertifikat
	 * @param registrationDir       hinterlegtes {@link Path} für *.cer / *.p12
	 *                              Zertifikat
	 * @param certificatePassphrase Passphrase für Berechtigung Zertifikat
	 * @throws PseudonymisationException wenn Validierung der Eigenschaften
	 *                                   fehlschlägt
	 */
	public X509CertificateGeneratorImpl(String dataCollectionPoint, String stateCode, Path registrationDir,
			String certificatePassphrase) throws PseudonymisationException {
		this(new CertificateIdentity(DataCollectionPoint.fromString(dataCollectionPoint), StateCode.fromString(stateCode)),
				registrationDir, certificatePassphrase);
	}

	@Override
	public void certificateGeneration() throws PseudonymisationException {
		try {
			// The start date is required; the end date may be blank, and then it is start plus
			// DEFAULT_CERTIFICATE_VALID_DURATION years.
			Date startDate = DATE_FORMAT.convert(PropertiesHelper.getPropertyWithException(properties, Config.CERTIFICATE_STARTDATE));
			String endDateString = this.properties.getProperty(Config.CERTIFICATE_ENDDATE.getPropertyKey());
			Date endDate;
			if (StringUtils.isBlank(endDateString)) {
				// Joda's plusYears keeps month and day where it can, so a start on the 29th of
				// February lands on the 28th in a target year that is not a leap year.
				endDate = new DateTime(startDate).plusYears(DEFAULT_CERTIFICATE_VALID_DURATION).toDate();
			} else {
				endDate = new DateTime(DATE_FORMAT.convert(endDateString)).toDate();
			}
			this.generateCertificateInternal(startDate, endDate);
		} catch (ParseException e) {
			throw new PseudonymisationException(ErrorCode.CERTIFICATE_STARTDATE, e);
		}
	}

	/**
	 * The steps must run in this order, because both files need the finished certificate and the
	 * .p12 also needs the matching private key. If writing the .p12 fails, the .cer written before
	 * it is left on disk.
	 */
	private void generateCertificateInternal(Date startDate, Date endDate) throws PseudonymisationException {
		KeyPair rsaKeyPair = getRSAKeyPair();
		X509Certificate certificate = generateCertificate(startDate, rsaKeyPair, endDate);
		writeCER(certificate);
		writePKCS12(certificate, rsaKeyPair.getPrivate());
	}

	/**
	 * A new key pair is created on every call, using the provider registered by the static
	 * initializer; the algorithm and key size come from the inherited constants.
	 */
	private KeyPair getRSAKeyPair() throws PseudonymisationException {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM, InitSecurity.SECURITY_PROVIDER);
			SecureRandom random = new SecureRandom();
			generator.initialize(RSA_DEEP, random);
			return generator.generateKeyPair();
		} catch (NoSuchAlgorithmException | NoSuchProviderException e) {
			throw new PseudonymisationException(ErrorCode.KEY_PAIR, e);
		}
	}

	private X509Certificate generateCertificate(Date startDate, KeyPair keyPair, Date endDate)
			throws PseudonymisationException {

		// Both bounds are cut back to midnight in the default time zone, so a start at 10:30 gives
		// a notBefore of 00:00 that day.
		Date notBefore = new DateTime(startDate).withTimeAtStartOfDay().toDate();
		Date notAfter = new DateTime(endDate).withTimeAtStartOfDay().toDate();

		X500Name issuerName = buildX500Name();
		// Issuer and subject are the same name, which makes the certificate self-signed.
		X500Name subjectName = issuerName;
		// 64 random bits as a non-negative number, since X.509 serial numbers are positive.
		BigInteger serialNumber = new BigInteger(64, new SecureRandom());
		PublicKey publicKey = keyPair.getPublic();
		PrivateKey privateKey = keyPair.getPrivate();

		X509v3CertificateBuilder certificateBuilder = new JcaX509v3CertificateBuilder(issuerName, serialNumber, notBefore, notAfter,
				subjectName, publicKey);

		try {
			// The certificate is signed with SHA-256 and RSA, using the private key of the pair it
			// certifies.
			ContentSigner contentSigner = new JcaContentSignerBuilder("SHA256WithRSAEncryption").setProvider(InitSecurity.SECURITY_PROVIDER)
					.build(privateKey);
			X509Certificate certificate = new JcaX509CertificateConverter().setProvider(InitSecurity.SECURITY_PROVIDER)
					.getCertificate(certificateBuilder.build(contentSigner));
			// startDate is never before notBefore, so this check fails only when the end date's
			// midnight lies before startDate. In that case the end date was set before the start,
			// and a CertificateException is thrown.
			certificate.checkValidity(startDate);
			// The signature is checked against the certificate's own public key, which catches a
			// key pair that does not match.
			certificate.verify(publicKey);
			return certificate;
		} catch (OperatorCreationException | CertificateException | InvalidKeyException | NoSuchAlgorithmException
				| NoSuchProviderException | SignatureException e) {
			// Every signing, conversion, validity or verification failure ends up as the one
			// UNKNOWN error code.
			throw new PseudonymisationException(ErrorCode.UNKNOWN, e);
		}

	}

	/**
	 * Builds the name C=DE, ST=<state code>, OU=<data collection point>, with the parts in the
	 * order added; the identity's toString values go straight into the name.
	 */
	private X500Name buildX500Name() {
		X500NameBuilder nameBuilder = new X500NameBuilder(X500Name.getDefaultStyle());
		nameBuilder.addRDN(BCStyle.C, "DE");
		nameBuilder.addRDN(BCStyle.ST, certificateIdentity.getStateCode().toString());
		nameBuilder.addRDN(BCStyle.OU, certificateIdentity.getDataCollectionPoint().toString());
		return nameBuilder.build();
	}

	private void writeCER(X509Certificate signedCertificate) throws PseudonymisationException {
		try {
			// The file name comes from notBefore, the directory and the identity, just as it does
			// for the .p12; only the suffix passed in differs.
			Path fileCer = FileHelper.generatFile(signedCertificate.getNotBefore(), registrationDir, certificateIdentity,
					".cer");
			// The FileWriter is opened outside the try-with-resources, so the finally block closes
			// it even if creating the PEM writer fails.
			FileWriter certificateFileWriter = new FileWriter(fileCer.toFile());
			try (JcaPEMWriter pemWriter = new JcaPEMWriter(certificateFileWriter);) {
				pemWriter.writeObject(signedCertificate);
				// Flushing makes the PEM text reach the file before the writers are closed.
				pemWriter.flush();
			} finally {
				certificateFileWriter.close();
			}
		} catch (IOException e) {
			throw new PseudonymisationException(ErrorCode.WRITE_CER, e);
		}
	}

	private void writePKCS12(X509Certificate signedCertificate, PrivateKey privateKey) throws PseudonymisationException {
		Path fileP12 = FileHelper.generatFile(signedCertificate.getNotBefore(), registrationDir, certificateIdentity, ".p12");
		try {
			KeyStore outStore = KeyStore.getInstance("PKCS12");
			// Loading with a null stream creates an empty, in-memory PKCS12 store that is then
			// filled and saved.
			outStore.load(null, password.toCharArray());
			// The store holds one entry under CERTIFICATE_VALUE_NAME; its chain holds only the
			// self-signed certificate.
			outStore.setKeyEntry(CERTIFICATE_VALUE_NAME, privateKey, password.toCharArray(),
					new X509Certificate[] { signedCertificate });
			// Files.newOutputStream with no options creates the file, or truncates an existing
			// .p12 with the same name.
			try (OutputStream outputStream = Files.newOutputStream(fileP12)) {
				outStore.store(outputStream, password.toCharArray());
				outputStream.flush();
			}
		} catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
			throw new PseudonymisationException(ErrorCode.WRITE_PKCS12, e);
		}
	}

	@Override
	public void certificateGeneration(Date startDate) throws PseudonymisationException {
		// The end date is derived just as in the property-based variant: start plus the default
		// number of years.
		Date endDate = new DateTime(startDate).plusYears(DEFAULT_CERTIFICATE_VALID_DURATION).toDate();
		this.generateCertificateInternal(startDate, endDate);
	}

	@Override
	public void certificateGeneration(Date startDate, Date endDate) throws PseudonymisationException {
		this.generateCertificateInternal(startDate, endDate);
	}

	@Override
	public void certificateGeneration(Calendar startDate) throws PseudonymisationException {
		// Joda takes the Calendar directly for the end date, while the start is passed on as the
		// Calendar's Date.
		Date endDate = new DateTime(startDate).plusYears(DEFAULT_CERTIFICATE_VALID_DURATION).toDate();
		this.generateCertificateInternal(startDate.getTime(), endDate);
	}

	@Override
	public void certificateGeneration(Calendar startDate, Calendar endDate) throws PseudonymisationException {
		// Both Calendars are reduced to Date values; the caller must make sure the end falls on or
		// after the start, or the validity check fails.
		this.generateCertificateInternal(startDate.getTime(), endDate.getTime());
	}

}
