/*
 * Decides trust for TLS peers by delegating to the platform's default X509 trust manager. Only a
 * server chain that the default rejects is passed to the CertificateVerify: a true answer accepts
 * it, and a false one rethrows the original exception. Client checks and the accepted issuers pass
 * straight through unchanged.
 */
package com.meltatra.im.net;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts what the default trust store trusts; a server chain that it rejects goes to a CertificateVerify.
 */
public class VerifyingTrustManager implements X509TrustManager {

    private final X509TrustManager standard;
    private final CertificateVerify verify;

    public VerifyingTrustManager(CertificateVerify verify) throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trust store.
        tmf.init((KeyStore) null);
        // Takes the factory's first manager, cast to the X509 form.
        this.standard = (X509TrustManager) tmf.getTrustManagers()[0];
        this.verify = verify;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        standard.checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            standard.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            // Asked only after the standard check has failed; rethrowing e keeps the standard
            // manager's reason.
            if (!verify.doYouTrustCertificate(chain))
                throw e;
        }
    }

    public X509Certificate[] getAcceptedIssuers() {
        return standard.getAcceptedIssuers();
    }
}
