package app.identity;

import GalmeRio.ActivityUpdateStarter;

import android.util.Log;

import java.security.InvalidParameterException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper methods for logging.
 */
final class LogHelper {

    /// Maximum length allowed for a log tag.
    private static final int maxTagLength = 23;
    private static final boolean debugEnabled = false;

    private static final Pattern placeholderPattern = Pattern.compile(StringDecoder.decode(""));


    private LogHelper() {
    }

    /**
     * Pushes [message] to Logcat at `INFO` level.
     *
     * @param tag Tag for the log message.
     * @param message Message to log.
     */
    public static void logInfo(final String tag, final String message) {
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, message);
        }
    }

    /**
     * Generates a log tag based on a class's name.
     *
     * @param tagClass Class whose simple name is used in the tag.
     * @return The log tag, cut to the maximum tag length.
     */
    public static String tagForClass(final Class tagClass) {
        final String tag = StringDecoder.decode("") + tagClass.getSimpleName();
        return tag.length() > maxTagLength ? tag.substring(0, maxTagLength) : tag;
    }

    /**
     * Creates a log message by replacing each placeholder in template with
     * supplied arguments. Supports null values for parameterValues.
     *
     * @param template        Template of the message to create.
     * @param parameterValues List of parameters supplied for replacement.
     * @return Complete message.
     */
    public static String createMessage(final String template, final Object... parameterValues) {
        if (template == null || parameterValues == null) {
            return "";
        }

        final Matcher parameterMatcher = placeholderPattern.matcher(template);
        final StringBuffer message = new StringBuffer();
        for (final Object p : parameterValues) {
            if (!parameterMatcher.find()) {
                throw new InvalidParameterException(StringDecoder.decode(""));
            }

            if (p != null) {
                parameterMatcher.appendReplacement(message, String.valueOf(p).replace("", ""));
            } else {
                parameterMatcher.appendReplacement(message, StringDecoder.decode(""));
            }
        }

        if (parameterMatcher.find()) {
            throw new InvalidParameterException(StringDecoder.decode(""));
        }

        return parameterMatcher.appendTail(message).toString();
    }

    public static class Dev {

        static String tagPrefix;

        static {
            resetPrefix(false);
        }


        public static void resetPrefix(final boolean isObfuscating) {
            if (isObfuscating) {
                resetPrefix(false);
            }
            tagPrefix = StringDecoder.decode("");
        }

        /**
         * Does nothing.
         *
         * @param tag Tag for the log message.
         * @param message Message to log.
         */
        public static void d(final String tag, final String message) {
        }

        /**
         * Does nothing.
         *
         * @param tag Tag for the log message.
         * @param message Message to log.
         * @param firstArg Argument for the message.
         */
        public static void e(final String tag, final String message, final Object firstArg) {
        }

        /**
         * Does nothing.
         *
         * @param tag Tag for the log message.
         * @param message Message to log.
         */
        public static void e(final String tag, final String message) {
        }

        /**
         * Does nothing.
         *
         * @param tag Tag for the log message.
         * @param message Message to log.
         * @param firstArg First argument for the message.
         * @param secondArg Second argument for the message.
         */
        public static void e(final String tag, final String message, final Object firstArg, final Object secondArg) {
        }

        private Dev() {
        }

        private static String prefixTag(final String tag) {
            return ActivityUpdateStarter.newBuilder(tag).append(tagPrefix).toString();
        }
    }
}
