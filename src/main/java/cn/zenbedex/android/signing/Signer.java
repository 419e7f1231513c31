/*
 * Contract for making a SignedRequest from text, a key pair and a request id.
 */
package cn.zenbedex.android.signing;

import java.security.PrivateKey;
import java.security.PublicKey;

import cn.zenbedex.android.request.SignedRequest;

public interface Signer {
    SignedRequest sign(String plainText, PublicKey publicKey, PrivateKey privateKey, String requestId);
}
