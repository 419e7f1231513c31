/*
 * A plain text with its signature bytes, the matching public key and a request id, all set once in
 * the constructor.
 */
package cn.zenbedex.android.request;

import java.security.PublicKey;

public class SignedRequest {
    public final String plainText;
    public final byte[] signature;
    public final PublicKey publicKey;
    public final String requestId;

    public SignedRequest(final String plainText, final byte[] signature, final PublicKey publicKey,
        final String requestId) {
        this.plainText = plainText;
        this.signature = signature;
        this.publicKey = publicKey;
        this.requestId = requestId;
    }
}
