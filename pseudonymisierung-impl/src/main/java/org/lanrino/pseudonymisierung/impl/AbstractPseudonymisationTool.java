package org.lanrino.pseudonymisierung.impl;

import java.io.IOException;
import java.nio.file.Path;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.lanrino.pseudonymisierung.api.CertificateStore;
import org.lanrino.pseudonymisierung.beans.CertificateIdentity;
import org.lanrino.pseudonymisierung.enums.DataCollectionPoint;
import org.lanrino.pseudonymisierung.enums.StateCode;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.lanrino.pseudonymisierung.impl.helper.FileHelper;
import org.joda.time.DateTime;

/**
 * Abstrakte Klasse für die Pseudonymisierung von Daten.
 *
 */
public abstract class AbstractPseudonymisationTool extends AbstractTool {

    /**
     * Öffentliche Schlüssel des Datensammelstelle/Bundesland.
     */
    protected PublicKey publicKey;

    /**
     * Literal des Schlüsselnamens.
     */
    protected final String defaultPrefix;

    /**
     * Datensammelstelle/Bundesland.
     *
     * @param certificateIdentity Datensammelstelle/Bundesland
     * @param aPublicKey          Öffentliche Schlüssel
     * @throws PseudonymisationException Fehler bei der Generierung
     */
    public AbstractPseudonymisationTool(PublicKey aPublicKey,
                                        CertificateIdentity certificateIdentity) throws PseudonymisationException {
        // Zertifikat
        setPublicKey(aPublicKey);
        // Schlüsselname
        defaultPrefix = certificateIdentity.getIdName();
    }

    /**
     * Datensammelstelle/Bundesland.
     *
     * @param cerFile Pfad der Zertifikate
     * @throws PseudonymisationException Fehler bei der Generierung
     */
    public AbstractPseudonymisationTool(Path cerFile) throws PseudonymisationException {
        // No validity date check happens here, unlike the store-based constructors, which take the
        // certificate valid now.
        X509Certificate cert = FileHelper.readCertificate(cerFile);
        setPublicKey(cert.getPublicKey());
        try {
            JcaX509CertificateHolder x509CertificateHolder = new JcaX509CertificateHolder(cert);
            X500Name subject = x509CertificateHolder.getSubject();
            // The data collection point comes from OU and the state from ST of the subject. Only
            // the first value of the first matching RDN is used.
            String datensammelstelleString = firstValue(subject, BCStyle.OU);
            String bundeslandString = firstValue(subject, BCStyle.ST);
            // Blank or missing values are rejected before the enum lookups, so they are reported
            // as an unknown data collection point.
            if (StringUtils.isBlank(datensammelstelleString) || StringUtils.isBlank(bundeslandString)) {
                throw new PseudonymisationException(
                        PseudonymisationException.ErrorCode.CERTIFICATE_UNKNOWN_DATACOLLECTIONPOINTE);
            }
            // The key name prefix is derived from the certificate's own subject, not from any
            // caller argument.
            CertificateIdentity certificateIdentity = new CertificateIdentity(
                    DataCollectionPoint.fromString(datensammelstelleString),
                    StateCode.fromString(bundeslandString));
            defaultPrefix = certificateIdentity.getIdName();
        } catch (CertificateEncodingException e) {
            // Encoding failures while wrapping the certificate are reported as an unknown
            // certificate.
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.CERTIFICATE_UNKNOWN, e);
        }
    }

    /**
     * Datensammelstelle/Bundesland.
     *
     * @param registrationDir     Vereinbarungsverzeichnis
     * @param certificateIdentity Datensammelstelle/Bundesland
     * @throws PseudonymisationException Fehler bei der Generierung
     */
    public AbstractPseudonymisationTool(Path registrationDir,
                                        CertificateIdentity certificateIdentity) throws PseudonymisationException {
        // Public-only store: no password is given and no private keystores are read.
        CertificateStore certificateStore = new CertificateStoreImpl(registrationDir, certificateIdentity);
        // Takes the certificate valid right now and throws CERTIFICATE_DATES_NOT_VALID if there is
        // none.
        Certificate cert = certificateStore.getPublicCertificate(DateTime.now().toDate());
        defaultPrefix = certificateIdentity.getIdName();
        setPublicKey(cert.getPublicKey());
    }

    /**
     * Datensammelstelle/Bundesland.
     *
     * @param p Einstellungen
     * @throws PseudonymisationException Fehler bei der Generierung
     */
    public AbstractPseudonymisationTool(Properties p) throws PseudonymisationException {
        // This store also reads private keystores when a password is configured, although only the
        // public certificate is used here.
        CertificateStore certificateStore = new CertificateStoreImpl(p);
        Certificate cert = certificateStore.getPublicCertificate(DateTime.now().toDate());
        // The prefix comes from the identity configured in the properties, not from the
        // certificate subject.
        defaultPrefix = certificateStore.getCertificateIdentity().getIdName();
        setPublicKey(cert.getPublicKey());
    }

    // ---
    // Gemeinsame Methoden
    // ---

    /**
     * Setzt den öffentlichen Schlüssel.
     *
     * @param aPublicKey Öffentlicher Schlüssel
     * @throws PseudonymisationException Fehler bei der Generierung
     */
    void setPublicKey(PublicKey aPublicKey) throws PseudonymisationException {
        // No check is made here; every constructor sets the key exactly once.
        publicKey = aPublicKey;
    }

    /**
     * Liefert den öffentlichen Schlüssel in BouncyCastle Typ.
     *
     * @return Öffentliche Schlüssel
     * @throws PseudonymisationException Fehler bei der Generierung
     */
    protected AsymmetricKeyParameter getPublicKeyParameter() throws PseudonymisationException {
        try {
            // getEncoded yields the standard X.509 public key encoding, which BouncyCastle parses
            // into its own parameter type. Unparsable keys become CERTIFICATE_UNKNOWN.
            return PublicKeyFactory.createKey(publicKey.getEncoded());
        } catch (IOException e) {
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.CERTIFICATE_UNKNOWN, e);
        }
    }

    /**
     * Liefert den öffentlichen Schlüssel in nativen JCA Typ.
     *
     * @return Öffentliche Schlüssel
     */
    protected PublicKey getPublicKeyPlain() {
        // Returns the held instance; no conversion takes place.
        return publicKey;
    }

}
