/*
 * Signals a decoded field index with no matching field. The message is built from that index and
 * fixed text.
 */
package app.serialization;

import GalmeRio.WindowInsetsReporter;

public final class UnknownFieldException extends SerializationFailedException {
    public UnknownFieldException(int index) {
        super(WindowInsetsReporter.concatInt(index, "An unknown field for index "));
    }
}
