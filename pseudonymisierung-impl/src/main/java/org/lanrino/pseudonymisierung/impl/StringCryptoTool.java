/*
 * Encrypts and decrypts single strings with RSA, taking the key on each call, so instances hold no
 * state. encrypt trims the text, encodes it as UTF-8, runs one raw RSAEngine block with the public
 * key and Base64-encodes the result. decrypt reverses these steps with the private key: trim,
 * Base64-decode, one RSA block, then UTF-8 decoding. Output of encrypt is the expected input of
 * decrypt with the matching private key.
 */
package org.lanrino.pseudonymisierung.impl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.DecoderException;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.lanrino.pseudonymisierung.impl.helper.InitSecurity;

public class StringCryptoTool {

    static {
        InitSecurity.initSecurity();
    }

    /**
     * The whole UTF-8 input is processed as one RSA block, so it must fit within a single block
     * for the key's size.
     */
    public String encrypt(final String toEncrypt, final PublicKey publicKey) throws PseudonymisationException {
        final byte[] toEncryptBytes = toEncrypt.trim().getBytes(StandardCharsets.UTF_8);
        final AsymmetricBlockCipher asymmetricBlockCipher = new RSAEngine();
        byte[] buffer;
        try {
            // The JCA key is re-parsed from its encoded form on every call into the Bouncy Castle
            // parameter the engine needs.
            asymmetricBlockCipher.init(true, PublicKeyFactory.createKey(publicKey.getEncoded()));
            final byte[] cipherBytes = asymmetricBlockCipher.processBlock(toEncryptBytes, 0, toEncryptBytes.length);
            // Raw RSA without padding is deterministic, so equal inputs under the same key give
            // equal Base64 output.
            buffer = Base64.encode(cipherBytes);
        }
        catch (InvalidCipherTextException | IOException e) {
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.PSEUDONYMIZATION_EXIST, e);
        }
        return new String(buffer, StandardCharsets.UTF_8);
    }

    public String decrypt(final String toDecrypt, final PrivateKey privateKey) throws PseudonymisationException {
        // Leading and trailing whitespace, such as a line break, is dropped before Base64
        // decoding.
        final byte[] toDecryptBytes = toDecrypt.trim().getBytes(StandardCharsets.UTF_8);
        byte[] buffer;
        try {
            final AsymmetricBlockCipher asymmetricBlockCipher = new RSAEngine();
            asymmetricBlockCipher.init(false, PrivateKeyFactory.createKey(privateKey.getEncoded()));
            final byte[] cipherBytes = Base64.decode(toDecryptBytes);
            buffer = asymmetricBlockCipher.processBlock(cipherBytes, 0, cipherBytes.length);
        }
        catch (DecoderException | InvalidCipherTextException | IOException e) {
            throw new PseudonymisationException(PseudonymisationException.ErrorCode.DEPSEUDONYMIZATION_EXIST, e);
        }
        return new String(buffer, StandardCharsets.UTF_8);
    }

}
