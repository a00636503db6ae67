/*
 * Creates signing key pairs in the Android Keystore and checks whether a private key is held in
 * secure hardware. generateKeyPair builds a KeyGenParameterSpec from the caller's alias, validity
 * dates, serial and challenge, and generates the pair through the named provider. When asked, it
 * discards a pair whose private key isHardwareBacked does not confirm as hardware-held. Failures
 * inside the try blocks are logged and reported as null or false. decodeString supplies the log
 * and parameter text and fills a shared static table on first use.
 */
package app.identity;

import mixers.IntMixer;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.KeyChain;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

/**
 * KeyPair helper class
 *
 */

 public class KeyPairHelper {

    /**
     * Filled once by decodeString with 32767 entries and reused by every later call, so decoded
     * input must be no longer than 32767 chars.
     */
    public static char[] keyTable;

    private static String logTag = LogUtil.getTag(KeyPairHelper.class);

    private KeyPairHelper() {

    }

    // Generate a KeyPair for a given algorithm.
    @TargetApi(Build.VERSION_CODES.M)
    public static KeyPair generateKeyPair(
            String algorithm,
            String algorithmParameterSpec,
            String keystoreAlias,
            String serialNumber,
            BigInteger keySize,
            Calendar validFrom,
            Calendar validTo,
            boolean userAuth,
            boolean checkForHardwareBacked,
            byte[] generatedChallenge) {
        // KeyGenParameterSpec needs API 23, so earlier devices get null without touching the
        // Keystore.
        if(!ConfigFlags.isMarshmallowOrLater) {
            LogUtil.Dev.logDebug(logTag, decodeString(""));
            return null;
        }

        // An algorithm the KeyChain does not support returns null before any provider lookup.
        if (!KeyChain.isKeyAlgorithmSupported(algorithm)) {
            return null;
        }

        KeyPairGenerator keyPairGenerator;
        try {
            // The algorithmParameterSpec argument is passed as the provider name, and
            // isHardwareBacked uses it the same way.
            keyPairGenerator =
                    KeyPairGenerator.getInstance(algorithm,
                            algorithmParameterSpec);
            // The keySize argument becomes the certificate serial number, while serialNumber is
            // appended to the subject name.
            KeyGenParameterSpec.Builder keyGenParameterSpecBuilder =
                    new KeyGenParameterSpec.Builder(
                            keystoreAlias,
                            KeyProperties.PURPOSE_SIGN)
                            .setDigests(decodeString(""))
                            .setCertificateSerialNumber(keySize)
                            .setCertificateSubject(
                                    new X500Principal(decodeString("") + serialNumber))
                            .setCertificateNotBefore(validFrom.getTime())
                            .setCertificateNotAfter(validTo.getTime());
            // Attestation challenges are only supported from API 24, so older devices build the
            // spec without one.
            if (ConfigFlags.sdkInt
                    >= Build.VERSION_CODES.N) {
                KeySpecCompat.applyAttestationChallenge(keyGenParameterSpecBuilder, generatedChallenge);
            }
            // Signature padding is set only when the algorithm matches this one value. Other
            // algorithms keep the builder's default.
            if (decodeString("").equals(algorithm)) {
                keyGenParameterSpecBuilder.setSignaturePaddings(
                        decodeString(""));
            }
            // With userAuth, the key can sign only within 60 seconds after the user authenticates.
            if (userAuth) {
                keyGenParameterSpecBuilder.setUserAuthenticationRequired(true);
                keyGenParameterSpecBuilder
                        .setUserAuthenticationValidityDurationSeconds(60);
            }
            keyPairGenerator.initialize(keyGenParameterSpecBuilder.build());
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            // The hardware check runs only when requested. A pair that fails it is not returned,
            // and the caller sees null.
            if (keyPair != null && checkForHardwareBacked
                    && !isHardwareBacked(keyPair.getPrivate(),
                    algorithmParameterSpec)) {
                return null;
            }
            return keyPair;
        } catch (InvalidAlgorithmParameterException
                | NoSuchProviderException e) {
            // Provider and spec errors are logged at info level, while a missing algorithm is
            // logged through the developer logger.
            LogUtil.logInfoFormatted(logTag,
                    decodeString(""), e.toString());
            return null;
        } catch (NoSuchAlgorithmException e) {
            LogUtil.Dev.logError(logTag, decodeString(""), e.toString());
            return null;
        } catch (Throwable e) {
            // Any other throwable is logged and falls through to the null return below.
            LogUtil.logErrorFormatted(logTag, decodeString(""), e.toString());
        }
        return null;
    }

    // Decodes a string by XOR with a lazily generated key table.
    public static String decodeString(String encoded) {
        // The table is derived from seed 3 through IntMixer.mix, so every call sees the same
        // sequence.
        if (keyTable == null) {
            keyTable = new char[32767];
            int value = 3;
            for (int index = 0; index < 32767; index++) {
                value = IntMixer.mix(value, value ^ index, 88, 63);
                keyTable[index] = (char) value;
            }
        }
        char[] decoded = new char[encoded.length()];
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < encoded.length(); index++) {
            // Each output char is the input char XORed with the table entry at the same index, and
            // an empty input yields an empty string. The += adds to a freshly zeroed array, so it
            // acts as plain assignment.
            decoded[index] += (char) (chars[index] ^ keyTable[index]);
        }
        return new String(decoded);
    }

    // Check if the given private key is hardware backed or not.
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isHardwareBacked(PrivateKey key,
                                           String algorithmParameterSpec) {
        if(!ConfigFlags.isMarshmallowOrLater) {
            LogUtil.Dev.logDebug(logTag, decodeString(""));
            return false;
        }

        // A null key, such as when generation failed, is reported as not hardware-backed.
        if (key == null) {
            return false;
        }
        if (ConfigFlags.sdkInt
                >= Build.VERSION_CODES.M) {
            try {
                // KeyInfo can only be obtained for Keystore keys, which is why the factory uses
                // the key's own algorithm and the named provider.
                KeyFactory factory = KeyFactory.getInstance(key.getAlgorithm(),
                        algorithmParameterSpec);
                KeyInfo keyInfo = factory.getKeySpec(key,
                        KeyInfo.class);
                LogUtil.Dev.logDebug(logTag, decodeString("") + keyInfo.isInsideSecureHardware());
                return keyInfo.isInsideSecureHardware();
            } catch (NoSuchAlgorithmException e) {
                // Every failure returns false, so false means either software-held or
                // undetermined.
                LogUtil.Dev.logInfoFormatted(logTag, decodeString(""), e.toString());
                return false;
            } catch (NoSuchProviderException | InvalidKeySpecException e) {
                LogUtil.logInfoFormatted(logTag,
                        decodeString(""), e.toString());
                return false;
            } catch (Throwable e) {
                LogUtil.logErrorFormatted(logTag, decodeString(""), e.toString());
                return false;
            }
        }
        return false;
    }
 }
