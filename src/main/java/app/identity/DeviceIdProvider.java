package app.identity;

import GalmeRio.ActivityUpdateStarter;
import GalmeRio.CallbackHandler;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Helpers for accessing device identifiers.
 */
class DeviceIdProvider {

    /// Tag for logging output.
    private static String idLogTag = Log2.tagForClass(DeviceIdProvider.class);

    private static final Pattern placeholderIdPattern = Pattern.compile(StringResources.fetch(""));


    private DeviceIdProvider() {
    }

    /**
     * Checks whether an ID string is one of the known bad values.
     *
     * @param name ID string to validate.
     * @return True if name is not useable, false otherwise.
     */
    private static boolean isInvalidId(final String name) {
        if (StringUtil.isEmpty(name)
                || name.equals(StringResources.fetch("")) || (name.length() < 15)
                || placeholderIdPattern.matcher(name).find()
                ) {
            Log2.Dev.logDebug(idLogTag, CallbackHandler.concat(new StringBuilder(), "", name));
            return true;
        }
        return false;
    }

    /**
     * Returns the ID brought to 32 characters if it's valid, or null otherwise.
     *
     * Empty values, values shorter than 15 characters and known placeholder
     * values are not valid.
     *
     * @param name ID string to validate.
     * @return Formatted ID on success, null otherwise (see above).
     */
    public static String getValidId(final String name) {
        if (!isInvalidId(name)) {
            Log2.Dev.logDebug(idLogTag, CallbackHandler.concat(new StringBuilder(), "", name));
            return formatIdTo32(name);
        } else {
            return null;
        }
    }

    /**
     * Brings an ID to 32 characters: shorter IDs are filled up from their
     * suffix, longer IDs are replaced by their suffix.
     *
     * @param id Id converted to 32 characters when necessary.
     * @return Formatted ID. Null when ID is null, empty or can't be filled up.
     */
    public static String formatIdTo32(final String id) {
        if (id == null) {
            return null;
        }

        String formattedId = id;
        if (formattedId.length() == 0) {
            // Field isn't set
            return null;
        } else if (formattedId.length() == 32) {
            // Already in the wanted format
            return formattedId;
        } else if (formattedId.length() < 32) {
            // Expand the ID to 32 characters
            final String dataSuffix = StringUtil.getSuffix(formattedId);
            if (dataSuffix == null) {
                return null;
            }

            int missingCharacters = 32 - formattedId.length();
            if (missingCharacters > dataSuffix.length()) {
                missingCharacters = dataSuffix.length();
            }
            formattedId = ActivityUpdateStarter.newBuilder(formattedId).append(dataSuffix.substring(0, missingCharacters)).toString();
        } else {
            // Too long
            formattedId = StringUtil.getSuffix(formattedId);
        }

        return formattedId;
    }

    /**
     * Gets the instance ID from the [preferences] or creates and stores a new
     * ID if it doesn't exist.
     *
     * Returns null when the shared preferences are not available.
     *
     * @param preferences Values for the current environment.
     * @return Installation ID on success, null otherwise (see above).
     */
    public static String getOrCreateInstallId(final ValueStore preferences) {
        try {
            if (!Providers.SharedPreferences.isAvailable()) {
                Log2.Dev.logDebug(idLogTag, StringResources.fetch(""));
                return null;
            }

            String storedId = null;
            try {
                storedId = preferences.get(StringResources.fetch(""));
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
            } catch (final ClassCastException e) {
                Log2.Dev.logDebug(idLogTag, StringResources.fetch(""));
                ErrorReporter.getInstance().report(e);
            }

            if (StringUtil.isEmpty(storedId)) {
                Log2.Dev.logDebug(idLogTag, StringResources.fetch(""));
                storedId = UUID.randomUUID().toString().replace("", "").toLowerCase(Locale.US);
                preferences.put(StringResources.fetch(""), storedId);
            }

            return storedId;
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static String getAndroidId(final ConnectionInfo connection) {
        return Providers.Settings.getString(connection.context.getContentResolver(),
                StringResources.fetch(""));
    }

    /// Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
