/*
 * Checks that SignedRequest.extract checks an RSA signature over the payload against a certificate
 * before it parses the payload. The test makes a throwaway PKCS12 key pair with keytool in the
 * temporary folder. It signs the UTF-8 payload bytes with SHA1withRSA and stores the Base64
 * signature on the request. It then expects extract to return the parsed map for the signed text,
 * and to throw once the payload text is replaced.
 */
package com.renratro.android.pss.cryptography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void extractAcceptsTheSignedPayloadAndRejectsAnAlteredOne() throws Exception {
        File store = new File(tmp.getRoot(), "signer.p12");
        // keytool must be on the PATH of the JVM running the test; inheritIO shows its output, and
        // a nonzero exit code fails the assertion below before any key is loaded.
        Process keytool = new ProcessBuilder("keytool", "-genkeypair", "-alias", "signer", "-keyalg", "RSA",
                "-keysize", "2048", "-dname", "CN=signer", "-validity", "1", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "changeit").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        // The algorithm and the byte encoding used here have to match what extract checks, or even
        // the unaltered payload would be refused.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign((PrivateKey) keyStore.getKey("signer", "changeit".toCharArray()));
        SignedRequest request = new SignedRequest();
        request.Payload = "{\"action\":\"lock\",\"pin\":\"1234\"}";
        signer.update(request.Payload.getBytes(StandardCharsets.UTF_8));
        request.Signature = Base64.getEncoder().encodeToString(signer.sign());

        Map<?, ?> payload = request.extract(Map.class, keyStore.getCertificate("signer"));
        assertEquals("lock", payload.get("action"));

        // Only the payload changes and the signature still belongs to the first text, so extract
        // must throw; any exception type passes.
        request.Payload = "{\"action\":\"wipe\",\"pin\":\"1234\"}";
        try {
            request.extract(Map.class, keyStore.getCertificate("signer"));
            fail("an altered payload was accepted");
        } catch (Exception expected) {
        }
    }
}
