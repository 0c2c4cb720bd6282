/*
 * Produces pseudonyms with a public key and identity prefix held by AbstractPseudonymisationTool.
 * The value is joined with a method name, RSA-encrypted, Base64-encoded and prefixed, which is the
 * format StringDepseudonymisatorImpl.decrypt parses. Constructors obtain key and identity through
 * the superclass from a key, a certificate file, a registration directory or properties, and fix a
 * default method. The overloads funnel into each other: the one-argument and list forms use that
 * default, the String form parses the method name, and encrypt(String, Method) builds the
 * plaintext. From there encryptInternal chooses the prefix and encryptAsymmetricInternal does the
 * cipher work.
 */
package org.lanrino.pseudonymisierung.impl;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.util.encoders.Base64;
import org.lanrino.pseudonymisierung.api.StringPseudonymisator;
import org.lanrino.pseudonymisierung.beans.CertificateIdentity;
import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.enums.Method;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;

public class StringPseudonymisatorImpl extends AbstractPseudonymisationTool implements StringPseudonymisator {


    // Standard-Methode
    private final Method method;

    public StringPseudonymisatorImpl(final PublicKey publicKey, final CertificateIdentity certificateIdentity)
        throws PseudonymisationException {
        super(publicKey, certificateIdentity);
        this.method = Method.UNDEFINED;
    }

    public StringPseudonymisatorImpl(final PublicKey publicKey, final CertificateIdentity certificateIdentity,
                                     final Method method) throws PseudonymisationException {
        super(publicKey, certificateIdentity);
        this.method = method;
    }

    public StringPseudonymisatorImpl(final Path cerFile) throws PseudonymisationException {
        super(cerFile);
        this.method = Method.UNDEFINED;
    }

    public StringPseudonymisatorImpl(final Path cerFile, final Method method)
        throws PseudonymisationException {
        super(cerFile);
        this.method = method;
    }

    public StringPseudonymisatorImpl(final Path registrationDir, final CertificateIdentity certificateIdentity)
        throws PseudonymisationException {
        super(registrationDir, certificateIdentity);
        this.method = Method.UNDEFINED;
    }

    public StringPseudonymisatorImpl(final Path registrationDir, final CertificateIdentity certificateIdentity,
                                     final Method method) throws PseudonymisationException {
        super(registrationDir, certificateIdentity);
        this.method = method;
    }

    public StringPseudonymisatorImpl(final Properties properties)
        throws PseudonymisationException {
        super(properties);
        // A missing or blank METHOD property leaves the default UNDEFINED instead of failing, so
        // the error is deferred to the first encrypt call that needs a default.
        final String methodString = properties.getProperty(Config.METHOD.getPropertyKey());
        if (StringUtils.isNotBlank(methodString)) {
            this.method = Method.fromString(methodString);
        }
        else {
            this.method = Method.UNDEFINED;
        }
    }

    @Override
    public String encrypt(final String toPseudonymisation, final Method pseudonymisationMethod) throws PseudonymisationException {
        final StringBuilder sb = new StringBuilder();
        // Plaintext layout is the trimmed value, the separator, then the enum name, e.g. " abc "
        // with method X becomes "abc", separator, "X"; decryptInternal later splits on the
        // separator and keeps only the first part.
        sb.append(toPseudonymisation.trim()).append(Config.SEPARATOR).append(pseudonymisationMethod.name());
        return encryptInternal(sb.toString());
    }

    /**
     * Each value uses the default method; the first failure throws and no partial list is
     * returned.
     */
    public List<String> encrypt(final List<String> plainTexts) throws PseudonymisationException {
        final List<String> pseudonymes = new ArrayList<>();
        for (final String plainText : plainTexts) {
            pseudonymes.add(encrypt(plainText));
        }
        return pseudonymes;
    }

    public String encrypt(final String toPseudonymisation, final String pseudonymisationMethod)
        throws PseudonymisationException {
        final Method methodToEncryptWith = Method.fromString(pseudonymisationMethod);
        return encrypt(toPseudonymisation, methodToEncryptWith);
    }

    public String encrypt(final String toPseudonymisation) throws PseudonymisationException {
        // The null test also covers a null method passed to a constructor; the reported property
        // key tells the caller which setting to supply.
        if (method == null || Method.UNDEFINED.equals(method)) {
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.PROPERTY, new String[]{Config.METHOD.getPropertyKey()});
        }
        return encrypt(toPseudonymisation, method);
    }

    public String encryptInternal(final String toPseudonymisation) throws PseudonymisationException {
        // defaultPrefix comes from the superclass and is read only when the supplier is called
        // after encryption.
        return encryptAsymmetricInternal(toPseudonymisation, () -> defaultPrefix);
    }

    @Override
    public String encryptInternal(final String toPseudonymisation, final Supplier<String> prefixSupplier)
        throws PseudonymisationException {
        return encryptAsymmetricInternal(toPseudonymisation, prefixSupplier);
    }

    /**
     * The whole UTF-8 plaintext is one raw RSA block, so it must fit in a single block for the key
     * size; equal input, key and prefix always give the same pseudonym.
     */
    public String encryptAsymmetricInternal(final String toPseudonymization, final Supplier<String> prefixSupplier)
        throws PseudonymisationException {
        final byte[] toEncrypt = toPseudonymization.trim().getBytes(StandardCharsets.UTF_8);
        final AsymmetricBlockCipher asymmetricBlockCipher = new RSAEngine();
        // The key parameter is fetched from the superclass on every call, before the cipher is
        // initialised.
        final AsymmetricKeyParameter keyParameter = getPublicKeyParameter();
        byte[] buffer;
        try {
            asymmetricBlockCipher.init(true, keyParameter);
            final byte[] cipherBytes = asymmetricBlockCipher.processBlock(toEncrypt, 0, toEncrypt.length);
            buffer = Base64.encode(cipherBytes);
        }
        catch (InvalidCipherTextException e) {
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.PSEUDONYMIZATION_EXIST, e);
        }
        final StringBuilder sb = new StringBuilder();
        // The supplier is called exactly once, after a successful encryption, and its value
        // becomes the identity part that the depseudonymisator compares.
        sb.append(prefixSupplier.get()).append(Config.SEPARATOR).append(new String(buffer, StandardCharsets.UTF_8));
        return sb.toString();
    }
}
