/*
 * Turns a map of collected values into a single encrypted POST. sendData serializes the map,
 * encrypts it with a key taken from the request parameters, and adds the ciphertext to a copy of
 * those parameters. It then encodes the result to bytes, sets request headers including the body
 * length, and hands everything to the HTTP client with a callback that only logs failed responses.
 * Each failing step logs or returns early, so no request is sent.
 */
package app.identity;

import GalmeRio.ExpressionHelper;

import app.accessibility.ChunkConnector;

import com.lexisnexisrisk.threatmetrix.TMXProfilingConnectionsInterface;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

class ProfileChunkSender implements ChunkConnector {
    private static String logTag;
    static {
        LogHelper.flowKeyA = 7638;
        StringResources.stringKeyA = 3112;
        stateA = 9951;
        stateB = 3984;
        LogHelper.flowKeyB = 1058;
        StringResources.stringKeyB = 8335;
        logTag = LogHelper.tagForClass(ProfileChunkSender.class);
    }
    public static int stateA;
    public static int stateB;
    /**
     * Holds the parameters, headers, HTTP client and endpoint for every send; a null context makes
     * sendData do nothing.
     */
    private RequestContext requestContext;

    public ProfileChunkSender(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    public static String getTag() {
        return logTag;
    }

    @Override
    public void sendData(Map<String, String> args) {
        if (this.requestContext == null) {
            return;
        }
        if (args != null && !args.isEmpty()) {
            // The encryption key comes from the shared request parameters, so it has to be present
            // there before sendData is called.
            String publicKey = this.requestContext.params.get(StringResources.getString(""));

            if (stateA <= 9950) {
                while (true) {
                    int current = stateA;
                    int probe = current + 52;
                    if (probe != 94) {
                        if (probe != 285) {
                            if (probe != 414) {
                                continue;
                            }
                        } else {
                            stateA = (current + current) % 122;
                        }
                        stateA = ExpressionHelper.modMulProduct(stateA, 29, 95, 66);
                        break;
                    }
                    while (true) {
                        stateA = stateA + current + current >> 121;
                    }
                }
            }
            // A null result means serialization failed; the error is logged and nothing is sent.
            String jsonData = PayloadCodec.serialize(args);
            if (jsonData == null) {
                LogHelper.Dev.e(logTag, StringResources.getString(""));
                return;
            }
            LogHelper.Dev.d(logTag, StringResources.getString("") + publicKey + StringResources.getString("") + jsonData);
            // Encrypts the serialized text with the key read above; a null result stops the send
            // after logging.
            String encryptedData = PayloadCodec.encrypt(jsonData, publicKey);
            if (encryptedData == null) {
                LogHelper.Dev.e(logTag, StringResources.getString(""));
                return;
            }
            // Copies the parameters, so adding the ciphertext does not change the map held by
            // requestContext.
            HashMap<String, String> params = new HashMap<>(this.requestContext.params);
            params.put(StringResources.getString(""), encryptedData);
            // A null encoding stops the send without logging.
            byte[] requestData = PayloadCodec.encode(params, true);
            if (requestData == null) {
                return;
            }
            // Unlike params, the headers map is changed in place, so these entries stay on
            // requestContext for later sends.
            Map<String, String> headers = this.requestContext.headers;
            headers.put(StringResources.getString(""), StringResources.getString(""));
            headers.put(StringResources.getString(""), StringResources.getString(""));
            // The length header is the byte count of the encoded body, for example "120" for a
            // 120-byte array.
            headers.put(StringResources.getString(""), Integer.toString(requestData.length));
            this.requestContext.httpClient.httpRequest(TMXProfilingConnectionsInterface.HttpMethod.POST, this.requestContext.endpointUrl, headers, requestData,
                    new TMXProfilingConnectionsInterface.TMXCallback() {

                static {
                    StringResources.stringKeyA = 3112;
                    StringResources.stringKeyB = 8335;
                    // Fills logPrefix when the callback class is first loaded, before onComplete
                    // can use it.
                    initPrefix(false);
                }

                static String logPrefix;


                // With true it calls itself once with false and then assigns again, so both
                // arguments end with the same prefix.
                public static void initPrefix(boolean z) {
                    if (z) {
                        initPrefix(false);
                    }
                    logPrefix = StringResources.getString("");
                }

                @Override
                public boolean onComplete(TMXProfilingConnectionsInterface.TMXHttpResponseCode responseCode, InputStream inputStream) {
                    if (!responseCode.succeeded()) {
                        LogHelper.Dev.e(ProfileChunkSender.getTag(), logPrefix + responseCode);
                    }
                    // Returns true for every response, whether it succeeded or not; only the
                    // failure is logged.
                    return true;
                }
            });
        }
    }
}
