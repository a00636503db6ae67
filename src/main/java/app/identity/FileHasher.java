package app.identity;

import GalmeRio.ActivityUpdateStarter;
import GalmeRio.CallbackHandler;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers for hashing files.
 */
class FileHasher {

    private static String logTag = Log2.tagForClass(FileHasher.class);


    public FileHasher() {
    }

    /**
     * Computes the hash of a file for the supplied connection.
     *
     * Null can be returned if hashing the file failed or if the supplied
     * file doesn't exist when hashing.
     *
     * @param connection Connection to return a file hash for.
     * @param algorithm Hash algorithm to use.
     * @return The hash of the file in hexadecimal format.
     */
    public static String computeFileHash(final ConnectionInfo connection, final HashAlgorithm algorithm) {
        final String connectionPath = ConnectionDescriber.describe(connection);
        Log2.Dev.logInfo(logTag, CallbackHandler.concat(new StringBuilder(), "", connectionPath));

        if (StringUtil.isExistingFile(connectionPath)) {
            return hashFile(connectionPath, algorithm);
        } else {
            return null;
        }
    }

    /**
     * Constructs a MessageDigest supporting the given algorithm.
     *
     * Returns null on error, or when the settings holder is active.
     *
     * @param algorithm Algorithm to use for the MessageDigest.
     * @return MessageDigest implementation supporting the given algorithm.
     *         Null if the algorithm wasn't supported.
     */
    private static MessageDigest createDigest(final String algorithm) {
        if(!SettingsHolder.getInstance().isActive()) {
            try {
                return MessageDigest.getInstance(algorithm);
            } catch (NoSuchAlgorithmException e) {
                Log2.Dev.logError(logTag, ActivityUpdateStarter.newBuilder(algorithm).append(StringResources.fetch("")).toString(), e);
                ErrorReporter.getInstance().report(e);
                return null;
            }
        }else
            return null;
    }

    /**
     * Computes the hash of a file found at a path.
     *
     * Null can be returned if hashing the file failed or if the file doesn't
     * exist when hashing.
     *
     * @param path        Path to hash the file of.
     * @param hashType    Hash algorithm to use for creating the hash.
     * @return The hash of the file in hexadecimal format.
     *         Returns null on failure.
     */
    private static String hashFile(final String path, final HashAlgorithm hashType) {
        if (SettingsHolder.getInstance().isActive()) {
            return SettingsHolder.getInstance().computeHash(path, hashType);
        }else {

            Log2.Dev.logDebug(logTag, StringResources.fetch(""));
            try (InputStream input = new FileInputStream(path)) {
            final MessageDigest digest = createDigest(hashType.algorithmName);
            final String hashFormat;
            switch (hashType) {
                default:
                    hashFormat = "";
                    break;
                case SHA3_512:
                    hashFormat = "";
                    break;
            }
                final String validatedHashFormat = StringResources.fetch(hashFormat);
            if (digest == null) {
                return null;
            }

            final byte[] buffer = new byte[8192];
            int read = 0;
            while ((read = input.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            String resultHash = String.format(validatedHashFormat, new BigInteger(1, digest.digest()).toString(16)).replace(' ', '0');

            Log2.Dev.logDebug(logTag, StringResources.fetch("") + resultHash);
            return resultHash;
        } catch (final FileNotFoundException e) {
            Log2.Dev.logError(logTag, StringResources.fetch(""), e);
            ErrorReporter.getInstance().report(e);
        } catch (final IOException e) {
            Log2.Dev.logError(logTag, StringResources.fetch(""), e);
            ErrorReporter.getInstance().report(e);
        }
        return null;
    }
    }
}
