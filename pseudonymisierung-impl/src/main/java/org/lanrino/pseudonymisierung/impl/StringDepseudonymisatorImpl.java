/*
 * Turns pseudonyms back into plain values with the private key and certificate store set up by
 * AbstractDepseudonymisationTool. A pseudonym is expected to be an identity name, a separator and
 * Base64 RSA ciphertext. decrypt checks that the identity equals this store's identity and strips
 * that prefix. decryptInternal then decodes and decrypts the ciphertext and drops the method
 * suffix added during pseudonymisation. The constructors differ only in how the certificate
 * identity is supplied.
 */
package org.lanrino.pseudonymisierung.impl;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.DecoderException;
import org.lanrino.pseudonymisierung.api.StringDepseudonymisator;
import org.lanrino.pseudonymisierung.beans.CertificateIdentity;
import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.enums.DataCollectionPoint;
import org.lanrino.pseudonymisierung.enums.StateCode;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;

public class StringDepseudonymisatorImpl extends AbstractDepseudonymisationTool implements StringDepseudonymisator {

    public StringDepseudonymisatorImpl(final Properties properties)
        throws PseudonymisationException {
        super(properties);
    }

    public StringDepseudonymisatorImpl(final Path registrationDir, final CertificateIdentity certificateIdentity,
                                       final String password) throws PseudonymisationException {
        super(registrationDir, certificateIdentity, password);
    }

    public StringDepseudonymisatorImpl(final Path registrationDir, final DataCollectionPoint dataCollectionPoint,
                                       final StateCode stateCode, final String password) throws PseudonymisationException {
        super(registrationDir, new CertificateIdentity(dataCollectionPoint, stateCode), password);
    }

    public StringDepseudonymisatorImpl(final Path registrationDir, final String dataCollectionPoint, final String stateCode,
                                       final String password) throws PseudonymisationException {
        super(registrationDir, new CertificateIdentity(DataCollectionPoint.fromString(dataCollectionPoint), StateCode.fromString(stateCode)), password);
    }

    @Override
    public String decrypt(final String pseudonym) throws PseudonymisationException {
        // String.split treats the separator as a regular expression and drops trailing empty
        // parts; exactly NUMBER_OF_SPLIT parts are required or the pseudonym is rejected.
        final String[] split = pseudonym.split(Config.SEPARATOR);
        if (split.length != Config.NUMBER_OF_SPLIT) {
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.PSEUDONYMIZATION_NR_CERTIFICATEID, new String[]{pseudonym});
        }
        // The first part is parsed as the identity of the tool that produced the pseudonym.
        final CertificateIdentity pseudonymisatorId = new CertificateIdentity(split[0]);
        if (pseudonymisatorId.equals(certificateStore.getCertificateIdentity())) {
            // Skips the prefix plus one separator, leaving only the ciphertext; e.g. a 5-character
            // prefix and 1-character separator start the substring at index 6.
            return decryptInternal(pseudonym.substring(split[0].length() + Config.SEPARATOR.length()));
        }
        else {
            // A pseudonym from another identity is rejected and reports that foreign identity name
            // rather than attempting decryption.
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.PSEUDONYMIZATION_IL_PSEUDONYM, new String[]{pseudonymisatorId.getIdName()});
        }
    }

    /**
     * Decrypts bare ciphertext with no identity check; decrypt calls it only after the prefix has
     * matched.
     */
    public String decryptInternal(final String pseudonym) throws PseudonymisationException {
        final byte[] toDecrypt = pseudonym.trim().getBytes(Config.UTF8_CHAR_SET);
        byte[] buffer;
        try {
            final byte[] cipherBytes = Base64.decode(toDecrypt);
            // The private key is re-parsed on every call; a parse failure surfaces as
            // CERTIFICATE_UNKNOWN from createCipherParams.
            final AsymmetricKeyParameter params = createCipherParams(privateKey.getEncoded());
            final AsymmetricBlockCipher asymmetricBlockCipher = new RSAEngine();
            asymmetricBlockCipher.init(false, params);
            buffer = asymmetricBlockCipher.processBlock(cipherBytes, 0, cipherBytes.length);
        }
        catch (DecoderException | InvalidCipherTextException e) {
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.DEPSEUDONYMIZATION_EXIST, e);
        }

        final String decrypted = new String(buffer, Config.UTF8_CHAR_SET);
        // The decrypted text is expected as value, separator, method name; more parts than
        // NUMBER_OF_SPLIT means the value itself held the separator and is rejected, while fewer
        // parts are accepted.
        final String[] decryptedParts = decrypted.split(Config.SEPARATOR);
        if (decryptedParts.length > Config.NUMBER_OF_SPLIT) {
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.PSEUDONYMIZATION_NR_METHOD, new String[]{decrypted});
        }

        // Only the value is returned; the method name appended during pseudonymisation is
        // discarded.
        return decryptedParts[0];
    }

    private AsymmetricKeyParameter createCipherParams(final byte[] key) throws PseudonymisationException {
        try {
            return PrivateKeyFactory.createKey(key);
        }
        catch (IOException e) {
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.CERTIFICATE_UNKNOWN, e);
        }
    }

    /**
     * Results keep the input order; the first failing pseudonym throws, and no partial list is
     * returned.
     */
    public List<String> decrypt(final List<String> pseudonymes) throws PseudonymisationException {
        final List<String> decrypted = new ArrayList<>();
        for (final String pseudonym : pseudonymes) {
            decrypted.add(decrypt(pseudonym));
        }
        return decrypted;
    }

}
