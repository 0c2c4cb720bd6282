package org.lanrino.pseudonymisierung.impl;

import java.nio.file.Path;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Date;
import java.util.Properties;

import org.lanrino.pseudonymisierung.api.CertificateStore;
import org.lanrino.pseudonymisierung.beans.CertificateIdentity;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.joda.time.DateTime;

/**
 * Abstrakte Klasse für die Entschlüsselung von Pseudonymen.
 *
 */
public abstract class AbstractDepseudonymisationTool extends AbstractTool {

    /**
     * Verwaltung der Zertifikate.
     */
    protected CertificateStore certificateStore;

    /**
     * Privater Schlüssel des Datensammelstelle/Bundesland.
     */
    protected PrivateKey privateKey;

    /**
     * Öffentliche Schlüssel des Datensammelstelle/Bundesland.
     */
    protected PublicKey publicKey;

    /**
     * Datensammelstelle/Bundesland.
     * 
     * @param p
     *            Einstellungen
     * @throws PseudonymisationException
     *             Fehler bei der Generierung
     */
    public AbstractDepseudonymisationTool(Properties p) throws PseudonymisationException {
        // Requires registration directory, state code and data collection point in the properties.
        // Without a password no private keys are read, and the constructor fails when it asks for
        // one.
        initInstance(new CertificateStoreImpl(p));
    }

    /**
     * Datensammelstelle/Bundesland.
     * 
     * @param registrationDir
     *            Vereinbarungsverzeichnis
     * @param certificateIdentity
     *            Datensammelstelle/Bundesland
     * @param password
     *            Passwort der Keystores
     * @throws PseudonymisationException
     *             Fehler bei der Generierung
     */
    public AbstractDepseudonymisationTool(Path registrationDir,
                                          CertificateIdentity certificateIdentity,
                                          String password) throws PseudonymisationException {
        // The password must open every matching PKCS12 file in the registration directory,
        // otherwise construction fails.
        initInstance(new CertificateStoreImpl(registrationDir, certificateIdentity, password));
    }

    /**
     * Initialisierung.
     * 
     * @param aCertificateStore
     *            Verwaltung der Zertifikate
     * @throws PseudonymisationException
     *             Fehler bei der Generierung
     */
    private void initInstance(CertificateStore aCertificateStore) throws PseudonymisationException {
        // Both keys are looked up for the same instant, so they come from certificates that are
        // valid at the same moment.
        certificateStore = aCertificateStore;
        Date now = DateTime.now().toDate();
        // Throws when no private key certificate is valid now, so a tool instance only exists with
        // a usable private key.
        privateKey = aCertificateStore.getPrivateKey(now);
        publicKey = aCertificateStore.getPublicCertificate(now).getPublicKey();
    }

}
