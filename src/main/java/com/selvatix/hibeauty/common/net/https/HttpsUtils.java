/*
 * Builds an SSLContext from an X.509 trust manager plus optional client key managers, returning
 * its socket factory together with that trust manager, the pair
 * OkHttpClient.Builder.sslSocketFactory takes. Checked security and IO exceptions come out as
 * IllegalStateException.
 */
package com.selvatix.hibeauty.common.net.https;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL socket factory for the http client.
 */
public class HttpsUtils {

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * Trusts the given certificates (null: the platform's trusted authorities); bksFile with its
     * password, when given, holds the client key.
     */
    public static SSLParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            SSLParams params = new SSLParams();
            params.trustManager = trustManager(certificates);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate; the null random source selects the
            // default one.
            sslContext.init(keyManagers(bksFile, password), new TrustManager[]{params.trustManager}, null);
            params.sSLSocketFactory = sslContext.getSocketFactory();
            return params;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static X509TrustManager trustManager(InputStream[] certificates) throws GeneralSecurityException, IOException {
        // A null store makes tmf.init use the platform's default trusted authorities.
        KeyStore keyStore = null;
        if (certificates != null) {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty store, so only the given certificates are trusted.
            keyStore.load(null);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (int i = 0; i < certificates.length; i++) {
                // Aliases are cert0, cert1, and so on; the streams are read here but not closed.
                keyStore.setCertificateEntry("cert" + i, factory.generateCertificate(certificates[i]));
            }
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        // The default algorithm's factory yields one trust manager, the X.509 one.
        return (X509TrustManager) tmf.getTrustManagers()[0];
    }

    private static KeyManager[] keyManagers(InputStream bksFile, String password) throws GeneralSecurityException, IOException {
        if (bksFile == null) {
            return null;
        }
        // BKS is the Bouncy Castle key store format available on Android.
        KeyStore keyStore = KeyStore.getInstance("BKS");
        // The same password opens the store and its key, so it must be non-null whenever bksFile
        // is given.
        keyStore.load(bksFile, password.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password.toCharArray());
        return kmf.getKeyManagers();
    }
}
