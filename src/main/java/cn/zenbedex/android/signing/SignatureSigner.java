/*
 * Turns a plain text and a key pair into a SignedRequest. Only the private key is used for
 * signing; the public key and the request id are passed through unchanged.
 */
package cn.zenbedex.android.signing;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

import cn.zenbedex.android.request.SignedRequest;

/**
 * Signs the UTF-8 bytes of the plain text with the private key (SHA256withRSA).
 */
public class SignatureSigner implements Signer {
    public static final String ALGORITHM = "SHA256withRSA";

    @Override
    public SignedRequest sign(final String plainText, final PublicKey publicKey,
        final PrivateKey privateKey, final String requestId) {
        try {
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initSign(privateKey);
            signature.update(plainText.getBytes(StandardCharsets.UTF_8));
            return new SignedRequest(plainText, signature.sign(), publicKey, requestId);
        } catch (GeneralSecurityException e) {
            // A missing algorithm or an unusable key comes out as an unchecked
            // IllegalStateException that keeps the cause, so callers of sign need no checked
            // handling.
            throw new IllegalStateException(e);
        }
    }
}
