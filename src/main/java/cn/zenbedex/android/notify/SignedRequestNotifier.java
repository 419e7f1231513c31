/*
 * Signs a request through the Signer set by setSigner, then announces the result to
 * java.util.Observable observers before returning it. The constructor leaves signer null, so
 * setSigner must run before sign.
 */
package cn.zenbedex.android.notify;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Observable;

import cn.zenbedex.android.request.SignedRequest;
import cn.zenbedex.android.signing.Signer;

class SignedRequestNotifier extends Observable {
    private Signer signer;

    public SignedRequestNotifier() {

    }

    public SignedRequest sign(final String plainText, final PublicKey publicKey,
        final PrivateKey privateKey, final String requestId) {
        SignedRequest signedRequest = signer.sign(plainText,
            publicKey,
            privateKey,
            requestId);

        // notifyObservers does nothing unless the changed flag is set, and it clears the flag
        // after notifying, so each signature gets its own setChanged.
        setChanged();

        notifyObservers(signedRequest);

        return signedRequest;
    }

    public void setSigner(final Signer signer) {
        this.signer = signer;
    }
}
