package org.lanrino.pseudonymisierung.impl;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.NotDirectoryException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang3.StringUtils;
import org.lanrino.pseudonymisierung.api.CertificateStore;
import org.lanrino.pseudonymisierung.api.X509CertificateGenerator;
import org.lanrino.pseudonymisierung.beans.CertificateIdentity;
import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.enums.DataCollectionPoint;
import org.lanrino.pseudonymisierung.enums.StateCode;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.lanrino.pseudonymisierung.impl.exception.KeyStoreLoadException;
import org.lanrino.pseudonymisierung.impl.exception.KeyStorePasswordException;
import org.lanrino.pseudonymisierung.impl.helper.CertificateComparator;
import org.lanrino.pseudonymisierung.impl.helper.FileHelper;
import org.lanrino.pseudonymisierung.impl.helper.PropertiesHelper;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Verwaltung der Zertifikate.
 *
 */
public class CertificateStoreImpl extends AbstractTool implements CertificateStore {

    private static final Logger LOG = LoggerFactory.getLogger(CertificateStoreImpl.class);

    /**
     * Privater Schlüssel.
     */
    private final ConcurrentMap<X509Certificate, PrivateKey> privateKeyStore = new ConcurrentHashMap<X509Certificate, PrivateKey>();

    /**
     * Zertifikat.
     */
    private final List<X509Certificate> privateCerts = new ArrayList<X509Certificate>();

    /**
     * Zertifikat.
     */
    private final List<X509Certificate> publicKeys = new ArrayList<X509Certificate>();

    /**
     * Passwort der Schlüssel.
     */
    private final String password;

    /**
     * Vereinbarungsverzeichnis.
     */
    private final Path registrationDir;

    /**
     * Einrichtung.
     */
    private final CertificateIdentity certificateIdentity;

    /**
     * Verwaltung der Zertifikate.
     *
     * @param p Einstellungen
     * @throws PseudonymisationException Fehler bei der Generierung
     */
    public CertificateStoreImpl(Properties p) throws PseudonymisationException {
        // Only these three are mandatory; the password is optional and only controls whether
        // private keys are read.
        validateProperties(p, Config.REGISTRATION_DIR, Config.CERTIFICATE_STATE_CODE,
                Config.CERTIFICATE_DATACOLLECTIONPOINT);
        // May be null or blank, in which case only public certificates are loaded.
        password = p.getProperty(Config.CERTIFICATE_PASSWORD.getPropertyKey());
        registrationDir = Paths.get(PropertiesHelper.getPropertyWithException(p, Config.REGISTRATION_DIR));
        // Registriertes Bundesland
        StateCode sc = StateCode.fromString(PropertiesHelper.getPropertyWithException(p, Config.CERTIFICATE_STATE_CODE));
        // Registrierten Level
        DataCollectionPoint dcp = DataCollectionPoint
                .fromString(PropertiesHelper.getPropertyWithException(p, Config.CERTIFICATE_DATACOLLECTIONPOINT));
        certificateIdentity = new CertificateIdentity(dcp, sc);
        // Lese alle Zertifikate aus dem Vereinbarungsverzeichnis.
        if (StringUtils.isNotBlank(password)) {
            // Private Schlüssel nur mit Passwort lesen
            readPrivateKeyStores();
        }
        // Public certificates are always read, with or without a password.
        readPublicKeyStores();
    }

    /**
     * Verwaltung der Zertifikate.
     *
     * @param aRegistrationDir    Vereinbarungsverzeichnis
     * @param aCertificateIdentity  Datensammelstelle/Bundesland
     * @param aPassword           Passwort der Schlüssel
     * @throws PseudonymisationException Fehler bei der Generierung
     */
    public CertificateStoreImpl(Path aRegistrationDir,
                                CertificateIdentity aCertificateIdentity,
                                String aPassword) throws PseudonymisationException {
        // This password is used both to open each PKCS12 file and to unlock its key entry.
        password = aPassword;
        registrationDir = aRegistrationDir;
        certificateIdentity = aCertificateIdentity;
        // Lese alle Zertifikate aus dem Vereinbarungsverzeichnis.
        readPrivateKeyStores();
        readPublicKeyStores();
    }

    /**
     * Verwaltung der Zertifikate.
     *
     * @param aRegistrationDir      Vereinbarungsverzeichnis
     * @param aCertificateIdentity  Datensammelstelle/Bundesland
     * @throws PseudonymisationException Fehler bei der Generierung
     */
    public CertificateStoreImpl(Path aRegistrationDir,
                                CertificateIdentity aCertificateIdentity) throws PseudonymisationException {
        // Public certificates only; no private keystores are read for this store.
        password = "";
        registrationDir = aRegistrationDir;
        certificateIdentity = aCertificateIdentity;
        // Lese alle Zertifikate aus dem Vereinbarungsverzeichnis.
        readPublicKeyStores();
    }

    /**
     * Liefert den privaten Schlüssel.
     *
     * @return Privater Schlüssel
     * @throws PseudonymisationException Fehler bei der Generierung
     */
    public PrivateKey getPrivateKey() throws PseudonymisationException {
        // Uses the current time as the lookup instant.
        return getPrivateKeyByDateInternal(DateTime.now());
    }

    /**
     * Liefert den privaten Schlüssel zum Zeitpunkt.
     *
     * @param date Zeitstempel
     * @return Privater Schlüssel
     * @throws PseudonymisationException Fehler bei der Generierung
     */
    @Override
    public PrivateKey getPrivateKey(Date date) throws PseudonymisationException {
        return getPrivateKeyByDateInternal(new DateTime(date));
    }

    /**
     * Liefert den privaten Schlüssel zum Zeitpunkt.
     *
     * @param date Zeitstempel
     * @return Privater Schlüssel
     * @throws PseudonymisationException Fehler bei der Generierung
     */
    public PrivateKey getPrivateKey(Calendar date) throws PseudonymisationException {
        return getPrivateKeyByDateInternal(new DateTime(date));
    }

    /**
     * Liefert den privaten Schlüssel zum Zeitpunkt.
     *
     * @param dateToCheck Zeitstempel
     * @return Privater Schlüssel
     * @throws PseudonymisationException Fehler bei der Generierung
     */
    private PrivateKey getPrivateKeyByDateInternal(DateTime dateToCheck)
            throws PseudonymisationException {
        // Checked before the date search, so a store without a password reports the missing
        // password property rather than a date error.
        if (StringUtils.isBlank(password)) {
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.PROPERTY,
                    new String[]{Config.CERTIFICATE_PASSWORD.getPropertyKey()});
        }
        // Scans in comparator order and returns the first match. Where validity periods overlap,
        // the sort order decides which key is used.
        for (X509Certificate p12Entry : privateCerts) {
            // Both bounds are strict, so an instant exactly equal to notBefore or notAfter matches
            // no certificate.
            if (dateToCheck.isAfter(new DateTime(p12Entry.getNotBefore()))
                    && dateToCheck.isBefore(new DateTime(p12Entry.getNotAfter()))) {
                // The map is keyed by certificate equality, which for X509Certificate compares the
                // encoded form.
                return privateKeyStore.get(p12Entry);
            }
        }
        // No certificate covers the instant. The instant is passed into the error message.
        throw new PseudonymisationException(PseudonymisationException.ErrorCode.CERTIFICATE_DATES_NOT_VALID,
                new String[]{dateToCheck.toString()});
    }

    /**
     * Liefert das Zertifikat.
     *
     * @return Zertifikat
     * @throws PseudonymisationException Fehler bei der Generierung
     */
    public X509Certificate getPublicCertificate() throws PseudonymisationException {
        return getPublicKeyByDateInternal(DateTime.now());
    }

    /**
     * Liefert das Zertifikat zum Zeitpunkt.
     *
     * @param date Zeitstempel
     * @return Zertifikat
     * @throws PseudonymisationException Fehler bei der Generierung
     */
    @Override
    public X509Certificate getPublicCertificate(Date date) throws PseudonymisationException {
        return getPublicKeyByDateInternal(new DateTime(date));
    }

    /**
     * Liefert das Zertifikat zum Zeitpunkt.
     *
     * @param date Zeitstempel
     * @return Zertifikat
     * @throws PseudonymisationException Fehler bei der Generierung
     */
    public X509Certificate getPublicCertificate(Calendar date) throws PseudonymisationException {
        return getPublicKeyByDateInternal(new DateTime(date));
    }

    /**
     * Liefert das Zertifikat zum Zeitpunkt.
     *
     * @param dateToCheck Zeitstempel
     * @return Zertifikat für den privaten Schlüssel
     * @throws PseudonymisationException Fehler bei der Generierung
     */
    private X509Certificate getPublicKeyByDateInternal(DateTime dateToCheck)
            throws PseudonymisationException {
        // Same selection rule as for private keys: first match in sorted order, with strict bounds
        // on both ends.
        for (X509Certificate certEntry : publicKeys) {
            if (dateToCheck.isAfter(new DateTime(certEntry.getNotBefore()))
                    && dateToCheck.isBefore(new DateTime(certEntry.getNotAfter()))) {
                return certEntry;
            }
        }
        throw new PseudonymisationException(PseudonymisationException.ErrorCode.CERTIFICATE_DATES_NOT_VALID,
                new String[]{dateToCheck.toString()});
    }

    /**
     * Liest alle Public-Schlüssel ein.
     *
     * @throws PseudonymisationException Fehler bei der Generierung
     */
    private void readPublicKeyStores() throws PseudonymisationException {
        // Non-recursive glob. It matches only names that start with the identity's id name and end
        // in .cer, .crt or .prm; all other files are ignored.
        try (DirectoryStream<Path> certificateStream = Files.newDirectoryStream(registrationDir,
                certificateIdentity.getIdName() + "*.{cer,crt,prm}")) {
            for (Path path : certificateStream) {
                // A directory whose name happens to match the pattern is skipped rather than read
                // as a certificate.
                if (Files.isDirectory(path)) {
                    LOG.debug("Ignoriere Pfad: {}", path);
                    continue;
                }
                // Each matching file adds one entry; sorting happens only after all files have
                // been read.
                publicKeys.add(FileHelper.readCertificate(path));
            }
        } catch (NotDirectoryException e) {
            // Das angegebene Vereinbarungsverzeichnis ist kein Verzeichnis
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.REG_DIR_IS_NOT_A_DIR, e);
        } catch (NoSuchFileException e) {
            // Das angegebene Vereinbarungsverzeichnis existiert nicht
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.REG_DIR_NOT_EXIST, e);
        } catch (IOException e) {
            // Any other I/O error while listing the directory is reported as UNKNOWN.
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.UNKNOWN, e);
        }
        // Jetzt können wir nach Alter sortieren
        Collections.sort(publicKeys, new CertificateComparator());
    }

    /**
     * Liest alle P12-Schlüssel ein.
     *
     * @throws PseudonymisationException Fehler bei der Generierung
     */
    private void readPrivateKeyStores() throws PseudonymisationException {
        // Only .p12 files carrying the identity's id name as prefix are read.
        try (DirectoryStream<Path> p12Stream = Files.newDirectoryStream(registrationDir,
                certificateIdentity.getIdName() + "*.{p12}")) {
            for (Path path : p12Stream) {
                if (Files.isDirectory(path)) {
                    LOG.debug("Ignoriere Pfad: {}", path);
                    continue;
                }
                // A wrong password or a load failure aborts the whole read. Other key errors only
                // skip that one file.
                readPrivateKeyStore(path);
            }
            // Jetzt können wir nach Alter sortieren
            Collections.sort(privateCerts, new CertificateComparator());
        } catch (NotDirectoryException e) {
            // Das angegebene Vereinbarungsverzeichnis ist kein Verzeichnis
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.REG_DIR_IS_NOT_A_DIR, e);
        } catch (NoSuchFileException e) {
            // Das angegebene Vereinbarungsverzeichnis existiert nicht
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.REG_DIR_NOT_EXIST, e);
        } catch (IOException e) {
            // Any other I/O error while listing the directory is reported as UNKNOWN.
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.UNKNOWN, e);
        }
    }

    /**
     * Liest einen P12-Schlüssel ein.
     *
     * @param path Pfad des P12-Schlüssels
     * @throws PseudonymisationException Fehler bei der Generierung
     */
    private void readPrivateKeyStore(Path path) throws PseudonymisationException {
        try {
            KeyStore ks = FileHelper.readPkcs12KeyStore(path, password);
            // Only the entry under this fixed alias is used; any other entries in the file are
            // ignored. A file without a certificate and key under it is skipped.
            X509Certificate cert = (X509Certificate) ks.getCertificate(X509CertificateGenerator.CERTIFICATE_VALUE_NAME);
            PrivateKey key = (PrivateKey) ks.getKey(X509CertificateGenerator.CERTIFICATE_VALUE_NAME, password.toCharArray());
            if (cert == null || key == null) {
                LOG.debug("Ignoriere Zertifikat mit Pfad: {}", path);
                return;
            }
            privateCerts.add(cert);
            privateKeyStore.put(cert, key);
        } catch (KeyStoreLoadException e) {
            // Load failures other than a wrong password abort construction with
            // READ_PKCS12_COMMON.
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.READ_PKCS12_COMMON, e);
        } catch (KeyStorePasswordException e) {
            // Passwort stimmt nicht
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.READ_PKCS12, e.getCause());
        } catch (KeyStoreException | UnrecoverableKeyException | NoSuchAlgorithmException e) {
            // Überspringen
            LOG.debug("Ignoriere Zertifikat mit Pfad: {}", path);
        }
    }

    /**
     * Liefert die Datensammelstelle/Bundesland.
     *
     * @return Datensammelstelle/Bundesland
     */
    @Override
    public CertificateIdentity getCertificateIdentity() {
        return certificateIdentity;
    }

}
