/*
 * Builds TLS socket factories that trust only the single X.509 certificate read from an app asset.
 * The certificate is loaded once into an in-memory KeyStore when the shared instance is created,
 * and each createSocketFactory call builds a new SSLContext from that store.
 */
package com.taltevel.ads.network;

import android.content.Context;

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

public final class PinnedSocketFactory {

    private KeyStore trustStore;

    private static PinnedSocketFactory instance;

    public static PinnedSocketFactory getInstance(Context context) {
        // The first instance is kept for good, so if loading the certificate fails, every later
        // createSocketFactory call throws.
        if (instance == null) {
            instance = new PinnedSocketFactory(context);
        }

        return instance;
    }

    private PinnedSocketFactory(Context context) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            InputStream caInput = new BufferedInputStream(context.getAssets().open("ca.virgo.der"));
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
            } finally {
                caInput.close();
            }

            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null sets up an empty store that holds only the one entry added below.
            trustStore.load(null, null);
            trustStore.setCertificateEntry("ca", ca);

        } catch (Exception e) {
            e.printStackTrace();
            // A null store is what createSocketFactory checks to report that setup failed.
            trustStore = null;
        }
    }

    public SSLSocketFactory createSocketFactory() throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        if (trustStore == null) {
            throw new RuntimeException("No KeyStore");
        }

        // Create a TrustManager that trusts the CAs in our KeyStore
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore);

        // Create an SSLContext that uses our TrustManager
        SSLContext context = SSLContext.getInstance("TLS");
        // No key managers are given, so no client certificate is offered. A null random source
        // makes the default one be used.
        context.init(null, tmf.getTrustManagers(), null);

        return context.getSocketFactory();
    }

}
