/*
 * Checks that a PlatformTrustManager built from a default TrustConfig rejects a one-certificate
 * self-signed server chain with CertificateException, as a platform trust store that does not hold
 * that certificate would.
 */
package com.unity3d.player.ext;

import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;

public class PlatformTrustManagerTest {
    /**
     * PEM text, read as US-ASCII and parsed by the X.509 CertificateFactory; the test uses it only
     * as a chain that no platform root anchors.
     */
    private static final String SELF_SIGNED =
            "-----BEGIN CERTIFICATE-----\n"
            + "MIIBizCCATGgAwIBAgIUb/gUSXxC5H4ie01JyG/ITWiKMN4wCgYIKoZIzj0EAwIw\n"
            + "GzEZMBcGA1UEAwwQc2VsZi1zaWduZWQudGVzdDAeFw0yNjEyMTYyMzA1MTRaFw0z\n"
            + "NjEyMTMyMzA1MTRaMBsxGTAXBgNVBAMMEHNlbGYtc2lnbmVkLnRlc3QwWTATBgcq\n"
            + "hkjOPQIBBggqhkjOPQMBBwNCAAQWltfUAieo095K8vGlZTjIhOWWTconYyCUlZnP\n"
            + "KEtgNHsLIRZtFSDIU+dNtdhj3BX3WbUrnMcVSLUYB+RJTBnJo1MwUTAdBgNVHQ4E\n"
            + "FgQU6SPe4F4T1uD4i1rmTVrQv0qDVQAwHwYDVR0jBBgwFoAU6SPe4F4T1uD4i1rm\n"
            + "TVrQv0qDVQAwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNIADBFAiAm3fMy\n"
            + "1yXddculEeyds/7Wv3Vb0Rt8PanbWBqpJf9bzgIhAJVrJdwUs8aeWIE/Xe4bMZsm\n"
            + "hMK9rcVETuSVG5LEqfrd\n"
            + "-----END CERTIFICATE-----\n";

    @Test
    public void selfSignedServerChainIsRefusedByThePlatformTrustStore() throws Exception {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(SELF_SIGNED.getBytes(StandardCharsets.US_ASCII)));
        PlatformTrustManager manager = new PlatformTrustManager(new TrustConfig());

        // The chain holds only the leaf. The auth type is the key-exchange name that JSSE passes
        // for ECDSA suites.
        assertThrows(CertificateException.class,
                () -> manager.checkServerTrusted(new X509Certificate[] {cert}, "ECDHE_ECDSA"));
    }
}
