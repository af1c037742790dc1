/*
 * Looks up the URL for a named API by sending an encrypted description of the app and device to a
 * fixed endpoint, then picking that name out of the signed list that comes back. fetchApiGroups
 * builds the request body from buildAppInfo and buildDeviceInfo. It sends the body through
 * EncryptedApiRequest on the shared Volley queue and waits up to ten seconds for the reply.
 * resolveApiUrl checks the reply's RSA signature against a bundled certificate and passes the
 * decoded group list to findApiUrl. getApiUrl runs this chain on the calling thread, while
 * fetchApiUrl runs it on a new thread and delivers the result on the main looper.
 */
package com.zenralix.bluelight.api;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.zenralix.bluelight.net.ProtoRequest;
import com.zenralix.bluelight.net.RequestQueueHolder;
import com.zenralix.bluelight.utility.DeviceInfo;
import com.zenralix.bluelight.utility.HexUtils;
import com.zenralix.bluelight.utility.Md5Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;

public final class ApiUrlResolver {
    /**
     * findApiUrl probes the matching URL before returning it only for names in this set; any other
     * name is returned without a network check.
     */
    private static Set<String> retryApiNames = new HashSet<>();

    // An endpoint counts as reachable when it answers a plain GET with 405.
    private static boolean probeUrl(String urlString) {
        // Any failure, such as a malformed URL, a refused connection, a timeout or an exception
        // from createSslSocketFactory, is reported as unreachable rather than thrown.
        try {
            URL url = new URL(urlString.trim());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Only https URLs get the socket factory built from the bundled CA; an http URL keeps
            // the default connection setup.
            if (TextUtils.equals("https", url.getProtocol())) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(PrivateCaTrust.getInstance().createSslSocketFactory());
            }
            // Both values are in milliseconds: 15 s are allowed to connect and 10 s to wait for
            // data, so one probe can block for about 25 s.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");
            connection.connect();
            return connection.getResponseCode() == 405;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The channel, platform code and version string are fixed, and the package name and signature
     * hash are added to them. apkHash is the MD5 of the installed APK file; it stays unset if the
     * package lookup or the hashing throws.
     */
    public static ApiProtos.AppInfo buildAppInfo(Context context) {
        ApiProtos.AppInfo appInfo = new ApiProtos.AppInfo();
        appInfo.channel = "B1";
        appInfo.packageName = context.getPackageName();
        appInfo.signature = DeviceInfo.getSignatureHash(context);
        appInfo.platform = 7;
        appInfo.appVersion = "1.0.3247";
        try {
            appInfo.apkHash = Md5Utils.md5OfFile(new File(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.sourceDir));
        } catch (Exception e) {
        }
        return appInfo;
    }

    /**
     * The SIM's ISO country code is used upper-cased; when the SIM reports nothing, the default
     * locale's country is used instead. The network country and the operator name are copied
     * exactly as TelephonyManager returns them, so they can be empty, and extra is always the
     * empty string.
     */
    public static ApiProtos.DeviceInfo buildDeviceInfo(Context context) {
        ApiProtos.DeviceInfo deviceInfo = new ApiProtos.DeviceInfo();
        deviceInfo.deviceId = DeviceInfo.getDeviceId(context);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryIso = telephonyManager.getSimCountryIso();
        deviceInfo.country = TextUtils.isEmpty(simCountryIso) ? Locale.getDefault().getCountry() : simCountryIso.toUpperCase();
        deviceInfo.networkCountry = telephonyManager.getNetworkCountryIso();
        deviceInfo.locale = context.getResources().getConfiguration().locale.toString();
        deviceInfo.networkOperator = telephonyManager.getNetworkOperatorName();
        deviceInfo.networkType = telephonyManager.getNetworkType();
        deviceInfo.manufacturer = Build.MANUFACTURER;
        deviceInfo.model = Build.MODEL;
        deviceInfo.fingerprint = Build.FINGERPRINT;
        deviceInfo.product = Build.PRODUCT;
        deviceInfo.language = Locale.getDefault().getLanguage();
        deviceInfo.sdkVersion = Build.VERSION.SDK_INT;
        deviceInfo.hashedDeviceId = DeviceInfo.getHashedDeviceId(context);
        deviceInfo.extra = "";
        return deviceInfo;
    }

    /**
     * Parses one X.509 certificate from the stream and closes the stream even when parsing throws.
     */
    private static X509Certificate readCertificate(InputStream inputStream) throws IOException, GeneralSecurityException {
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(inputStream);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Returns true only for a non-empty string whose parsed scheme is exactly lowercase https;
     * null or empty input gives false.
     */
    public static boolean isHttpsUrl(String url) {
        return !TextUtils.isEmpty(url) && "https".equals(Uri.parse(url).getScheme());
    }

    /**
     * Blocks the calling thread for the network round trip and any probing in findApiUrl. A failed
     * fetch gives the empty string, and a name that is not in the list can come back as null.
     */
    public static String getApiUrl(Context context, String apiName) {
        String apiUrl;
        ApiProtos.ApiResponse apiResponse = fetchApiGroups(context);
        if (apiResponse != null) {
            apiUrl = resolveApiUrl(context, apiResponse, apiName);
        } else {
            apiUrl = "";
        }
        return apiUrl;
    }

    /**
     * apiUrlCallback always runs on the context's main looper. An empty URL and a null URL are
     * both reported as failure, with a null url.
     */
    public static void fetchApiUrl(final Context context, final String apiName, final ApiUrlCallback apiUrlCallback) {
        final Handler handler = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public final void run() {
                final String apiUrl = ApiUrlResolver.getApiUrl(context, apiName);
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (!TextUtils.isEmpty(apiUrl)) {
                            apiUrlCallback.onResult(true, apiName, apiUrl);
                        } else {
                            apiUrlCallback.onResult(false, apiName, null);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * success is true exactly when url is non-empty; on failure url is null.
     */
    public interface ApiUrlCallback {
        void onResult(boolean success, String apiName, String url);
    }

    /**
     * Only responses of type 1 are considered. Any other type, a failed SHA1withRSA check or any
     * exception gives the empty string. The public key from the bundled PEM asset is re-encoded
     * into an RSA key, which then verifies the raw payload bytes against apiResponse.signature.
     */
    private static String resolveApiUrl(Context context, ApiProtos.ApiResponse apiResponse, String apiName) {
        try {
            if (apiResponse.type == 1) {
                X509Certificate certificate = readCertificate(context.getAssets().open("blue_light.pem"));
                byte[] payload = apiResponse.payload;
                PublicKey publicKey = certificate.getPublicKey();
                byte[] signature = apiResponse.signature;
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey.getEncoded());
                PublicKey key = KeyFactory.getInstance("RSA").generatePublic(keySpec);
                Signature verifier = Signature.getInstance("SHA1withRSA");
                verifier.initVerify(key);
                verifier.update(payload);
                // The API list is only used when it is signed by the bundled certificate.
                if (verifier.verify(signature)) {
                    // A null from findApiUrl, meaning no usable entry, is returned as it is,
                    // unlike the empty string that the other failure paths give.
                    return findApiUrl(com.google.protobuf.nano.MessageNano.mergeFrom(new ApiProtos.ApiGroupList(), apiResponse.payload), apiName);
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Synchronized on the class, so concurrent callers send their requests one at a time and each
     * waits its full turn. RequestFuture is both the success listener and the error listener. A
     * Volley error, an interruption or the 10000 ms timeout all end up as null.
     */
    private static synchronized ApiProtos.ApiResponse fetchApiGroups(Context context) {
        ApiProtos.ApiResponse response;
        try {
            RequestFuture<ApiProtos.ApiResponse> future = RequestFuture.newFuture();
            ApiProtos.ApiRequestBody apiRequestBody = new ApiProtos.ApiRequestBody();
            apiRequestBody.appInfo = buildAppInfo(context);
            apiRequestBody.deviceInfo = buildDeviceInfo(context);
            EncryptedApiRequest encryptedApiRequest = new EncryptedApiRequest("https://cc.vendor.example/getapis/proto", apiRequestBody, future, future);
            encryptedApiRequest.setRetryPolicy(new DefaultRetryPolicy());
            // With caching on, a successful reply stamped with the 24-hour lifetime from
            // parseNetworkResponse can be served from Volley's cache on later calls.
            encryptedApiRequest.setShouldCache(true);
            // Linking the request lets a cancel on the future also cancel the queued request.
            future.setRequest(encryptedApiRequest);
            RequestQueueHolder.getRequestQueue().add(encryptedApiRequest);
            response = future.get(10000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            response = null;
        }
        return response;
    }

    /**
     * Throws NullPointerException with the message text when value is null. In findApiUrl that
     * exception reaches resolveApiUrl, whose catch turns it into an empty result.
     */
    private static <T> T requireNonNull(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }

    /**
     * Scans the groups in order and returns the URL of the first entry whose name equals apiName,
     * skipping groups whose apis is null. For a name in retryApiNames, an entry that fails every
     * probe is passed over and the scan goes on to later entries with the same name. A null result
     * therefore means no entry matched or none was reachable.
     */
    private static String findApiUrl(ApiProtos.ApiGroupList apiGroupList, String apiName) {
        requireNonNull(apiGroupList, "apiGroupList is null");
        requireNonNull(apiGroupList.groups, "group is null");
        requireNonNull(apiName, "api name is null");
        for (ApiProtos.ApiGroup apiGroup : apiGroupList.groups) {
            if (apiGroup.apis != null) {
                for (ApiProtos.ApiEntry apiEntry : apiGroup.apis) {
                    if (TextUtils.equals(apiName, apiEntry.name)) {
                        if (retryApiNames.contains(apiName)) {
                            // Probe up to three times before accepting this entry.
                            String url = apiEntry.url;
                            boolean reachable = false;
                            int attempt = 0;
                            // In the worst case all three attempts fail, and each failure is
                            // followed by a 3000 ms sleep, which adds 9 s on top of the probe
                            // timeouts.
                            while (true) {
                                if (attempt >= 3) {
                                    break;
                                } else if (probeUrl(url)) {
                                    reachable = true;
                                    break;
                                } else {
                                    SystemClock.sleep(3000L);
                                    attempt++;
                                }
                            }
                            if (reachable) {
                                return apiEntry.url;
                            }
                        } else {
                            return apiEntry.url;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Writes the request body as gzip-compressed, hex-encoded and block-encrypted bytes. It reads
     * the reply by running a block transform with a key derived the same way, then hex-decoding,
     * inflating and parsing it as protobuf.
     */
    private static final class EncryptedApiRequest extends ProtoRequest {
        public EncryptedApiRequest(String url, ApiProtos.ApiRequestBody apiRequestBody, Response.Listener<ApiProtos.ApiResponse> listener, Response.ErrorListener errorListener) {
            super(url, apiRequestBody, listener, errorListener);
        }

        /**
         * A null result from the parent becomes an error. A successful one is rewrapped with a
         * cache entry built here, which replaces anything the server headers would set. ttl and
         * softTtl both point 24 hours ahead, so the cached reply is reused without a refresh until
         * then, and error responses pass through unchanged.
         */
        @Override
        protected final Response<ApiProtos.ApiResponse> parseNetworkResponse(NetworkResponse networkResponse) {
            Response response = super.parseNetworkResponse(networkResponse);
            if (response == null) {
                response = Response.error(new VolleyError("invalid response"));
            } else if (response.isSuccess()) {
                Cache.Entry entry = new Cache.Entry();
                entry.data = networkResponse.data;
                entry.serverDate = System.currentTimeMillis();
                entry.ttl = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(24);
                entry.softTtl = entry.ttl;
                response = Response.success(response.result, entry);
            }
            return response;
        }

        /**
         * Sends the client's current time in milliseconds as the only header; the parent's headers
         * are replaced rather than extended.
         */
        @Override
        public final Map<String, String> getHeaders() throws AuthFailureError {
            HashMap headers = new HashMap();
            headers.put("LBE-ClienTime", String.valueOf(System.currentTimeMillis()));
            return headers;
        }

        /**
         * Only data.length / 16 whole blocks are processed; a 40-byte body, for example, runs two
         * blocks and leaves the last 8 output bytes zero. The output is then read as text and
         * trimmed, which drops space padding, before it is hex-decoded and inflated. Each block is
         * handled on its own, with no chaining between blocks.
         */
        private static ApiProtos.ApiResponse decryptResponse(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            byte[] inflated;
            try {
                AesCipher aesCipher = new AesCipher();
                aesCipher.expandKey(AesCipher.deriveKey(Long.toHexString(Double.doubleToLongBits(5648132.5225d))));
                int blockCount = data.length / 16;
                byte[] decrypted = new byte[data.length];
                byte[] block = new byte[16];
                for (int i = 0; i < blockCount; i++) {
                    System.arraycopy(data, i * 16, block, 0, 16);
                    byte[] state = new byte[16];
                    byte[] temp = new byte[16];
                    aesCipher.seed = "";
                    // The first step XORs the block with round key 0 before the main rounds.
                    byte[] firstRoundKey = aesCipher.roundKeys[0];
                    for (int j = 0; j < 16; j++) {
                        state[j] = (byte) (block[j] ^ firstRoundKey[j]);
                    }
                    // Each of rounds 1 to rounds-1 does a byte rotation by SHIFT, a table
                    // substitution, a round-key XOR and a per-column mix with the coefficients 14,
                    // 11, 13 and 9.
                    for (int round = 1; round < aesCipher.rounds; round++) {
                            byte[] roundKey = aesCipher.roundKeys[round];
                            for (int j = 0; j < 16; j++) {
                                int row = j % 4;
                                // Byte j, in row j % 4, reads the byte that lies SHIFT[row]
                                // columns earlier, wrapping modulo 16. For example, with a shift
                                // of 1, j = 5 reads state[(5 + 16 - 4) % 16], which is state[1].
                                temp[j] = state[(j + 16 - (AesCipher.SHIFT[row] * 4)) % 16];
                            }
                            for (int j = 0; j < 16; j++) {
                                state[j] = AesCipher.SBOX[temp[j] & 255];
                            }
                            for (int j = 0; j < 16; j++) {
                                temp[j] = (byte) (state[j] ^ roundKey[j]);
                            }
                            for (int column = 0; column < 4; column++) {
                                int k = column * 4;
                                state[k] = (byte) (AesCipher.gmul(14, temp[k]) ^ AesCipher.gmul(11, temp[k + 1]) ^ AesCipher.gmul(13, temp[k + 2]) ^ AesCipher.gmul(9, temp[k + 3]));
                                state[k + 1] = (byte) (AesCipher.gmul(9, temp[k]) ^ AesCipher.gmul(14, temp[k + 1]) ^ AesCipher.gmul(11, temp[k + 2]) ^ AesCipher.gmul(13, temp[k + 3]));
                                state[k + 2] = (byte) (AesCipher.gmul(13, temp[k]) ^ AesCipher.gmul(9, temp[k + 1]) ^ AesCipher.gmul(14, temp[k + 2]) ^ AesCipher.gmul(11, temp[k + 3]));
                                state[k + 3] = (byte) (AesCipher.gmul(11, temp[k]) ^ AesCipher.gmul(13, temp[k + 1]) ^ AesCipher.gmul(9, temp[k + 2]) ^ AesCipher.gmul(14, temp[k + 3]));
                            }
                    }
                    // The final round leaves out the column mixing and ends with the last round
                    // key.
                    byte[] lastRoundKey = aesCipher.roundKeys[aesCipher.rounds];
                    for (int j = 0; j < 16; j++) {
                        int row = j % 4;
                        temp[j] = state[(j + 16 - (AesCipher.SHIFT[row] * 4)) % 16];
                    }
                    for (int j = 0; j < 16; j++) {
                        temp[j] = AesCipher.SBOX[temp[j] & 255];
                    }
                    for (int j = 0; j < 16; j++) {
                        state[j] = (byte) (temp[j] ^ lastRoundKey[j]);
                    }
                    for (int j = 0; j < 16; j++) {
                        decrypted[(i * 16) + j] = state[j];
                    }
                    block = state;
                }
                // If the decoded data is zero-length, inflation is skipped and null is passed to
                // the protobuf parser.
                byte[] compressed = HexUtils.fromHex(AesCipher.bytesToString(decrypted).trim());
                if (compressed.length != 0) {
                    InflaterInputStream inflaterInputStream = new InflaterInputStream(new ByteArrayInputStream(compressed));
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inflaterInputStream.read(buffer);
                        // read returns -1 at the end of the stream, and a return of 0 is also
                        // treated as the end.
                        if (read <= 0) {
                            break;
                        }
                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                    inflaterInputStream.close();
                    byteArrayOutputStream.close();
                    inflated = byteArrayOutputStream.toByteArray();
                } else {
                    inflated = null;
                }
                return com.google.protobuf.nano.MessageNano.mergeFrom(new ApiProtos.ApiResponse(), inflated);
            } catch (IOException e) {
                throw new com.google.protobuf.nano.InvalidProtocolBufferNanoException("decrypt fail");
            }
        }

        /**
         * Every body handed to parse goes through decryptResponse.
         */
        @Override
        public final com.google.protobuf.nano.MessageNano parse(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return decryptResponse(data);
        }

        /**
         * Serializes with the parent's encoder, gzips the bytes and hex-encodes them, then pads
         * with spaces to a multiple of 32 characters. Each 16-character chunk is then encrypted as
         * one block. For example, 70 gzipped bytes give 140 hex characters, which are padded to
         * 160 and produce 10 blocks and a 160-byte output. On IOException the body is empty.
         */
        private byte[] encryptRequest(ApiProtos.ApiRequestBody apiRequestBody) {
            try {
                byte[] serialized = super.serialize(apiRequestBody);
                AesCipher aesCipher = new AesCipher();
                aesCipher.expandKey(AesCipher.deriveKey(Long.toHexString(Double.doubleToLongBits(5648132.5225d))));
                String hex = HexUtils.toHex(GzipCompressor.compress(serialized));
                while (hex.length() % 32 != 0) {
                    hex = hex + " ";
                }
                int blockCount = hex.length() / 16;
                byte[] encrypted = new byte[hex.length()];
                for (int i = 0; i < blockCount; i++) {
                    // Each chunk is encrypted on its own with the same key, with no chaining
                    // between blocks.
                    byte[] encryptedBlock = aesCipher.encryptBlock(AesCipher.textToBytes(hex.substring(i * 16, (i * 16) + 16)));
                    for (int j = 0; j < 16; j++) {
                        encrypted[(i * 16) + j] = encryptedBlock[j];
                    }
                }
                return encrypted;
            } catch (IOException e) {
                e.printStackTrace();
                return new byte[0];
            }
        }

        /**
         * The message is cast without a check, so only ApiRequestBody messages can be sent through
         * this request.
         */
        @Override
        public final byte[] serialize(com.google.protobuf.nano.MessageNano message) {
            return encryptRequest((ApiProtos.ApiRequestBody) message);
        }
    }
}
