/*
 * Checks two pieces of the notify package. SignedRequestNotifier, given a SignatureSigner, signs
 * text with a private key and returns a SignedRequest carrying the request id, the public key and
 * the signature. It also passes that request to its observers, and the signature is then checked
 * independently. WeakObserverTask reaches its observer through the WeakReference in observerRef,
 * so once that reference is cleared, run does nothing.
 */
package cn.zenbedex.android.notify;

import static org.junit.Assert.*;

import cn.zenbedex.android.request.SignedRequest;
import cn.zenbedex.android.signing.SignatureSigner;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.util.*;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class NotifyTest {
    @Test
    public void signNotifiesObserversAndWeakTaskDispatches() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        SignedRequestNotifier notifier = new SignedRequestNotifier();
        notifier.setSigner(new SignatureSigner());
        List<Object> seen = new ArrayList<>();
        notifier.addObserver((o, arg) -> seen.add("a"));
        notifier.addObserver((o, arg) -> seen.add(arg));
        SignedRequest request = notifier.sign("text", keys.getPublic(), keys.getPrivate(), "r-1");
        // Both observers ran once, and the second received the returned request as its argument.
        assertEquals(2, seen.size());
        assertTrue(seen.contains(request));
        assertEquals("r-1", request.requestId);
        // A fresh Signature over the same UTF-8 bytes verifies, so the signature covers exactly
        // the text and matches the key stored in the request.
        Signature verifier = Signature.getInstance(SignatureSigner.ALGORITHM);
        verifier.initVerify(request.publicKey);
        verifier.update("text".getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(request.signature));

        List<Object> names = new ArrayList<>();
        Observer observer = (o, arg) -> names.add(arg);
        WeakObserverTask task = new WeakObserverTask("n-1", observer);
        task.run();
        assertEquals(List.of("n-1"), names);
        ((WeakReference<?>) ReflectionHelpers.getField(task, "observerRef")).clear(); // observer collected
        task.run();
        assertEquals(List.of("n-1"), names);
    }
}
