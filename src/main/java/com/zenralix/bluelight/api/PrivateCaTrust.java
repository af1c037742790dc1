/*
 * Builds SSL socket factories that accept only server chains leading to the CA certificate bundled
 * as the ca.crt.der asset. A lazily created singleton loads that certificate once into an
 * in-memory keystore under the alias ca. createSslSocketFactory then builds a new TLS context on
 * top of it each time it is called.
 */
package com.zenralix.bluelight.api;

import android.content.Context;

import com.zenralix.bluelight.App;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class PrivateCaTrust {
    private static PrivateCaTrust instance;
    private KeyStore keyStore;

    /**
     * The first call loads the certificate asset through the application context from App.
     */
    public static PrivateCaTrust getInstance() {
        if (instance == null) {
            instance = new PrivateCaTrust(App.getInstance());
        }
        return instance;
    }

    private PrivateCaTrust(Context context) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            InputStream certificateStream = new BufferedInputStream(context.getAssets().open("ca.crt.der"));
            Certificate certificate;
            try {
                certificate = certificateFactory.generateCertificate(certificateStream);
            } finally {
                certificateStream.close();
            }
            this.keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            this.keyStore.load(null, null);
            this.keyStore.setCertificateEntry("ca", certificate);
        } catch (Exception e) {
            e.printStackTrace();
            this.keyStore = null;
        }
    }

    /**
     * Key managers and randomness are left null, so no client certificate is offered and the
     * platform's default randomness is used.
     */
    public final SSLSocketFactory createSslSocketFactory() throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        if (this.keyStore != null) {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(this.keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        }
        throw new RuntimeException("No KeyStore");
    }
}
