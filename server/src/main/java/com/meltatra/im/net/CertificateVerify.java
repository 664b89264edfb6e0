package com.meltatra.im.net;

import java.security.cert.X509Certificate;

/**
 * Asked by VerifyingTrustManager whether to trust a chain that the default trust store rejects.
 */
public interface CertificateVerify {

    boolean doYouTrustCertificate(X509Certificate[] chain);
}
