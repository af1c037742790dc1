// Stand-in for the app's API server, which can't be had: https://cc.vendor.example/getapis/proto
// (the signed, encrypted API list that ApiUrlResolver asks for) and the "feedback" URL it lists
// (where FeedbackRequest PUTs each feedback). It does the real work with its own JDK code, so it
// checks the app's side rather than reusing it; only the wire messages (ApiProtos) are shared.
//
// Keys (made once with openssl, valid 20 years), read from stubs/keys under the working directory,
// password "stand-in":
//   stubs/keys/server.p12   TLS key and certificate for cc.vendor.example (SAN DNS:cc.vendor.example),
//                           issued by a self-signed CA that the app ships as assets/ca.crt.der.
//   stubs/keys/signing.p12  RSA key that signs the API list (SHA1withRSA); its self-signed
//                           certificate is the app's assets/blue_light.pem.
// The host name reaches 127.0.0.1 through a setting, not code: -Djdk.net.hosts.file=stubs/hosts.
package com.zenralix.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.nano.MessageNano;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zenralix.bluelight.api.ApiProtos;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {
    public static final String HOST = "cc.vendor.example";
    private static final File KEY_DIR = new File("stubs/keys");
    private static final char[] KEY_PASSWORD = "stand-in".toCharArray();
    // The AES-128 key both sides use, made as the app makes it (ApiUrlResolver).
    private static final byte[] AES_KEY = Long.toHexString(Double.doubleToLongBits(5648132.5225d)).getBytes(StandardCharsets.US_ASCII);

    /** One feedback as received. */
    public static final class Feedback {
        public final String content;
        public final String contact;

        Feedback(String content, String contact) {
            this.content = content;
            this.contact = contact;
        }
    }

    private final int port;
    private final File feedbackFile;
    private final List<Feedback> feedback = Collections.synchronizedList(new ArrayList<Feedback>());
    private HttpsServer server;
    private PrivateKey signingKey;
    private PrivateKey otherKey;
    private volatile boolean badSignature;
    private volatile int feedbackStatus;

    /**
     * @param port         443 for the app's fixed URL
     * @param feedbackFile each feedback is appended to it as one JSON line {content, contact}
     */
    public ApiServer(int port, File feedbackFile) {
        this.port = port;
        this.feedbackFile = feedbackFile;
    }

    public synchronized void start() throws IOException, GeneralSecurityException {
        KeyStore tlsKeys = loadKeyStore("server.p12");
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(tlsKeys, KEY_PASSWORD);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
        signingKey = (PrivateKey) loadKeyStore("signing.p12").getKey("signing", KEY_PASSWORD);
        otherKey = (PrivateKey) tlsKeys.getKey("server", KEY_PASSWORD);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/getapis/proto", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleApiList(exchange);
            }
        });
        server.createContext("/feedback", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleFeedback(exchange);
            }
        });
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The feedback received since start, oldest first. */
    public List<Feedback> getFeedback() {
        synchronized (feedback) {
            return new ArrayList<>(feedback);
        }
    }

    /** For a test: sign the API list with a key other than the one in assets/blue_light.pem. */
    public void setBadSignature(boolean badSignature) {
        this.badSignature = badSignature;
    }

    /** For a test: the status the feedback answer carries (0 unless set). */
    public void setFeedbackStatus(int status) {
        this.feedbackStatus = status;
    }

    public String feedbackUrl() {
        return "https://" + HOST + (port == 443 ? "" : ":" + port) + "/feedback";
    }

    private static KeyStore loadKeyStore(String name) throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(new File(KEY_DIR, name));
        try {
            keyStore.load(in, KEY_PASSWORD);
        } finally {
            in.close();
        }
        return keyStore;
    }

    // Request: AES-128-ECB over the space-padded hex text of gzip(ApiRequestBody).
    // Answer: the same over zlib(ApiResponse{type 1, payload ApiGroupList, signature}).
    private void handleApiList(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        ApiProtos.ApiRequestBody request;
        byte[] answer;
        try {
            String hex = new String(aes(Cipher.DECRYPT_MODE, readAll(exchange.getRequestBody())),
                    StandardCharsets.US_ASCII).trim();
            request = MessageNano.mergeFrom(new ApiProtos.ApiRequestBody(), readAll(new GZIPInputStream(
                    new ByteArrayInputStream(fromHex(hex)))));
            answer = aes(Cipher.ENCRYPT_MODE, padded(toHex(deflate(MessageNano.toByteArray(apiListResponse())))));
        } catch (Exception e) {
            System.out.println("API stand-in: undecodable API list request: " + e);
            reply(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        System.out.println("API stand-in: API list for " + (request.appInfo != null ? request.appInfo.packageName : "?"));
        reply(exchange, 200, "application/protobuf", answer);
    }

    private ApiProtos.ApiResponse apiListResponse() throws GeneralSecurityException {
        ApiProtos.ApiEntry entry = new ApiProtos.ApiEntry();
        entry.name = "feedback";
        entry.url = feedbackUrl();
        ApiProtos.ApiGroup group = new ApiProtos.ApiGroup();
        group.apis = new ApiProtos.ApiEntry[] {entry};
        ApiProtos.ApiGroupList list = new ApiProtos.ApiGroupList();
        list.groups = new ApiProtos.ApiGroup[] {group};

        ApiProtos.ApiResponse response = new ApiProtos.ApiResponse();
        response.type = 1;
        response.payload = MessageNano.toByteArray(list);
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(badSignature ? otherKey : signingKey);
        signer.update(response.payload);
        response.signature = signer.sign();
        return response;
    }

    // Body: gzip of the feedback JSON; content in "content", the contact in "contactInfo".
    private void handleFeedback(HttpExchange exchange) throws IOException {
        if (!"PUT".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        JSONObject json;
        try {
            json = JSON.parseObject(new String(readAll(new GZIPInputStream(exchange.getRequestBody())),
                    StandardCharsets.UTF_8));
            if (json == null) {
                throw new IOException("empty body");
            }
        } catch (Exception e) {
            System.out.println("API stand-in: unreadable feedback: " + e);
            reply(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        Feedback received = new Feedback(json.getString("content"), json.getString("contactInfo"));
        feedback.add(received);
        JSONObject line = new JSONObject(true);
        line.put("content", received.content);
        line.put("contact", received.contact);
        synchronized (this) {
            File parent = feedbackFile.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Writer writer = new OutputStreamWriter(new FileOutputStream(feedbackFile, true), StandardCharsets.UTF_8);
            try {
                writer.write(line.toJSONString() + "\n");
            } finally {
                writer.close();
            }
        }
        System.out.println("API stand-in: feedback " + line.toJSONString());
        reply(exchange, 200, "application/json; charset=utf-8",
                ("{\"status\":" + feedbackStatus + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] aes(int mode, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(AES_KEY, "AES"));
        return cipher.doFinal(data);
    }

    private static byte[] padded(String hex) {
        StringBuilder text = new StringBuilder(hex);
        while (text.length() % 32 != 0) {
            text.append(' ');
        }
        return text.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] deflate(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream zlib = new DeflaterOutputStream(out);
        zlib.write(data);
        zlib.close();
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
