/*
 * Registers a certificate file by reading it as X.509, checking its subject and file name, and
 * then copying the file unchanged into a registration directory. That directory is the only state;
 * it is fixed at construction, either read from properties after validation or passed in directly.
 * register(Properties) only resolves the certificate path and hands it to register(Path). That
 * method reads, checks and copies in that order, so a certificate that fails a check is never
 * copied. Every failure reaches the caller as a PseudonymisationException carrying an error code.
 */
package org.lanrino.pseudonymisierung.impl;

import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.lanrino.pseudonymisierung.api.Registration;
import org.lanrino.pseudonymisierung.beans.CertificateIdentity;
import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.enums.DataCollectionPoint;
import org.lanrino.pseudonymisierung.enums.StateCode;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.lanrino.pseudonymisierung.impl.helper.FileHelper;
import org.lanrino.pseudonymisierung.impl.helper.InitSecurity;
import org.lanrino.pseudonymisierung.impl.helper.PropertiesHelper;

public class RegistrationImpl extends AbstractTool implements Registration {

    static {
        InitSecurity.initSecurity();
    }

    /**
     * Target directory for registered copies; it is not checked here, so a missing directory only
     * shows up as an IOException during the copy, reported as UNKNOWN.
     */
    private final Path registrationDir;

    public RegistrationImpl(final Properties properties) throws PseudonymisationException {
        // The properties are validated for REGISTRATION_DIR before the value is read and turned
        // into a path.
        validateProperties(properties, Config.REGISTRATION_DIR);
        this.registrationDir = Paths.get(PropertiesHelper.getPropertyWithException(properties, Config.REGISTRATION_DIR));
    }

    /**
     * Takes the directory as given, with no validation, unlike the Properties constructor.
     */
    public RegistrationImpl(final Path registrationDir) {
        this.registrationDir = registrationDir;
    }

    public void register(final Properties properties) throws PseudonymisationException {
        final Path certificate = Paths.get(PropertiesHelper.getPropertyWithException(properties, Config.CERTIFICATE_FILE));
        register(certificate);
    }

    public void register(final Path certificate) throws PseudonymisationException {
        final X509Certificate x509Certificate = FileHelper.readCertificate(certificate);
        // The check must come before the copy so that only certificates with a usable subject and
        // matching file name reach the registration directory.
        checkCertificate(x509Certificate, certificate);
        copyCertificate(registrationDir, certificate);
    }

    private void copyCertificate(final Path registrationDir, final Path certificate) throws PseudonymisationException {
        // The copy keeps the source file name and places it under the absolute registration
        // directory, e.g. a source "in/X.cer" becomes "<registrationDir>/X.cer".
        final Path registrationCertificate = Paths.get(registrationDir.toAbsolutePath().toString(), certificate.getFileName().toString());
        try {
            // Without copy options Files.copy refuses to overwrite, so registering the same file
            // name twice fails instead of replacing the earlier certificate.
            Files.copy(certificate, registrationCertificate);
        }
        catch (final FileAlreadyExistsException e) {
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.CERTIFICATE_EXIST, e);
        }
        catch (final IOException e) {
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.UNKNOWN, e);
        }
    }

    private void checkCertificate(final X509Certificate x509Certificate, final Path certificate)
        throws PseudonymisationException {
        try {
            // Reads the subject distinguished name through the Bouncy Castle holder; an encoding
            // problem with the certificate ends in CERTIFICATE_UNKNOWN below.
            final X500Name x500Name = new JcaX509CertificateHolder(x509Certificate).getSubject();
            // The data collection point is taken from the first OU attribute of the subject and
            // the state from the first ST attribute.
            final String dataCollectionPoint = firstValue(x500Name, BCStyle.OU);
            final String stateCode = firstValue(x500Name, BCStyle.ST);
            // A missing or whitespace-only OU or ST rejects the certificate before any enum
            // conversion is attempted.
            if (StringUtils.isBlank(dataCollectionPoint) || StringUtils.isBlank(stateCode)) {
                throw new PseudonymisationException(PseudonymisationException.ErrorCode.CERTIFICATE_UNKNOWN_DATACOLLECTIONPOINTE);
            }
            final CertificateIdentity certificateIdentity = new CertificateIdentity(DataCollectionPoint.fromString(dataCollectionPoint), StateCode.fromString(stateCode));
            // This is a prefix test only: if the identity name were "ABC", both "ABC.cer" and
            // "ABC_2.pem" pass, while "x_ABC.cer" fails.
            if (!certificate.getFileName().toString().startsWith(certificateIdentity.getIdName())) {
                throw new PseudonymisationException(PseudonymisationException.ErrorCode.CERTIFICATE_NAME_UNKNOWN);
            }
        }
        catch (final CertificateEncodingException e) {
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.CERTIFICATE_UNKNOWN, e);
        }
    }
}
